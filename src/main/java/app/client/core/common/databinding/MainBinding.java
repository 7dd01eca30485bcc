package app.client.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gogovanillas.sp.R;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;

/**
 * View binding for layout/activity_main.xml: the root view and the views the code reads, found by id.
 */
public final class MainBinding {
    private final View rootView;
    public final CustomBottomNavigationViewBar bottomNavigation;

    private MainBinding(View rootView) {
        this.rootView = rootView;
        this.bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
    }

    public View getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MainBinding(root);
    }
}
