/*
 * Runnable that succeeds the given Cordova callback with the stored message string, so the result
 * can be delivered from a thread other than the one that produced it.
 */
package emtg.plugin.task;

import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class StringSuccessTask implements Runnable {
    public final CallbackContext callback;
    public final String message;

    public StringSuccessTask(EmtgHelperPlugin plugin, CallbackContext callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.success(message);
    }
}
