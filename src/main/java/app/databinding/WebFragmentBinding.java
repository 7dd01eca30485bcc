/*
 * Inflates the web fragment layout and looks up the toolbar and the web view container once, in
 * the constructor, so callers reach them as plain fields. The one-argument inflate means no
 * parent. The three-argument one inflates against parent so that parent's layout params apply, and
 * adds the root to it only when asked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gogovanillas.sp.R;
import jp.co.jalmevel.emtgapp.views.custom.WebViewToolBar;

/**
 * View binding for layout/web_fragment.xml: the root view and the views the code reads, found by id.
 */
public final class WebFragmentBinding {
    private final View rootView;
    public final WebViewToolBar toolbar;
    public final LinearLayout webViewContainer;

    private WebFragmentBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.tool_bar);
        this.webViewContainer = rootView.findViewById(R.id.web_view_container);
    }

    public View getRoot() {
        return rootView;
    }

    public static WebFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WebFragmentBinding(root);
    }
}
