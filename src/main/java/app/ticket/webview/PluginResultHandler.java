/*
 * Receives EmtgHelper plugin callbacks for a WebViewFragment and reacts only to paths containing
 * loginFinish. It then lets a WebViewController parent resume and reload. If the parent is
 * LoginAware, it marks the fragment's own loginFinished flag.
 */
package app.ticket.webview;

import android.net.Uri;

import app.ui.callback.LoginAware;
import app.client.android.main.view.callback.WebViewController;

import jp.quatedor.emtghelperlib.EmtgHelperInterface;

public class PluginResultHandler implements EmtgHelperInterface.PluginInterface {

    public final WebViewFragment fragment;

    public PluginResultHandler(WebViewFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPluginResult(String pluginUrl){
        Uri uri = Uri.parse(pluginUrl);
        String funcPath = uri.getPath();

        // A substring match, so any path containing loginFinish triggers this, and every other
        // plugin result is ignored.
        if (funcPath.contains("loginFinish")) {
            // The parent is read through WebViewFragment's static accessor, which returns its
            // mParentFragment field.
            if (WebViewFragment.getParentFragment(fragment) != null && WebViewFragment.getParentFragment(fragment) instanceof WebViewController) {
                ((WebViewController) WebViewFragment.getParentFragment(fragment)).onResumeAllowed(true);
                ((WebViewController) WebViewFragment.getParentFragment(fragment)).reloadPage();
            }
            if (WebViewFragment.getParentFragment(fragment) != null && WebViewFragment.getParentFragment(fragment) instanceof LoginAware) {
                // The flag is set on the WebViewFragment, not on the parent.
                WebViewFragment.setLoginFinished(fragment,true);
            }
        }
    }

}
