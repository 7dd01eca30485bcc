package emtg.plugin.task;

import android.util.Base64;

import jp.quatedor.emtghelperlib.EmtgCrypt;
import jp.quatedor.emtghelperlib.EmtgHelperInterface;
import jp.quatedor.emtghelperlib.EmtgHelperPlugin;

import org.apache.cordova.CallbackContext;

public class PhoneNumberListener implements EmtgHelperInterface.OnGetPhoneNumber {
    public final EmtgHelperPlugin plugin;
    public final CallbackContext callback;

    public PhoneNumberListener(EmtgHelperPlugin plugin, CallbackContext callbak) {
        this.plugin = plugin;
        this.callback = callbak;
    }

    @Override
    public void getPhoneNumber(String number) {
        if (number != null && number.length() > 0) {
            try {
                // iv refers date
                String iv = Base64.encodeToString(plugin.getDate().getBytes(), Base64.DEFAULT).substring(0, 16);

                // encrypt number
                String encrypted_phone = EmtgCrypt.encrypt("YOUR_ENCRYPTION_KEY", iv, number);

                plugin.cordova.getThreadPool().execute(new PhoneEncryptedTask(this, iv, encrypted_phone));
            } catch (Exception ex) {
                plugin.cordova.getThreadPool().execute(new EncryptFailedTask(this));
            }
        } else {
// error task
            plugin.cordova.getThreadPool().execute(new NullPhoneTask(this));
        }
    }
}
