/*
 * Inflates the ticket layout and looks up its web view, bottom bar, progress view, error view and
 * reload button by id once, so the ticket screen works with fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gogovanillas.sp.R;
import jp.co.jalmevel.emtgapp.views.custom.WebViewToolBar;

/**
 * View binding for layout/ticket.xml: the root view and the views the code reads, found by id.
 */
public final class TicketBinding {
    private final View rootView;
    public final View bottomBar;
    public final WebView webView;
    public final View progressBar;
    public final WebViewToolBar errorView;
    public final View reloadButton;

    private TicketBinding(View rootView) {
        this.rootView = rootView;
        this.bottomBar = rootView.findViewById(R.id.bottom_bar);
        this.webView = rootView.findViewById(R.id.web_view);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        // The generic result of findViewById is cast to WebViewToolBar on assignment, so a view of
        // another type under error_view throws ClassCastException here.
        this.errorView = rootView.findViewById(R.id.error_view);
        this.reloadButton = rootView.findViewById(R.id.reload_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static TicketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TicketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TicketBinding(root);
    }
}
