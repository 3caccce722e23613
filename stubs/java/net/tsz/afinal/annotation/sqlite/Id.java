/*
 * Stand-in for afinal's @Id annotation, written for this project: marks the primary-key field of
 * an entity stored by FinalDb (stubs/). Empty column = the field's name.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
