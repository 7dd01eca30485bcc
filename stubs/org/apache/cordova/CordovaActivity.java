package org.apache.cordova;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cordova.app.main.CordovaErrorDialogTask;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * an activity showing a web view ({@link #appView}). A page that cannot load at all is a fatal
 * error: the view is hidden and an error dialog closes the activity.
 */
public class CordovaActivity extends AppCompatActivity {
    public CordovaWebView appView;

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        runOnUiThread(new CordovaErrorDialogTask(this, true, this, description, failingUrl));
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
