package org.apache.cordova.engine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import cordova.app.webview.CookieStateCallback;
import cordova.app.webview.DiscardObjectCallback;
import cordova.app.webview.DiscardStringCallback;
import cordova.app.webview.ProgressCleanupTask;
import cordova.app.webview.SmsConfirmClickListener;
import cordova.app.webview.WarningCancelClickListener;

import org.json.JSONObject;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * the engine's page events. A finished page's URL is checked for the login page (session
 * cleared) and the ticket page (SMS check done); the page sees that flag as
 * {@code window.smsFinish}. A page asks for a warning with
 * {@code myapp://ticketsdk/warning?config_id=&warning_key=&warning_value=&message=}: confirmed
 * once per config id, it is answered by {@code warningResult(key, value, '1' or '0')}.
 */
public class SystemWebViewClient extends WebViewClient {
    public final SystemWebViewEngine parentEngine;
    public final WebView mWebview;
    public String smsFinish = "false";
    public boolean loadFailed;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        this.mWebview = parentEngine.webView;
    }

    public void set_smsFinish(String value) {
        smsFinish = value;
        parentEngine.cordova.getActivity().runOnUiThread(() ->
                mWebview.evaluateJavascript("window.smsFinish=" + JSONObject.quote(value), new DiscardObjectCallback(this)));
    }

    /**
     * Apache Cordova's client hands every navigation to the engine's client, which asks the
     * plugins whether to override it. This stub catches only myapp URLs that contain "warning" and
     * lets every other URL load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("myapp".equals(uri.getScheme()) && url.contains("warning")) {
            showWarning(uri);
            return true;
        }
        return false;
    }

    public void showWarning(Uri uri) {
        String configId = uri.getQueryParameter("config_id");
        String key = uri.getQueryParameter("warning_key");
        String value = uri.getQueryParameter("warning_value");
        Activity activity = parentEngine.cordova.getActivity();
        SmsConfirmClickListener confirm = new SmsConfirmClickListener(this, configId, key, value);
        String configIds = activity.getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE).getString("config_ids", "");
        if (Arrays.asList(configIds.split(",")).contains(configId)) {
            confirm.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(uri.getQueryParameter("message"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, confirm)
                .setNegativeButton(android.R.string.cancel, new WarningCancelClickListener(this, key, value))
                .show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadFailed = false;
        parentEngine.queue.bridgeMode.reset();
        parentEngine.showProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        new CookieStateCallback(this).onReceiveValue(url);
        view.evaluateJavascript("window.smsFinish=" + JSONObject.quote(smsFinish), new DiscardStringCallback(this));
        parentEngine.cookieManager.flush();
        if (!loadFailed) {
            parentEngine.reloadPosted = false;
        }
        parentEngine.handler.post(new ProgressCleanupTask(parentEngine));
    }

    /**
     * Apache Cordova's client passes the error on to the engine's client, which reports it to the
     * activity. In this stub the engine's onLoadError decides whether to reload or report.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadFailed = true;
        parentEngine.onLoadError(errorCode, description, failingUrl);
    }
}
