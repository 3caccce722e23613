/*
 * Stand-in for afinal's @Table annotation, written for this project: names the SQLite table
 * FinalDb (stubs/) stores an entity in. Empty name = class name with dots turned into underscores.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name() default "";
}
