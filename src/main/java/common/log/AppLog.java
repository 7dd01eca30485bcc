/*
 * A shared singleton whose d and debug both log at Timber's debug level, while error logs at error
 * level.
 */
package common.log;

import timber.log.Timber;

/**
 * The app's logger; writes through Timber.
 */
public class AppLog {
    public static final AppLog logger = new AppLog();

    public void d(String message) {
        Timber.d(message);
    }

    public void debug(String message) {
        Timber.d(message);
    }

    public void error(String message) {
        Timber.e(message);
    }
}
