package app.client.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.gogovanillas.sp.R;

import app.ui.screen.TabStripView;

/**
 * View binding for layout/menu_fragment.xml: the root view and the views the code reads, found by id.
 */
public final class MenuBinding {
    private final View rootView;
    public final TabStripView tabStrip;
    public final ViewPager viewPager;
    public final ProgressBar progressBar;

    private MenuBinding(View rootView) {
        this.rootView = rootView;
        this.tabStrip = rootView.findViewById(R.id.tab_strip);
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.progressBar = rootView.findViewById(R.id.menu_progress);
    }

    public View getRoot() {
        return rootView;
    }

    public static MenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MenuBinding(root);
    }
}
