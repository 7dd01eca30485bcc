/*
 * On every page load of the modal page, reads the fragment's login-finished flag through
 * WebViewFragment's static accessor. When the flag is set the fragment closes itself; otherwise
 * the page stays.
 */
package app.ticket.webview;

import common.log.AppLog;
import jp.quatedor.emtghelperlib.EmtgHelperInterface;

/**
 * The modal login page finished loading: once its login finished, the modal closes.
 */
public class WebLoadHandler implements EmtgHelperInterface.OnLoadInterface {
    public final WebViewFragment fragment;

    public WebLoadHandler(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        AppLog.logger.d("modal page loaded, login finished = " + WebViewFragment.getLoginFinished(fragment));
        if (WebViewFragment.getLoginFinished(fragment)) {
            fragment.finishFragment();
        }
    }
}
