package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * a native service the page calls by name through the engine's JavaScript bridge.
 */
public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    /**
     * In this stub initialize stores cordova and webView itself, unlike Apache Cordova, where
     * privateInitialize sets these fields and initialize is an empty hook that plugins override.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * @return false when the action is unknown; the page then gets an error
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The user's answer to {@link CordovaInterface#requestPermission}. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
