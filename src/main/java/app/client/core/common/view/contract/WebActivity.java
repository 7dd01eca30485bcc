/*
 * Lets fragments reach their host activity by casting requireActivity() to this type, as
 * SplashFragment and SimpleWebFragment do to report they are done.
 */
package app.client.core.common.view.contract;

import androidx.fragment.app.Fragment;

/**
 * The activity that hosts web pages and overlays over its main view.
 */
public interface WebActivity {

    /**
     * How an overlay enters; MainActivity keys its animations by ordinal.
     */
    enum TransitionType {
        /**
         * Order matters: animations are keyed by ordinal, so inserting a constant shifts every one
         * after it.
         */
        NONE,
        SLIDE_IN_RIGHT,
        SLIDE_IN_BOTTOM,
        SLIDE_RIGHT_TO_LEFT,
        FADE,
    }

    void replaceFragment(Fragment newFragment, TransitionType animId);

    void addFragment(Fragment newFragment, TransitionType animId);

    /**
     * Opens the modal login page over parentFragment; the parent reloads once login finishes.
     */
    void showModal(Fragment parentFragment, String url);

    void onWebViewClosed(String url);

    void onSplashFinished();
}
