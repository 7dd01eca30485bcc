package app.client.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gogovanillas.sp.R;
import jp.co.jalmevel.emtgapp.views.custom.WebViewToolBar;

/**
 * View binding for layout/toolbar.xml: the root view and the views the code reads, found by id.
 */
public final class ToolbarBinding {
    private final View rootView;
    public final WebViewToolBar toolBar;
    public final LinearLayout webContainer;

    private ToolbarBinding(View rootView) {
        this.rootView = rootView;
        this.toolBar = rootView.findViewById(R.id.tool_bar);
        this.webContainer = rootView.findViewById(R.id.web_container);
    }

    public View getRoot() {
        return rootView;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ToolbarBinding(root);
    }
}
