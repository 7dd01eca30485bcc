package org.apache.cordova;

import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cordova.app.main.CordovaErrorDialogTask;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * an activity showing a web view ({@link #appView}). A page that cannot load at all is a fatal
 * error (the view is hidden and an error dialog closes the activity), except a failed host
 * lookup (offline): its error dialog leaves the activity open. The user's answer to a plugin's
 * permission request goes to that plugin.
 */
public class CordovaActivity extends AppCompatActivity {
    public CordovaWebView appView;
    public CordovaPlugin permissionPlugin;

    /**
     * Unlike Cordova, this has no errorUrl fallback and does not hide the view, and for a failed
     * host lookup it shows a dialog where Cordova shows none.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        if (errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
            runOnUiThread(new CordovaErrorDialogTask(this, true, this, description, failingUrl));
        } else {
            runOnUiThread(() -> displayError("Application Error", description + " (" + failingUrl + ")", "OK", false));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionPlugin != null) {
            permissionPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void displayError(String title, String message, String button, boolean exit) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> {
                    dialog.dismiss();
                    if (exit) {
                        finish();
                    }
                })
                .show();
    }
}
