package app.client.core.common.fragment.web;

import app.ticket.webview.WebPageFragment;

/**
 * A plain web page over the main view (the walkthrough). Its page closes it through the close URL.
 */
public class SimpleWebFragment extends WebPageFragment {
}
