package app.client.core.common.activity;

import android.view.View;
import android.view.ViewGroup;

import jp.co.jalmevel.emtgapp.activities.MainActivity;

/**
 * A tap on the coach overlay closes it for good: the fade is stopped, the overlay removed, and
 * "coach_view_shown" stored as false so it is not shown on later launches.
 */
public class CoachViewClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View coachBase;
    public final View coachMenuIcon;
    public final ViewGroup root;

    public CoachViewClickListener(MainActivity activity, View coachBase, View coachMenuIcon, ViewGroup root) {
        this.activity = activity;
        this.coachBase = coachBase;
        this.coachMenuIcon = coachMenuIcon;
        this.root = root;
    }

    @Override
    public void onClick(View view) {
        coachBase.animate().cancel();
        root.removeAllViews();
        root.setVisibility(View.GONE);
        MainActivity.prefsOf(activity).preferences.edit().putBoolean("coach_view_shown", false).commit();
    }
}
