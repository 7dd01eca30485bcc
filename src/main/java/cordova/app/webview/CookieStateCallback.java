/*
 * ValueCallback that reads a page URL and syncs login state in the "EmtgPreferences" store and on
 * the engine. A URL containing "lgn-input" and none of the excluded markers clears the session id,
 * user id, cached menu and ticket URLs and the cached HTML, and marks smsFinish false. A URL
 * containing "myticket-block" and none of the other markers marks smsFinish true. All edits go
 * through one editor applied at the end.
 */
package cordova.app.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.ValueCallback;

import org.apache.cordova.engine.SystemWebViewClient;

public class CookieStateCallback implements ValueCallback {
    public final SystemWebViewClient client;

    public CookieStateCallback(SystemWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveValue(Object o) {
        // The value must be a String; any other type throws ClassCastException, and a null value
        // throws on the first contains call.
        String url = (String) o;
        SharedPreferences spf = client.parentEngine.cordova.getActivity().getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        if (!url.contains("smsFinish") && !url.contains("ticket") && !url.contains("menu--main") && !url.contains("/app_info/")
                && url.contains("lgn-input")) {
            //ログイン画面はsmsFinish false
            editor.putString("login_after_sms", "false");
            client.parentEngine.oemUserId = null;
            client.parentEngine.loginSessionId = null;
            client.set_smsFinish("false");
            editor.putString("emtg_login_session_id", null);
            editor.putString("emtg_oem_user_id", null);
            editor.putString("emtg_key_menu_cache", null);
            editor.putString("EMTG_TicketCachedUrl", "");
            editor.putString("EMTG_MenuCachedUrl", "");
            editor.putString("KEY_check_enttime", "true");

            client.parentEngine.appHtml = null;
        } else if (!url.contains("smsFinish") && url.contains("myticket-block") && !url.contains("menu--main")
                && !url.contains("/app_info/") && !url.contains("lgn-input")) {
            // Example: a URL ending "/myticket-block" sets smsFinish to "true", while
            // ".../menu--main/myticket-block" matches neither branch and changes nothing.
            client.set_smsFinish("true");
        }
        // Runs after either branch and when neither matched; with no edits queued, apply writes
        // nothing.
        editor.apply();
    }
}
