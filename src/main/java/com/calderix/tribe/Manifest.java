/*
 * Declares one custom permission name as a string constant that code can reference.
 */
package com.calderix.tribe;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calderix.tribe.permission.JPUSH_MESSAGE";
    }
}
