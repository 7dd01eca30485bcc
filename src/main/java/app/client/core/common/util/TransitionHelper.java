/*
 * Keeps the exit animation resource recorded by setPopExitAnimation for each shown overlay
 * fragment, until prepareBackTransition takes it out. The map holds fragments weakly, so an entry
 * goes away once its fragment is no longer referenced anywhere else.
 */
package app.client.core.common.util;

import androidx.fragment.app.Fragment;

import java.util.WeakHashMap;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import timber.log.Timber;

/**
 * Remembers the exit animation each overlay was given when it was shown, for the back press that
 * closes it.
 */
public class TransitionHelper {
    public final MainActivity activity;
    public final WeakHashMap<Fragment, Integer> popExitAnimations = new WeakHashMap<>();

    public TransitionHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void setPopExitAnimation(Fragment fragment, int animRes) {
        popExitAnimations.put(fragment, animRes);
    }

    /**
     * Called before the back stack is popped above this fragment: its record is used up, and the
     * pop plays the exit animation its transaction was given.
     *
     * @return the exit animation, or 0 when it was shown without one
     */
    public int prepareBackTransition(MainActivity activity, Fragment fragment) {
        // remove means each record is used once; a second back on the same fragment gets 0.
        Integer anim = fragment == null ? null : popExitAnimations.remove(fragment);
        Timber.d("back transition of %s: anim=%s", fragment, anim);
        return anim == null ? 0 : anim;
    }
}
