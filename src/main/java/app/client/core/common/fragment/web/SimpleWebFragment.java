/*
 * Closes the page through the activity's onWebViewClosed with an empty URL, either when the base
 * class does not take a back press or when finishFragment is called.
 */
package app.client.core.common.fragment.web;

import app.client.core.common.view.contract.WebActivity;
import app.ticket.webview.WebPageFragment;

/**
 * A plain web page over the main view (the walkthrough). Its page closes it through the close URL;
 * leaving it by back or by its knob ends it the same way.
 */
public class SimpleWebFragment extends WebPageFragment {

    @Override
    public boolean onBackPressed() {
        // The base page gets the press first; only a press it does not take closes the page.
        if (!super.onBackPressed()) {
            finishFragment();
        }
        // Always true, because the press was either taken or closed the page.
        return true;
    }

    @Override
    public void finishFragment() {
        ((WebActivity) requireActivity()).onWebViewClosed("");
    }
}
