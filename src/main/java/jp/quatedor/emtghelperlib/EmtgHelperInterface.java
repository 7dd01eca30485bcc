/*
 * Groups the three callback interfaces the helper library uses to pass results back to the app: a
 * page finishing loading, result URLs the page sends, and the device's phone number.
 */
package jp.quatedor.emtghelperlib;

/**
 * What the ticket helper hands back to the app.
 */
public class EmtgHelperInterface {

    /** A page finished loading. */
    public interface OnLoadInterface {
        void onLoad();
    }

    /** A result URL the page sent through the plugin (e.g. ".../loginFinish"). */
    public interface PluginInterface {
        void onPluginResult(String pluginUrl);
    }

    /** The device's phone number, null when it cannot be read. */
    public interface OnGetPhoneNumber {
        void getPhoneNumber(String number);
    }
}
