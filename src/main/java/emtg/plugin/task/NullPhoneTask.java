/*
 * Runnable that fails the owner's callback with "Phone number is null" for a null or empty number.
 */
package emtg.plugin.task;

public class NullPhoneTask implements Runnable {
    public final PhoneNumberListener owner;

    public NullPhoneTask(PhoneNumberListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.error("Phone number is null");
    }
}
