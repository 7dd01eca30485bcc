package org.apache.cordova;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * the cookie store of a web view.
 */
public interface ICordovaCookieManager {
    void setCookiesEnabled(boolean accept);

    void setCookie(String url, String value);

    String getCookie(String url);

    void clearCookies();

    void flush();
}
