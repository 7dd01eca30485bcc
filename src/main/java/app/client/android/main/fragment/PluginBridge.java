package app.client.android.main.fragment;

import android.net.Uri;

/**
 * Names the plugin results a ticket page sends (by the result URL's path).
 */
public final class PluginBridge {

    public enum Function {
        LOGIN_FINISH("loginFinish"),
        CLOSE("close"),
        OTHER("");

        public final String path;

        Function(String path) {
            this.path = path;
        }

        public static Function of(String url) {
            String path = Uri.parse(url).getPath();
            for (Function function : values()) {
                if (path != null && !function.path.isEmpty() && path.contains(function.path)) {
                    return function;
                }
            }
            return OTHER;
        }
    }
}
