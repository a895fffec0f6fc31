/*
 * Exposes one permission name string as a compile-time constant, nested under permission.
 */
package com.pelvovex.thesoulint;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelvovex.thesoulint.permission.C2D_MESSAGE";
    }
}
