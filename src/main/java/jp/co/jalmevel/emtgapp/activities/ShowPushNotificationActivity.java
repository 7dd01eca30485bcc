/*
 * Opens the URL from a push notification in a web page fragment, portrait only. On creation it
 * signals the application to enter the background, turns caching off and clears the cache. It then
 * shows the page only on a fresh start with a non-empty URL that BaseWebFragment does not choose
 * to override. The page is slid in from the bottom, replacing whatever is in base_layout.
 */
package jp.co.jalmevel.emtgapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.gogovanillas.sp.R;

import app.client.mobile.core.activity.BaseActivity;
import app.client.mobile.core.cache.CacheHelper;
import app.ticket.webview.BaseWebFragment;
import app.ticket.webview.WebPageFragment;
import app.support.AppInfo;

import jp.co.jalmevel.emtgapp.EMTGApplication;

public class ShowPushNotificationActivity extends BaseActivity {


    private static final String EXTRA_URL = "intent_extra_url";

    public String url = null;
    public final FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignored) {
        }
        setContentView(R.layout.activity_show_push_notification);

        Intent intent = getIntent();

        // This may be null when the extra is absent. The application's background handling runs
        // next, whatever the URL.
        url = intent.getStringExtra(EXTRA_URL);

        ((EMTGApplication)getApplicationContext()).onEnterBackground();

        // キャッシュ情報を削除する
        CacheHelper cacheHelper = new CacheHelper(getApplicationContext());
        // Caching is switched off before the stored cache is cleared, so nothing is cached again
        // while this screen is open.
        cacheHelper.setCachingEnabled(false);
        CacheHelper.clearCache(getApplicationContext());

        // With a missing or empty URL, the layout is shown with no fragment in it. A recreated
        // activity keeps the page it restored.
        if (!TextUtils.isEmpty(url) && savedInstanceState == null) {
            // shouldOverrideUrl gets this parsed Uri; when it returns true, no web fragment is
            // added here.
            Uri uri = Uri.parse(url);
            // オーバーライドするURLがあるかどうか
            if (!BaseWebFragment.shouldOverrideUrl(this, AppInfo.instance.extraValues, uri, null)) {
                // WEBビューで表示
                boolean isAllowBackPressed = true;
                String currentUrl = url;
                // 「#」だけのURLは表示しない
                if (currentUrl.equals("#")) {
                    // This branch only sees the exact string "#", which becomes empty, so onCreate
                    // returns and the layout stays empty.
                    currentUrl = currentUrl.replace("#", "");
                    if (currentUrl.isEmpty()) {
                        return;
                    }
                }
                // The page can be closed with back (isAllowBackPressed is true); the other
                // optional arguments are passed as null.
                WebPageFragment fragment = WebPageFragment.newInstance(currentUrl,
                        null,
                        isAllowBackPressed,
                        null,
                        null);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                // Replace, not add, so at most one page sits in base_layout.
                transaction.replace(R.id.base_layout, fragment);
                transaction.commit();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the activity in a new task and clears any activities above an existing instance.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ShowPushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
}
