/*
 * Runnable that marks SMS as finished on the plugin, then succeeds the owner's callback with the
 * IV followed by the ciphertext.
 */
package emtg.plugin.task;

public class PhoneEncryptedTask implements Runnable {
    public final PhoneNumberListener owner;
    public final String iv;
    public final String encryptedPhone;

    public PhoneEncryptedTask(PhoneNumberListener owner, String iv, String encryptedPhone) {
        this.owner = owner;
        this.iv = iv;
        this.encryptedPhone = encryptedPhone;
    }

    @Override
    public void run() {
        owner.plugin.set_smsFinish("true");
        // No separator is added; the IV is always 16 characters, so a receiver can split at index
        // 16.
        owner.callback.success(iv + encryptedPhone);
    }
}
