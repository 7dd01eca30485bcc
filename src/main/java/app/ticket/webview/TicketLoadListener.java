/*
 * Logs the ticket tab's launch URI through Timber each time the helper reports a finished page
 * load; it changes no state.
 */
package app.ticket.webview;

import jp.quatedor.emtghelperlib.EmtgHelperInterface;
import timber.log.Timber;

/**
 * The ticket tab's page finished loading.
 */
public class TicketLoadListener implements EmtgHelperInterface.OnLoadInterface {
    public final TicketWebFragment fragment;

    public TicketLoadListener(TicketWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        Timber.d("ticket page loaded: " + fragment.getLaunchUri());
    }
}
