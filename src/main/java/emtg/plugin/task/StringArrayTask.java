/*
 * Runnable that succeeds a Cordova callback with the string array as a JSON array, keeping element
 * order; a null values array makes run throw NullPointerException from Arrays.asList.
 */
package emtg.plugin.task;

import java.util.Arrays;

import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class StringArrayTask implements Runnable {
    public final CallbackContext callback;
    public final String[] values;

    public StringArrayTask(EmtgHelperPlugin plugin, CallbackContext callback, String[] values) {
        this.callback = callback;
        this.values = values;
    }

    @Override
    public void run() {
        callback.success(new JSONArray(Arrays.asList(values)));
    }
}
