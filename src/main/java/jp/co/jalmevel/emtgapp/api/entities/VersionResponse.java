/*
 * Holds the version-check answer, whose status string decides the update prompt; a built-in
 * default stands in when the request fails.
 */
package jp.co.jalmevel.emtgapp.api.entities;

/**
 * {"app_version": {"status": ...}}: "2" force update, "1" a newer version exists, else latest.
 */
public class VersionResponse {
    public AppVersion appVersion;

    public AppVersion getAppVersion() { return appVersion; }

    /**
     * Used when the request fails: reports the running version as the latest.
     */
    public static VersionResponse getDefaultVersionResponse() {
        // Status "0" is neither "2" nor "1", so callers treat the running version as the latest.
        VersionResponse response = new VersionResponse();
        response.appVersion = new AppVersion();
        response.appVersion.status = "0";
        return response;
    }

    @Override
    public String toString() {
        // Prints null instead of throwing when appVersion was never filled.
        return "VersionResponse(status=" + (appVersion == null ? null : appVersion.status) + ")";
    }

    public static class AppVersion {
        public String status;

        public String getStatus() { return status; }
    }
}
