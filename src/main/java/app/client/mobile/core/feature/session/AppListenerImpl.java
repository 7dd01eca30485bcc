/*
 * Owns a single Owner whose foreground flag starts true and changes only through setForeground,
 * which logs every change.
 */
package app.client.mobile.core.feature.session;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import timber.log.Timber;

/**
 * The listener the application registers: its owner keeps whether the app is in the foreground,
 * and the owner's session is found through {@link SessionManagers}.
 */
public class AppListenerImpl implements EMTGApplication.AppListener {

    /**
     * Final and created together with the listener, so it stays the same key across calls to
     * SessionManagers.get.
     */
    public final Owner owner = new Owner();

    public static class Owner {
        public boolean foreground = true;

        public void setForeground(boolean foreground) {
            Timber.d("setForeground : " + foreground, new Object[0]);
            this.foreground = foreground;
        }
    }
}
