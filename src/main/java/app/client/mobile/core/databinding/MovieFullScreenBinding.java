/*
 * Inflates the full-screen movie layout and keeps only its root view; it looks up no child views.
 */
package app.client.mobile.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gogovanillas.sp.R;

/**
 * View binding for layout/activity_movie_full_screen.xml: the root view and the views the code reads, found by id.
 */
public final class MovieFullScreenBinding {
    private final View rootView;

    private MovieFullScreenBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static MovieFullScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MovieFullScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so parent only supplies layout parameters and the
        // add happens explicitly below. With a null parent, attachToParent must be false, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_movie_full_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MovieFullScreenBinding(root);
    }
}
