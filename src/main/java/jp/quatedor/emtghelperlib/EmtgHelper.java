/*
 * Lets a host screen open ticket pages in a Cordova-driven WebView and queue gate-pass stamps for
 * later upload. openWebView creates or reuses the engine and plugin, then refreshes the plugin's
 * values before it loads anything; the start and end of each page load update the shared loading
 * flag and call onLoadInterface. Stamps enter a JSON array in preferences through addDelayedStamp
 * and leave it only after stampTicketsDelay gets a 2xx answer. Both methods change the list under
 * the class lock. setValueProjectCode must come before stampTicketsDelay, which reads the code
 * when it is called.
 */
package jp.quatedor.emtghelperlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The ticket SDK's entry: opens ticket pages in a WebView driven by the Cordova engine with
 * {@link EmtgHelperPlugin} registered, and sends gate-pass stamps that are still waiting.
 */
public class EmtgHelper {
    /** "true" while a page loads. */
    public static String mWebviewLoading = "false";
    /**
     * Shared by every engine as its Cordova thread pool and by the stamp uploads; a cached pool
     * makes threads as needed and reuses idle ones.
     */
    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
    /** Stamps not yet sent: a JSON array in the "EmtgPreferences" preferences. */
    public static final String KEY_STAMP_DELAY = "stamp_ticket_delay";

    public final FragmentManager fragmentManager;
    public final Context context;
    /**
     * Called after every finished page load; when it is null, nobody is told.
     */
    public EmtgHelperInterface.OnLoadInterface onLoadInterface;
    public EmtgHelperInterface.PluginInterface pluginInterface;
    /**
     * Engine and plugin are null until the first openWebView and are replaced when a later call
     * uses another container.
     */
    public SystemWebViewEngine engine;
    public EmtgHelperPlugin plugin;
    /**
     * Sent with the stamps; it is copied when stampTicketsDelay is called, so a later change
     * affects only later sends.
     */
    public String projectCode;

    public EmtgHelper(Context context) {
        this(null, context);
    }

    public EmtgHelper(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    public void setOnLoadInterface(EmtgHelperInterface.OnLoadInterface onLoadInterface) {
        this.onLoadInterface = onLoadInterface;
    }

    public void setPluginInterface(EmtgHelperInterface.PluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public void setValueProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * Opens url ({@link #resolve resolved} against baseUrl) in a WebView in the
     * container; a later call for the same container loads into the same WebView. values are
     * the strings the page may ask the plugin for.
     */
    public void openWebView(ViewGroup container, String[] values, String url, float scale, Point point,
                            String baseUrl, String language, String appVersion, String artistCode) {
        // A new WebView, engine and plugin are made when none exist yet or when the current
        // WebView sits in another container; otherwise the same ones load the new page.
        if (engine == null || engine.webView.getParent() != container) {
            // The Cordova interface needs the Activity, found by unwrapping the container's
            // context.
            final Activity activity = activityOf(container.getContext());
            WebView webView = new WebView(container.getContext());
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            engine = new SystemWebViewEngine(webView, new CordovaInterface() {
                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public ExecutorService getThreadPool() {
                    return THREAD_POOL;
                }

                @Override
                public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
                    ((CordovaActivity) activity).permissionPlugin = plugin;
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            });
            engine.setClient(new SystemWebViewClient(engine) {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    mWebviewLoading = "true";
                    super.onPageStarted(view, pageUrl, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    // The base handling runs first; then the flag clears and the listener runs, so
                    // onLoad sees loading as "false".
                    super.onPageFinished(view, pageUrl);
                    mWebviewLoading = "false";
                    if (onLoadInterface != null) {
                        onLoadInterface.onLoad();
                    }
                }
            });
            // The plugin is registered under the service name that the pages call it by.
            plugin = new EmtgHelperPlugin(this);
            engine.addPlugin("EmtgHelperPlugin", plugin);
            if (activity instanceof CordovaActivity) {
                ((CordovaActivity) activity).appView = engine;
            }
        }
        // Refreshed on every call, whether the engine is new or reused, so later plugin requests
        // see the newest values; null values become an empty array.
        plugin.values = values == null ? new String[0] : values;
        plugin.scale = scale;
        plugin.point = point;
        plugin.language = language;
        plugin.appVersion = appVersion;
        plugin.artistCode = artistCode;
        // A null or empty url only updates the plugin fields and loads nothing.
        if (!TextUtils.isEmpty(url)) {
            engine.loadUrl(resolve(url, baseUrl));
        }
    }

    /**
     * "myapp:///ticketsdk/..." (also under the app's own scheme, as ticket links arrive) is a page
     * of the ticket site at baseUrl.
     */
    public static String resolve(String url, String baseUrl) {
        Matcher sdkPage = Pattern.compile("(?!https?:)[A-Za-z][\\w.+-]*:/*(ticketsdk/.*)").matcher(url);
        // Trailing slashes of baseUrl are cut before one slash is added, so a base ending in
        // "/app//" plus that group gives ".../app/ticketsdk/list".
        return sdkPage.matches() ? baseUrl.replaceFirst("/+$", "") + "/" + sdkPage.group(1) : url;
    }

    private static Activity activityOf(Context context) {
        // Walks base contexts until it reaches an Activity or a context that wraps nothing.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** Results of the screens the plugin opened (the gate pass). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before openWebView has made a plugin are dropped.
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Keeps a stamp until {@link #stampTicketsDelay(String)} has sent it. */
    public static synchronized void addDelayedStamp(Context context, JSONObject stamp) {
        // A static synchronized method locks EmtgHelper.class, the same lock the upload takes
        // while pruning, so adds and removals do not overwrite each other.
        SharedPreferences spf = context.getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE);
        try {
            // A missing list starts as an empty array. If the stored text is not a JSON array, the
            // stamp is only logged and the stored text stays unchanged.
            JSONArray stamps = new JSONArray(spf.getString(KEY_STAMP_DELAY, "[]"));
            spf.edit().putString(KEY_STAMP_DELAY, stamps.put(stamp).toString()).apply();
        } catch (JSONException e) {
            Timber.e("stamp not kept: " + e);
        }
    }

    /**
     * Posts the waiting stamps with the project code to url in the background; they are dropped
     * once the server took them and kept when it cannot be reached. Nothing is sent when none wait.
     */
    public void stampTicketsDelay(final String url) {
        final SharedPreferences spf = context.getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE);
        // A snapshot of the list at call time; stamps added after this wait for the next call.
        final String pending = spf.getString(KEY_STAMP_DELAY, null);
        if (pending == null) {
            return;
        }
        final String code = projectCode;
        // Network work runs off the calling thread, and nothing is reported back to the caller.
        THREAD_POOL.execute(() -> {
            try {
                JSONArray sent = new JSONArray(pending);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading may each take up to 10 seconds before an exception leaves
                // the stamps kept.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("project_code", code).put("stamps", sent).toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any 2xx code counts as accepted (204 / 100 is 2); a 4xx or 5xx answer keeps
                // every stamp.
                if (connection.getResponseCode() / 100 == 2) {
                    synchronized (EmtgHelper.class) {
                        // Only the stamps this send carried go: another send or a new stamp may
                        // have changed the list meanwhile.
                        List<String> carried = new ArrayList<>();
                        for (int i = 0; i < sent.length(); i++) {
                            carried.add(sent.get(i).toString());
                        }
                        JSONArray now = new JSONArray(spf.getString(KEY_STAMP_DELAY, "[]"));
                        JSONArray rest = new JSONArray();
                        for (int i = 0; i < now.length(); i++) {
                            // Matches by JSON text and removes one carried copy per match: if the
                            // list holds stamp A twice and the send carried it once, one A stays.
                            if (!carried.remove(now.get(i).toString())) {
                                rest.put(now.get(i));
                            }
                        }
                        // A null value removes the key, so the next call returns early.
                        spf.edit().putString(KEY_STAMP_DELAY, rest.length() == 0 ? null : rest.toString()).apply();
                    }
                }
            } catch (Exception e) {
                // Any failure, from parsing to the network, leaves the stored list as it was.
                Timber.d("delayed stamps kept: " + e);
            }
        });
    }
}
