/*
 * Turns an incoming custom-scheme view intent into a broadcast to NotificationReceiver, or hands
 * its stored URL to UrlLauncher, and then closes at once without animation. For example, a VIEW
 * intent whose data is non-empty counts as a launch. On API levels above 22 that URL is broadcast
 * immediately. On API 22 and below it is held in pendingUrl and broadcast from onDestroy once the
 * activity is finishing.
 */
package jp.co.jalmevel.emtgapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.client.mobile.core.activity.BaseActivity;
import app.support.UrlLauncher;

import jp.co.jalmevel.emtgapp.fcm.receiver.NotificationReceiver;

public class CustomSchemeActivity extends BaseActivity {

    public final static String TAG = CustomSchemeActivity.class.getSimpleName();

    /**
     * Carries the URL that createIntent stores; onCreate reads it only when the incoming intent is
     * not a VIEW launch.
     */
    private static final String EXTRA_URL = "com.gogovanillas.sp.custom_scheme.launch";
    public String pendingUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Asking for a fixed orientation can throw IllegalStateException; if it does, the
            // activity simply keeps its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignored) {
        }
        // Zero animation IDs make the activity appear without a visible transition, since it
        // finishes in the same onCreate.
        overridePendingTransition(0, 0);

        //=== 余計な動作を弾く ===================
        Intent intent = getIntent();
        boolean launch = false;
        // Only an ACTION_VIEW intent with non-empty data counts as a launch. Everything else falls
        // through to launchActivityFromOthers with the URL that createIntent stored, or an empty
        // URL without one.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            launch = false;
        } else if (intent.getData() == null) {
            launch = false;
        } else {
            // NOTE:URLスキーム
            String url = intent.getData().toString();

            if (!TextUtils.isEmpty(url)) {
                launch = true;
                // NOTE:pending
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    sendBroadcast(NotificationReceiver.createIntent(this, url));
                } else {
                    pendingUrl = url;
                }
            }
        }
        if (!launch) {
            // NOTE:onCreate内だけで使う
            String onlyUrl = intent.getStringExtra(EXTRA_URL);
            UrlLauncher.launchActivityFromOthers(this, onlyUrl == null ? "" : onlyUrl);
        }
        // Reached on every path, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing is true here after the finish in onCreate, so the deferred URL is sent once
        // and then cleared.
        if (isFinishing() && !TextUtils.isEmpty(pendingUrl)) {
            sendBroadcast(NotificationReceiver.createIntent(this, pendingUrl));
            pendingUrl = null;
        }
    }

    /**
     * Targets this activity with the custom action, in a new task and clearing any activities
     * above an existing instance.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, CustomSchemeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.gogovanillas.sp.CUSTOM_SCHEME");
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
}
