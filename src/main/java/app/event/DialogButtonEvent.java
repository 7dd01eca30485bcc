/*
 * An immutable value posted on the bus to tell subscribers which button was pressed.
 */
package app.event;

/**
 * Posted when a managed dialog's button is pressed: 1 positive, 2 negative.
 */
public class DialogButtonEvent {
    public final int button;

    public DialogButtonEvent(int button) {
        this.button = button;
    }
}
