package app.client.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gogovanillas.sp.R;
import jp.co.jalmevel.emtgapp.views.custom.WebViewToolBar;

/**
 * View binding for layout/emtg_web.xml: the root view and the views the code reads, found by id.
 */
public final class EmtgWebBinding {
    private final View rootView;
    public final WebViewToolBar toolBar;
    public final LinearLayout webContainer;

    private EmtgWebBinding(View rootView) {
        this.rootView = rootView;
        this.toolBar = rootView.findViewById(R.id.tool_bar);
        this.webContainer = rootView.findViewById(R.id.web_container);
    }

    public View getRoot() {
        return rootView;
    }

    public static EmtgWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmtgWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.emtg_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EmtgWebBinding(root);
    }
}
