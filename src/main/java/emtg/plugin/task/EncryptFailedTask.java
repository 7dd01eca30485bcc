/*
 * Runnable that fails the owner's Cordova callback with "failed encrypt Phone number" when
 * encryption throws.
 */
package emtg.plugin.task;

public class EncryptFailedTask implements Runnable {
    public final PhoneNumberListener owner;

    public EncryptFailedTask(PhoneNumberListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.error("failed encrypt Phone number");
    }
}
