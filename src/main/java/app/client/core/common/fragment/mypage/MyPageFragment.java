/*
 * A web page tab that sets its page address in its own constructor, so TabHolder.create can build
 * it with no arguments.
 */
package app.client.core.common.fragment.mypage;

import app.ticket.webview.BaseWebFragment;
import app.ticket.webview.WebPageFragment;

/**
 * The MY_PAGE tab: the fan club's my-page web page.
 */
public class MyPageFragment extends WebPageFragment {
    /**
     * The page this tab opens unless other arguments replace it.
     */
    public static final String URL = "https://npf.platform.example/menu/sampleartist";

    public MyPageFragment() {
        // Arguments given to TabHolder.create, or restored ones, replace these.
        setArguments(BaseWebFragment.createArguments(URL, null, false, false,
                BaseWebFragment.LinkTransitionMode.NONE, null));
        getArguments().putBoolean("is_show_knob", false);   // the tab is never closed by its toolbar
    }
}
