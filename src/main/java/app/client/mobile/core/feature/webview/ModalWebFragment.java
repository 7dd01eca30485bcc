package app.client.mobile.core.feature.webview;

import app.ticket.webview.EmtgWebFragment;

/**
 * TicketModalActivity's ticket page: EmtgWebFragment, which closes its activity.
 */
public class ModalWebFragment extends EmtgWebFragment {
}
