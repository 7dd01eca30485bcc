/*
 * Turns the app version status of a version response into three flags. fromResponse maps status
 * "2" to a forced update, "1" to a new-version notice, and every other value, including null and
 * "", to latest version. For instances it builds, exactly one flag is true. The public
 * constructor, by contrast, accepts any combination.
 */
package app.viewmodel;

import java.util.Objects;

import jp.co.jalmevel.emtgapp.api.entities.VersionResponse;

public class VersionViewModel {
    private static final String TAG = VersionViewModel.class.getSimpleName();

    /**
     * 強制アップデートの必要可否フラグ。trueの場合強制アップデートが要求される
     */
    public boolean shouldNeedsForceUpdate;

    /**
     * 新バージョンの通知必要可否フラグ。trueの場合はアップデート通知を出す
     * {@code shouldNeedsForceUpdate} がtrueのときはこちらがfalseでもアップデートされるべき
     */
    public boolean shouldNoticeNewVersion;

    /**
     * 最新バージョンを利用しているかどうかのフラグ
     */
    public boolean latestVersion;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("VersionViewModel")
                .append("(mShouldNeedsForceUpdate=")
                .append(shouldNeedsForceUpdate)
                .append(", mShouldNoticeNewVersion=")
                .append(shouldNoticeNewVersion)
                .append(", mLatestVersion=")
                .append(latestVersion)
                .append(")")
                .toString();
    }

    public VersionViewModel(boolean shouldNeedsForceUpdate, boolean shouldNoticeNewVersion, boolean latestVersion) {
        this.shouldNeedsForceUpdate = shouldNeedsForceUpdate;
        this.shouldNoticeNewVersion = shouldNoticeNewVersion;
        this.latestVersion = latestVersion;
    }

    public static VersionViewModel fromResponse(VersionResponse response) {
        // Objects.toString maps a null status to "", which falls through to the latest-version
        // result.
        String status = Objects.toString(response.getAppVersion().getStatus(), "");
        // Each status value matches at most one branch, so the order of these two checks does not
        // change the result.
        if ("2".equals(status)) {
            return new VersionViewModel(true, false, false);
        }

        if ("1".equals(status)) {
            return new VersionViewModel(false, true, false);
        }

        return new VersionViewModel(false, false, true);
    }

    public boolean isShouldNeedsForceUpdate() {
        return shouldNeedsForceUpdate;
    }

    public boolean isShouldNoticeNewVersion() {
        return shouldNoticeNewVersion;
    }
}
