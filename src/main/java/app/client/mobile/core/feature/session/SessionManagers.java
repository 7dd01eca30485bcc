/*
 * A static registry that makes one Session per owner on first request. get is synchronized, so two
 * threads asking for the same owner receive the same Session.
 */
package app.client.mobile.core.feature.session;

import java.util.Map;
import java.util.WeakHashMap;

import timber.log.Timber;

/**
 * One session per owner, created on first use and active until set otherwise.
 */
public class SessionManagers {

    /**
     * Weak keys: an owner no longer referenced elsewhere loses its entry, and a later get for an
     * equal owner makes a new, active Session.
     */
    public static final Map<Object, Session> sessions = new WeakHashMap<>();

    public static synchronized Session get(Object owner) {
        Session session = sessions.get(owner);
        if (session == null) {
            session = new Session();
            sessions.put(owner, session);
        }
        return session;
    }

    public static class Session {
        public boolean active = true;

        public void setActive(boolean active) {
            Timber.d("setActive : " + active, new Object[0]);
            this.active = active;
        }
    }
}
