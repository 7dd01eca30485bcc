/*
 * Cordova cookie manager backed by the process-wide WebView CookieManager, so cookies set or
 * cleared here affect every web view in the app, not only the one passed in. The constructor
 * enables file-scheme cookies and, on Lollipop and later, third-party cookies for the given web
 * view; the other methods delegate directly.
 */
package cordova.app.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.apache.cordova.ICordovaCookieManager;

public class WebViewCookieManager implements ICordovaCookieManager {
    public final WebView webView;
    public final CookieManager cookieManager;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewCookieManager(WebView webView) {
        this.webView = webView;

        cookieManager = CookieManager.getInstance();
        // This is a static setting, applied globally, not to the stored instance.
        CookieManager.setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        }
    }

    public void setCookiesEnabled(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public void setCookie(final String url, final String value) {
        cookieManager.setCookie(url, value);
    }

    public String getCookie(final String url) {
        return cookieManager.getCookie(url);
    }

    public void clearCookies() {
        // Removes cookies for every host, not just those of the given web view.
        cookieManager.removeAllCookie();
    }

    public void flush() {
        // flush exists only from Lollipop, so on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }
}
