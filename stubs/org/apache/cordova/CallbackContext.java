package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * one call from the page. Its answer is sent back once, as
 * {@code cordovaCallback('<callbackId>', <ok>, <JSON value>)} run in the page.
 */
public class CallbackContext {
    public final String callbackId;
    public final CordovaWebView webView;
    public boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONArray message) {
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    /**
     * Unlike Cordova, which queues a PluginResult through the web view, this runs one
     * cordovaCallback script directly and drops a second answer silently.
     */
    private synchronized void send(boolean ok, String json) {
        if (finished) {
            return;
        }
        finished = true;
        webView.sendJavascript("window.cordovaCallback && cordovaCallback(" + JSONObject.quote(callbackId) + "," + ok + "," + json + ")");
    }
}
