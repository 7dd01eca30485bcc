/*
 * Stand-in for Google Play services' GooglePlayServicesUtilLight: which availability codes the
 * user can fix (install, update or enable Play services).
 */
package com.google.android.gms.common;

public class GooglePlayServicesUtilLight {
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }
}
