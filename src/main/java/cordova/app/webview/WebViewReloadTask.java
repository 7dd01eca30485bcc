/*
 * Runnable wrapper that calls the engine's WebViewhandlerpostDelayed when run, so the call can be
 * scheduled on a handler or thread.
 */
package cordova.app.webview;

import org.apache.cordova.engine.SystemWebViewEngine;

public class WebViewReloadTask implements Runnable {
    public final SystemWebViewEngine engine;

    public WebViewReloadTask(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.WebViewhandlerpostDelayed();
    }
}
