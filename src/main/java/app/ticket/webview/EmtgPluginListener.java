/*
 * Receives plugin URLs from the modal ticket page's helper. Only a URL whose function parses to
 * CLOSE ends the hosting activity, and nothing happens once the fragment has no activity.
 */
package app.ticket.webview;

import app.client.android.main.fragment.PluginBridge;
import jp.quatedor.emtghelperlib.EmtgHelperInterface;

/**
 * The modal ticket page's plugin results: "close" closes its activity.
 */
public class EmtgPluginListener implements EmtgHelperInterface.PluginInterface {
    public final EmtgWebFragment fragment;

    public EmtgPluginListener(EmtgWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPluginResult(String pluginUrl) {
        if (PluginBridge.Function.of(pluginUrl) == PluginBridge.Function.CLOSE && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
