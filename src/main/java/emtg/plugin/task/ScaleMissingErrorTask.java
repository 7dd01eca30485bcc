/*
 * Runnable that fails the given Cordova callback with the fixed message "Scale value is missing"
 * on whatever thread runs it.
 */
package emtg.plugin.task;

import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class ScaleMissingErrorTask implements Runnable {
    public final CallbackContext callback;

    public ScaleMissingErrorTask(EmtgHelperPlugin plugin, CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.error("Scale value is missing");
    }
}
