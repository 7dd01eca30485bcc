/*
 * Parses each plugin URL into a PluginBridge function and passes it, the raw URL and the date from
 * the fragment's helper plugin to onPluginEvent, so the fragment decides what each function does.
 */
package app.ticket.webview;

import app.client.android.main.fragment.PluginBridge;
import jp.quatedor.emtghelperlib.EmtgHelperInterface;

/**
 * Hands the ticket tab page's plugin results to the fragment, with the time they arrived.
 */
public class TicketPluginListener implements EmtgHelperInterface.PluginInterface {
    public final TicketWebFragment fragment;

    public TicketPluginListener(TicketWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPluginResult(String pluginUrl) {
        fragment.onPluginEvent(PluginBridge.Function.of(pluginUrl), pluginUrl, fragment.emtgHelper.plugin.getDate());
    }
}
