/*
 * Receives a phone number from the helper plugin, encrypts it with a fresh random IV and hands the
 * outcome to one of three tasks on the Cordova thread pool. PhoneEncryptedTask gets the result on
 * success, EncryptFailedTask runs when encryption throws, and NullPhoneTask handles a null or
 * empty number. The callback is therefore completed off the calling thread, exactly once per call.
 */
package emtg.plugin.task;

import android.util.Base64;

import java.security.SecureRandom;

import jp.quatedor.emtghelperlib.EmtgCrypt;
import jp.quatedor.emtghelperlib.EmtgHelperInterface;
import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class PhoneNumberListener implements EmtgHelperInterface.OnGetPhoneNumber {
    public final EmtgHelperPlugin plugin;
    public final CallbackContext callback;

    public PhoneNumberListener(EmtgHelperPlugin plugin, CallbackContext callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void getPhoneNumber(String number) {
        if (number != null && number.length() > 0) {
            try {
                // iv: 16 characters from fresh random bytes, new for each number
                byte[] ivBytes = new byte[12];
                new SecureRandom().nextBytes(ivBytes);
                // NO_WRAP keeps the Base64 text free of line breaks, since it is concatenated
                // directly into the result.
                String iv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);

                // encrypt number
                String encrypted_phone = EmtgCrypt.encrypt("YOUR_ENCRYPTION_KEY", iv, number);

                plugin.cordova.getThreadPool().execute(new PhoneEncryptedTask(this, iv, encrypted_phone));
            } catch (Exception ex) {
                // Any exception from IV generation or EmtgCrypt.encrypt lands here, and its
                // details are not passed on.
                plugin.cordova.getThreadPool().execute(new EncryptFailedTask(this));
            }
        } else {
// error task
            plugin.cordova.getThreadPool().execute(new NullPhoneTask(this));
        }
    }
}
