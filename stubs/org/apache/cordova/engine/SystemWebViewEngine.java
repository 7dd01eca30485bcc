package org.apache.cordova.engine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gogovanillas.sp.R;

import java.util.HashMap;
import java.util.Map;

import cordova.app.webview.BridgeModeDelegate;
import cordova.app.webview.CloseProgressTask;
import cordova.app.webview.DiscardEngineCallback;
import cordova.app.webview.NetworkStateReceiver;
import cordova.app.webview.ProgressCleanupTask;
import cordova.app.webview.WebViewCookieManager;
import cordova.app.webview.WebViewReloadTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * drives one WebView. The page calls a plugin through the JavaScript object "cordovaBridge" as
 * {@code cordovaBridge.exec(service, action, callbackId, argsJson)}; answers come back through
 * {@link CallbackContext}. Also the loading dialog, one delayed reload after a failed load, the
 * session headers and cookies.
 */
public class SystemWebViewEngine implements CordovaWebView {
    public static final long RELOAD_DELAY_MS = 3000;

    public final WebView webView;
    public final CordovaInterface cordova;
    public final NativeToJsMessageQueue queue;
    public final WebViewCookieManager cookieManager;
    public final Map<String, CordovaPlugin> plugins = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SystemWebViewClient client;
    public NetworkStateReceiver networkStateReceiver;
    public ProgressDialog progressDialog;
    public int mMutexCnt;
    public int iProgressCnt;
    public String oemUserId;
    public String loginSessionId;
    public String appHtml;
    public boolean reloadPosted;

    public SystemWebViewEngine(WebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        queue = new NativeToJsMessageQueue(js -> webView.evaluateJavascript(js, new DiscardEngineCallback(this)));
        queue.bridgeMode = new NativeToJsMessageQueue.OnlineEventsBridgeMode(new BridgeModeDelegate(this));
        cookieManager = new WebViewCookieManager(webView);
        cookieManager.setCookiesEnabled(true);
        SharedPreferences spf = cordova.getActivity().getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE);
        oemUserId = spf.getString("emtg_oem_user_id", null);
        loginSessionId = spf.getString("emtg_login_session_id", null);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        networkStateReceiver = new NetworkStateReceiver(this, settings);
        cordova.getActivity().registerReceiver(networkStateReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        // Apache Cordova names its bridge "_cordovaNative", and its exec takes a bridge secret
        // that is checked before any plugin runs. This stub's "cordovaBridge" takes no secret and
        // checks nothing.
        webView.addJavascriptInterface(new Bridge(), "cordovaBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(newProgress);
                    iProgressCnt++;
                    if (newProgress == 100) {
                        handler.post(new ProgressCleanupTask(SystemWebViewEngine.this));
                    }
                }
            }
        });
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                destroy();
            }
        });
    }

    public void setClient(SystemWebViewClient client) {
        this.client = client;
        webView.setWebViewClient(client);
    }

    public void addPlugin(String service, CordovaPlugin plugin) {
        plugin.initialize(cordova, this);
        plugins.put(service, plugin);
    }

    /** Loads with the session headers once the session is known. */
    public void loadUrl(String url) {
        Map<String, String> headers = new HashMap<>();
        if (oemUserId != null && loginSessionId != null) {
            headers.put("oemuserid", oemUserId);
            headers.put("loginsessionid", loginSessionId);
        }
        webView.loadUrl(url, headers);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void sendJavascript(String statement) {
        queue.addJavaScript(statement);
    }

    /** A page started: one loading dialog covers overlapping loads (at most 15 counted). */
    public void showProgressDialog() {
        mMutexCnt = Math.min(mMutexCnt + 1, 15);
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(cordova.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(cordova.getActivity().getString(R.string.ticket_loading));
        iProgressCnt = 0;
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        iProgressCnt = 0;
    }

    /** Run by the delayed {@link WebViewReloadTask}: loads the failed page again. */
    public void WebViewhandlerpostDelayed() {
        webView.reload();
    }

    /**
     * The main page failed: it is reloaded once after a delay; failing again goes to a
     * {@link CordovaActivity}'s onReceivedError.
     */
    public void onLoadError(int errorCode, String description, String failingUrl) {
        cordova.getActivity().runOnUiThread(new CloseProgressTask(this));
        if (!reloadPosted) {
            reloadPosted = true;
            handler.postDelayed(new WebViewReloadTask(this), RELOAD_DELAY_MS);
        } else if (cordova.getActivity() instanceof CordovaActivity) {
            ((CordovaActivity) cordova.getActivity()).onReceivedError(errorCode, description, failingUrl);
        }
    }

    public void destroy() {
        if (networkStateReceiver != null) {
            cordova.getActivity().unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        closeProgressDialog();
    }

    /** The page's way into the plugins. */
    public class Bridge {
        /**
         * For an unknown service, an unknown action or bad JSON, Apache Cordova answers with the
         * plugin result statuses CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION and JSON_EXCEPTION.
         * This stub sends an error message string instead, and exec returns nothing to the page
         * where Cordova returns queued messages.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            CallbackContext callback = new CallbackContext(callbackId, SystemWebViewEngine.this);
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null) {
                callback.error("Class not found: " + service);
                return;
            }
            try {
                if (!plugin.execute(action, new JSONArray(argsJson), callback)) {
                    callback.error("Invalid action: " + action);
                }
            } catch (JSONException e) {
                callback.error("JSON error: " + e.getMessage());
            }
        }
    }
}
