/*
 * Adjusts a WebPageFragment's lifecycle around isPageLoaded: back always counts as handled but
 * closes the activity only when the flag is set, pausing dismisses the current dialog, and
 * resuming reloads the page.
 */
package app.ticket.webview;

import app.support.DialogManager;

public class AuthenticatedWebFragment extends WebPageFragment {

    @Override
    public boolean handleBack() {
        if (isPageLoaded()) {
            getActivity().finish();
        }

        // Back is reported as handled even when the activity stays open.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauseになったタイミングでエラーがあればダイアログを閉じる
        if (isPageLoaded()) {
            DialogManager.instance.dismissCurrent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isPageLoaded()) {
            // ページロードに失敗していたらリロードを行う
            reloadPage();
        }
    }
}
