/*
 * Wraps two of MainActivity's SharedPreferences files: a private file named PREFERENCES_NAME for
 * app state and the default file for user settings. Pending back presses are counted per tag under
 * "pending_back_press_" plus the tag. addPendingBackPress raises the count, and
 * getPendingBackPressCount reads it and removes it, so each stored press is returned once.
 * AutoPlayMode turns settings strings, taken from string resources, into modes and back.
 */
package app.client.core.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gogovanillas.sp.R;

import jp.co.jalmevel.emtgapp.activities.MainActivity;

/**
 * MainActivity's stored state: {@link #preferences} (launch flags, coach, links, back presses
 * that arrived while stopped) and {@link #settings} (the user's settings, e.g. "movie_auto_play").
 */
public class PreferenceStore {
    public static final String PREFERENCES_NAME = "main_preferences";

    public final SharedPreferences preferences;
    public final SharedPreferences settings;

    public PreferenceStore(MainActivity activity) {
        preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Returns the back presses stored for this tag and clears them.
     */
    public int getPendingBackPressCount(String tag) {
        // A tag that was never stored reads 0.
        int count = preferences.getInt("pending_back_press_" + tag, 0);
        // commit writes synchronously, so the count is cleared on disk before the caller acts on
        // it.
        preferences.edit().remove("pending_back_press_" + tag).commit();
        return count;
    }

    public void addPendingBackPress(String tag) {
        // For example, two presses while stopped store 2; the next getPendingBackPressCount
        // returns 2, and the one after that returns 0.
        int count = preferences.getInt("pending_back_press_" + tag, 0);
        preferences.edit().putInt("pending_back_press_" + tag, count + 1).commit();
    }

    public boolean isWalkthroughRequired() {
        // A missing key reads true, so the walkthrough is required until "first_launch" is stored
        // as false.
        return preferences.getBoolean("first_launch", true);
    }

    /**
     * When movies start playing by themselves; stored in settings as the mode's string.
     */
    public enum AutoPlayMode {
        AUTO_PLAY(R.string.auto_play_mode_auto_play),
        WIFI_ONLY(R.string.auto_play_mode_wifi_only),
        OFF(R.string.auto_play_mode_off);

        public final int resId;

        AutoPlayMode(int resId) {
            this.resId = resId;
        }

        public static int getResId(AutoPlayMode mode) {
            return mode.resId;
        }

        /** An unknown or missing value reads as WIFI_ONLY, the default. */
        public static AutoPlayMode fromPref(Context context, String value) {
            for (AutoPlayMode mode : values()) {
                // Compares with the localized resource string, so the stored value depends on the
                // resources. A null value matches nothing, because equals(null) is false, and
                // falls through to WIFI_ONLY.
                if (toPrefValue(context, mode).equals(value)) {
                    return mode;
                }
            }
            return WIFI_ONLY;
        }

        public static String toPrefValue(Context context, AutoPlayMode mode) {
            return context.getString(mode.resId);
        }
    }
}
