package app.client.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gogovanillas.sp.R;

/**
 * View binding for layout/web_content.xml: the root view and the views the code reads, found by id.
 */
public final class WebContentBinding {
    private final View rootView;
    public final LinearLayout webContainer;

    private WebContentBinding(View rootView) {
        this.rootView = rootView;
        this.webContainer = (LinearLayout) rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static WebContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WebContentBinding(root);
    }
}
