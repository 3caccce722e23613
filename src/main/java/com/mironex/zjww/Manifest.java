/*
 * Defines one constant permission name string, nested under a permission class so it is read as
 * Manifest.permission.JPUSH_MESSAGE.
 */
package com.mironex.zjww;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mironex.zjww.permission.JPUSH_MESSAGE";
    }
}
