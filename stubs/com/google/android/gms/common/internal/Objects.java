/*
 * Stand-in under the name the view models import: the two string helpers they call on the API's
 * text fields.
 */
package com.google.android.gms.common.internal;

public class Objects {
    /**
     * The string, or "" for null.
     */
    public static String c(String value) {
        return value == null ? "" : value;
    }

    /**
     * A "1" flag as true; anything else, null included, as false.
     */
    public static boolean b(String flag) {
        return "1".equals(flag);
    }
}
