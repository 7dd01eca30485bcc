/*
 * Inflates the ticket modal layout and keeps only its root view; it looks up no child views.
 */
package app.client.mobile.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gogovanillas.sp.R;

/**
 * View binding for layout/activity_ticket_modal.xml: the root view and the views the code reads, found by id.
 */
public final class TicketModalBinding {
    private final View rootView;

    private TicketModalBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static TicketModalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TicketModalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here, and the optional add below attaches the
        // view. Passing attachToParent true with no parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_ticket_modal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TicketModalBinding(root);
    }
}
