/*
 * Holds one permission name string as a constant nested under a permission class.
 */
package com.midevan.bookeditor;

public final class Manifest {
    public static final class permission {
        public static final String c2dMessage = "com.midevan.bookeditor.permission.C2D_MESSAGE";
    }
}
