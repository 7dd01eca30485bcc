/*
 * ValueCallback for callers that need a callback object but no result: every received value,
 * including null, is dropped.
 */
package cordova.app.webview;

import android.webkit.ValueCallback;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * discard callback.
 */
public class DiscardEngineCallback implements ValueCallback {
    public DiscardEngineCallback(SystemWebViewEngine engine) {
    }

    @Override
    public void onReceiveValue(Object o) {
        // nothing, discard event.
    }
}
