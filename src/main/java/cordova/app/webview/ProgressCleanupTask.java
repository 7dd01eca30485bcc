/*
 * Runnable that tears down the engine's progress dialog once it reports full progress, resetting
 * the engine's counters so the next load starts from zero.
 */
package cordova.app.webview;

import org.apache.cordova.engine.SystemWebViewEngine;

public class ProgressCleanupTask implements Runnable {
    public final SystemWebViewEngine engine;

    public ProgressCleanupTask(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // The dialog may already be gone; below 100, for example at 99, the dialog and counters
        // are left untouched.
        if (this.engine.progressDialog != null) {
            if (this.engine.progressDialog.getProgress() == 100) {
                // mMutexCnt is reset only at exactly 15; any other value, such as 14 or 16,
                // survives this cleanup.
                if (this.engine.mMutexCnt == 15) {
                    this.engine.mMutexCnt = 0;
                }
                this.engine.iProgressCnt = 0;
                this.engine.progressDialog.dismiss();
                // Nulling the field makes later null checks treat the dialog as closed.
                this.engine.progressDialog = null;
            }
        }
    }
}
