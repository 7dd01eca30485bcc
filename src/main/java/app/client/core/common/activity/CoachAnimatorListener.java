package app.client.core.common.activity;

import android.animation.Animator;
import android.view.ViewGroup;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import timber.log.Timber;

/**
 * Follows the coach overlay's delayed fade-in. When the fade starts, the overlay is shown only if
 * HOME is still the current tab.
 */
public class CoachAnimatorListener implements Animator.AnimatorListener {
    public final MainActivity activity;
    public final ViewGroup layout;

    public CoachAnimatorListener(MainActivity activity, ViewGroup layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Timber.d("coach fade-in start");
        activity.updateCoachVisibility(MainActivity.currentIdOf(activity));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Timber.d("coach fade-in end");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Timber.d("coach fade-in cancelled");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
