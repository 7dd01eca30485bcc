/*
 * Dialog confirm handler: it records configId in the comma-separated "config_ids" preference,
 * skipping ids already present, then reports acceptance to the page by calling warningResult with
 * the warning key, the value and "1". The preference write is asynchronous through apply, while
 * the JavaScript call runs right after it.
 */
package cordova.app.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.apache.cordova.engine.SystemWebViewClient;

public class SmsConfirmClickListener implements DialogInterface.OnClickListener {
    public final SystemWebViewClient client;
    public final String configId;
    public final String warningKey;
    public final String warningValue;

    public SmsConfirmClickListener(SystemWebViewClient client, String configId, String warningKey, String warningValue) {
        this.client = client;
        this.configId = configId;
        this.warningKey = warningKey;
        this.warningValue = warningValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences spf = client.parentEngine.cordova.getActivity().getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        // append config id.
        String old_config_ids = spf.getString("config_ids", "");
        String config_ids = null;
        if (old_config_ids.length() > 0) {
            // don't append item same.
            boolean is_duplicate = false;
            // Each comma-separated item must match exactly, so with "a,ab" stored, configId "a"
            // counts as a duplicate but "b" does not.
            for (String item_config_id : old_config_ids.split(",")) {
                if (item_config_id.equals(configId)) {
                    is_duplicate = true;
                    break;
                }
            }
            if (!is_duplicate) {
                // Example: stored "a,b" with configId "c" becomes "a,b,c"; with configId "b"
                // nothing is written.
                config_ids = old_config_ids + "," + configId;
                editor.putString("config_ids", config_ids);
                editor.apply();
            }
        } else {
            // An empty or missing preference gets configId alone, with no leading comma.
            editor.putString("config_ids", configId);
            editor.apply();
        }

        // callback
        client.mWebview.loadUrl(String.format("javascript:warningResult('%s','%s','1')", warningKey, warningValue));
    }
}
