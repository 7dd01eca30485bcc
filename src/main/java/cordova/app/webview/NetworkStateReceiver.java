/*
 * BroadcastReceiver built around a web view's WebSettings; on each broadcast it reads the
 * settings' user-agent string and sends nothing back. It receives broadcasts only once its owner
 * registers it.
 */
package cordova.app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import org.apache.cordova.engine.SystemWebViewEngine;

public class NetworkStateReceiver extends BroadcastReceiver {
    public final WebSettings settings;

    public NetworkStateReceiver(SystemWebViewEngine engine, WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.settings.getUserAgentString();
    }
}
