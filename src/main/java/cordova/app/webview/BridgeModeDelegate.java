/*
 * Delegate for Cordova's online-events bridge mode: it forwards network-available toggles to the
 * engine's web view and runs bridge work on the activity's UI thread.
 */
package cordova.app.webview;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebViewEngine;

public class BridgeModeDelegate implements NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate {
    public final SystemWebViewEngine engine;

    public BridgeModeDelegate(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void setNetworkAvailable(boolean networkAvailable) {
        // The engine's web view may not exist yet, so the toggle is dropped instead of
        // dereferencing null.
        if (this.engine.webView != null) {
            this.engine.webView.setNetworkAvailable(networkAvailable);
        }
    }

    @Override
    public void runOnUiThread(Runnable r) {
        this.engine.cordova.getActivity().runOnUiThread(r);
    }
}
