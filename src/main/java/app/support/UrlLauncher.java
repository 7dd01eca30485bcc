/*
 * Turns URLs, phone numbers and store links into Activity launches. judgeUrlType classifies the
 * app's custom-scheme URLs, and openUrl maps each class to a MainActivity or
 * ShowPushNotificationActivity intent after giving BaseWebFragment a chance to handle the URL
 * itself. launchActivityFromOthers either reuses a running task of this package through openUrl or
 * starts MainActivity for the URL and records the class in lastUrlType. Every launch goes through
 * startActivitySafely.
 */
package app.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;

import com.gogovanillas.sp.R;

import app.event.ActivityLaunchedEvent;
import app.event.EventBusHolder;
import app.ticket.webview.BaseWebFragment;

import jp.co.jalmevel.emtgapp.activities.CustomSchemeActivity;
import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.activities.ShowPushNotificationActivity;
import jp.co.jalmevel.emtgapp.activities.TicketModalActivity;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public class UrlLauncher {

    public static final String TAG = "k";
    // Set only when launchActivityFromOthers starts MainActivity afresh; it starts as 2, the
    // "anything else" class.
    public static int lastUrlType = 2;

    /**
     * Safe "startActivity"
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                return false;
            }
        }
        EventBusHolder.instance.sendEvent(new ActivityLaunchedEvent());
        return true;
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // When the web fragment's rule takes the URL, no intent is started here.
        if (BaseWebFragment.shouldOverrideUrl(context, AppInfo.instance.extraValues, uri, null)) {
            return;
        }
        Intent intent;
        int urlType = judgeUrlType(url);
        if (urlType == 0) {
            intent = MainActivity.createTicketIntent(context, url);
        } else if (3 == urlType) {
            url = url.replace("com.example.fanclub:///webview/?url=", "");
            intent = ShowPushNotificationActivity.createIntent(context, url);
        } else if (1 == urlType || TextUtils.isEmpty(url) ||
                url.startsWith("com.example.fanclub://")) {
            // Class 1, an empty URL, or any other custom-scheme URL (such as a bare
            // "...webview/?url=" with nothing after it) opens the main screen; every other URL is
            // shown in ShowPushNotificationActivity.
            intent = MainActivity.createMainIntent(context);
        } else {
            intent = ShowPushNotificationActivity.createIntent(context, url);
        }
        startActivitySafely(context, intent);
    }

    /**
     * 電話発信
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean callPhone(Context context, String number) {
        Uri uri = Uri.parse("tel:" + number);

        // If the call cannot be started, for example without the call permission, both attempts in
        // startActivitySafely throw and false is returned.
        return startActivitySafely(context, new Intent(Intent.ACTION_CALL, uri));
    }

    /**
     * Brings a running task of this app to the front and opens the URL there;
     * otherwise starts MainActivity for the URL.
     */
    public static void launchActivityFromOthers(Context context, String url) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        TaskEntry task = null;

        String packageName = context.getPackageName();

        // From Android M on, the app's own tasks come from getAppTasks; older versions scan
        // getRunningTasks. In both cases the first task whose top activity belongs to this package
        // is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                if (info != null && info.topActivity != null && packageName
                        .equals(info.topActivity.getPackageName())) {
                    task = new TaskEntry(info.id, info.topActivity.getClassName());
                    break;
                }
            }
        } else {
            for (ActivityManager.RunningTaskInfo info : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
                if (info != null && info.topActivity != null && packageName
                        .equals(info.topActivity.getPackageName())) {
                    task = new TaskEntry(info.id, info.topActivity.getClassName());
                    break;
                }
            }
        }

        // A task topped by CustomSchemeActivity is treated like no task, so MainActivity is
        // started for the URL.
        if (task == null || task.className.equals(CustomSchemeActivity.class.getName())) {
            int urlType = judgeUrlType(url);
            lastUrlType = urlType;

            Intent intent;
            if (urlType == 0) {
                intent = MainActivity.createSchemeIntent(context, Uri.parse(url));
            } else if (3 == urlType) {
                url = url.replace("com.example.fanclub:///webview/?url=", "");
                intent = MainActivity.createNotificationIntent(context, url);
            } else if (1 == urlType) {
                intent = MainActivity.createMainIntent(context);
            } else {
                // Unlike openUrl, an empty or other custom-scheme URL here goes to the
                // notification intent rather than the main screen.
                intent = MainActivity.createNotificationIntent(context, url);
            }
            startActivitySafely(context, intent);
        } else {
            // The existing task is brought forward first, and then openUrl launches the target
            // inside it.
            activityManager.moveTaskToFront(task.taskId, ActivityManager.MOVE_TASK_WITH_HOME);
            openUrl(context, url);
        }
    }

    public static boolean openUri(Context context, Uri uri) {
        // 外部ブラウザを開く
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Bundle extras = new Bundle();
        // ヘッダーはデフォルトでは何も送らない

        if (!TextUtils.isEmpty(null)) {
            extras.putString("Authorization", null);
            intent.putExtra(Browser.EXTRA_HEADERS, extras);
        }

        // Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK up front, so the first attempt in
        // startActivitySafely can succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (startActivitySafely(context, intent)) {
            return true;
        }
        return false;
    }

    /**
     * 0: ticket link with a path, 1: ticket top, 3: web view link, 2: anything else
     */
    public static int judgeUrlType(String url) {
        int urlType = 2;
        if (!TextUtils.isEmpty(url)) {
            // The ticket prefix is 33 characters long, so "33 < length" needs something after
            // "ticketsdk/", and the exact prefix has already been taken as class 1. The web view
            // prefix is 36 characters, so "...?url=" with an empty value stays class 2.
            if (url.equals("com.example.fanclub:///ticketsdk/")) {
                urlType = 1;
            } else if (url.startsWith("com.example.fanclub:///ticketsdk/") && 33 < url
                    .length()) {
                urlType = 0;
            } else if (url.startsWith("com.example.fanclub:///webview/?url=") && 36 < url.length()) {
                urlType = 3;
            }
        }
        return urlType;
    }

    @SuppressWarnings("unused")
    public static boolean sendTo(Context context, Uri uri) {
        return startActivitySafely(context, new Intent(Intent.ACTION_SENDTO, uri));
    }

    public static boolean openPlayStore(Context context, String packageName) {
        // ストアから取得
        Uri uri = Uri.parse(
                context.getString(R.string.play_store_url_base) + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (startActivitySafely(context, intent)) {
            return true;
        }
        return false;
    }

    public static boolean openTicketModal(Context context, String url) {
        Intent intent = TicketModalActivity.createIntent(context, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (startActivitySafely(context, intent)) {
            return true;
        }
        return false;
    }

    // Holds the task id that moveTaskToFront needs and the top activity's class name, which is
    // used to spot CustomSchemeActivity.
    private static class TaskEntry {
        public int taskId;
        public String className;

        public TaskEntry(int taskId, String className) {
            this.taskId = taskId;
            this.className = className;
        }
    }
}
