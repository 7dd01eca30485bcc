package app.client.mobile.core.activity;

import org.apache.cordova.CordovaActivity;

/**
 * The one base of the app's activities: AppCompat's theme, dialogs and support fragment manager
 * (CordovaActivity is an AppCompatActivity that also hosts a ticket page's fatal load error).
 */
public class BaseActivity extends CordovaActivity {
}
