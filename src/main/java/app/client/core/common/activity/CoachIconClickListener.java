package app.client.core.common.activity;

import android.view.View;
import android.view.ViewGroup;

import jp.co.jalmevel.emtgapp.activities.MainActivity;

/**
 * A tap on the coach's menu icon closes the coach overlay like a tap anywhere on it.
 */
public class CoachIconClickListener extends CoachViewClickListener {
    public CoachIconClickListener(MainActivity activity, View coachBase, View coachMenuIcon, ViewGroup root) {
        super(activity, coachBase, coachMenuIcon, root);
    }
}
