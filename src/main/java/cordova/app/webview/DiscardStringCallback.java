/*
 * ValueCallback for callers that need a callback object but no result: every received value,
 * including null, is dropped.
 */
package cordova.app.webview;

import android.webkit.ValueCallback;

import org.apache.cordova.engine.SystemWebViewClient;

/**
 * discard callback.
 */
public class DiscardStringCallback implements ValueCallback {
    public DiscardStringCallback(SystemWebViewClient client){}

    @Override
    public void onReceiveValue(Object o) {
        // nothing, discard event.
    }
}
