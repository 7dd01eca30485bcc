/*
 * Wraps one EventBus so events go out through sendEvent; the shared instance uses greenrobot's
 * default bus.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventBusHolder {
    public static final EventBusHolder instance = new EventBusHolder(EventBus.getDefault());

    public final EventBus bus;

    public EventBusHolder(EventBus bus) {
        this.bus = bus;
    }

    public void sendEvent(Object event) {
        bus.post(event);
    }
}
