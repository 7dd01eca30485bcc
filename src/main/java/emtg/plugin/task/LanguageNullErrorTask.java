/*
 * Runnable that fails the given Cordova callback with the fixed message "Language code is null" on
 * whatever thread runs it.
 */
package emtg.plugin.task;

import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class LanguageNullErrorTask implements Runnable {
    public final CallbackContext callback;

    public LanguageNullErrorTask(EmtgHelperPlugin plugin, CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.error("Language code is null");
    }
}
