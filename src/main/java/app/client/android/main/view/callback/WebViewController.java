package app.client.android.main.view.callback;

/**
 * What other parts of the app ask of a web page.
 */
public interface WebViewController {
    void dialPhoneNumber(boolean needsCheck);

    void onSessionExpired();

    void onResumeAllowed(boolean resumeAllowed);

    void reloadPage();
}
