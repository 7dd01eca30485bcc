/*
 * Dials the number captured at construction for the owner's context on any button press of the
 * dialog; dialPhoneNumber attaches it to the call confirmation dialog.
 */
package app.ticket.webview;

import android.content.DialogInterface;

import app.support.UrlLauncher;

/**
 * 電話発信確認ダイアログで発信が選ばれたときに電話をかけるListener
 */
public class ExternalLinkClickListener implements DialogInterface.OnClickListener {
    public final BaseWebFragment owner;
    public final String          phoneNumber;
    public ExternalLinkClickListener(BaseWebFragment owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UrlLauncher.callPhone(owner.getContext(), this.phoneNumber);
    }
}
