package app.client.android.main.view.callback;

import app.ui.callback.LoginAware;

/**
 * What other parts of the app ask of a web page. A web page is LoginAware: the modal login above
 * it closes once its login finished.
 */
public interface WebViewController extends LoginAware {
    void dialPhoneNumber(boolean needsCheck);

    void onSessionExpired();

    void onResumeAllowed(boolean resumeAllowed);

    void reloadPage();
}
