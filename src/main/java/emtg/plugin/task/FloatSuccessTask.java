/*
 * Runnable that succeeds a Cordova callback with a float converted to text, so 1.5f reaches
 * JavaScript as the string "1.5".
 */
package emtg.plugin.task;

import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class FloatSuccessTask implements Runnable {
    public final CallbackContext callback;
    public final float value;

    public FloatSuccessTask(EmtgHelperPlugin plugin, CallbackContext callback, float value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.success(String.valueOf(value));
    }
}
