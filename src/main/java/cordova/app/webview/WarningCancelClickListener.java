/*
 * Dialog cancel handler that reports rejection to the page by calling its warningResult function
 * with the stored warning key and value and a final "0", the counterpart of the "1" that
 * SmsConfirmClickListener sends on confirm.
 */
package cordova.app.webview;

import android.content.DialogInterface;

import org.apache.cordova.engine.SystemWebViewClient;

public class WarningCancelClickListener implements DialogInterface.OnClickListener {
    public final SystemWebViewClient client;
    public final String warningKey;
    public final String warningValue;

    public WarningCancelClickListener(SystemWebViewClient client, String warningKey, String warningValue) {
        this.client = client;
        this.warningKey = warningKey;
        this.warningValue = warningValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.mWebview.loadUrl(String.format("javascript:warningResult('%s','%s','0')", warningKey, warningValue));
    }
}
