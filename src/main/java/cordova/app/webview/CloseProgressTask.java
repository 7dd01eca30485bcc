/*
 * Runnable wrapper so the engine's closeProgressDialog call can be handed to a thread or handler
 * and run later.
 */
package cordova.app.webview;

import org.apache.cordova.engine.SystemWebViewEngine;

public class CloseProgressTask implements Runnable {
    public final SystemWebViewEngine engine;

    public CloseProgressTask(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.closeProgressDialog();
    }
}
