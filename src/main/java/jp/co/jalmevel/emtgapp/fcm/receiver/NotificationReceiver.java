/*
 * Receives a broadcast that carries a URL extra and passes the URL to UrlLauncher, which opens it
 * in the app. createIntent builds the matching explicit intent.
 */
package jp.co.jalmevel.emtgapp.fcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.support.UrlLauncher;

/**
 * Opens a link (from a notification or CustomSchemeActivity) in the running app, or starts it.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Key of the URL extra; createIntent and onReceive must use the same key.
     */
    public static final String EXTRA_URL = "com.gogovanillas.sp.notification.url";

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, NotificationReceiver.class).putExtra(EXTRA_URL, url);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        // A notification without a URL is an empty link.
        UrlLauncher.launchActivityFromOthers(context, url == null ? "" : url);
    }
}
