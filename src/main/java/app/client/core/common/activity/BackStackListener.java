package app.client.core.common.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.client.core.common.fragment.TabHolder;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import timber.log.Timber;

/**
 * Follows MainActivity's overlay back stack: keeps its count and top fragment, shows or hides the
 * bottom bar for the new top, and tells the old and new top that they left or came to the front.
 */
public class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public BackStackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        int count = MainActivity.fragmentManagerOf(activity).getBackStackEntryCount();
        MainActivity.setBackStackCount(activity, count);
        Fragment previous = MainActivity.currentFragmentOf(activity);
        Fragment top = MainActivity.setCurrentFragment(activity, MainActivity.rootFragmentOf(activity));
        Timber.d("back stack %d: %s -> %s", count, previous, top);
        MainActivity.applyBottomNavVisibility(activity, top);
        // previous is null only when the splash leaves at launch: the listener starts in onStart,
        // after the splash went up, so the tab beneath was never told it left. It is not told it
        // came back either, so a ticket link opened under the splash stays.
        if (previous == top || previous == null) {
            return;
        }
        if (previous != null) {
            MainActivity.notifyFragmentActive(activity, previous, false);
            MainActivity.notifyFragmentVisible(activity, previous, false);
        }
        if (top != null) {
            // A tab already told it is shown keeps its page: the ticket link's tab that
            // changeMainView showed as the overlays closed, or opened under the launch splash.
            if (!(top instanceof TabHolder && ((TabHolder) top).visible)) {
                MainActivity.notifyFragmentVisible(activity, top, true);
            }
            if (count == 0) {
                MainActivity.activateCurrentTab(activity, true);
            } else {
                MainActivity.notifyFragmentActive(activity, top, true);
            }
        }
    }
}
