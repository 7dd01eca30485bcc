/*
 * Runnable that, when marked fatal, hides the activity's web view and then shows the activity's
 * error dialog with an "OK" button; when fatal is false, run does nothing.
 */
package cordova.app.main;

import android.view.View;

import org.apache.cordova.CordovaActivity;

public class CordovaErrorDialogTask implements Runnable {
    public final boolean fatal;
    public final CordovaActivity activity;
    public final String title;
    public final String message;

    public CordovaErrorDialogTask(CordovaActivity outer, boolean fatal, CordovaActivity activity, String title, String message) {
        this.fatal = fatal;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.fatal) {
            this.activity.appView.getView().setVisibility(View.GONE);
            // The body joins title and message, so title "Load failed" with message "timeout"
            // shows "Load failed (timeout)" under the heading "Application Error".
            this.activity.displayError("Application Error", title + " (" + message + ")", "OK", this.fatal);
        }
    }
}
