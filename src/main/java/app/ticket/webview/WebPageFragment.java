/*
 * A ticket web page fragment configured by newInstance arguments. onCreateView inflates
 * TicketBinding and hands its bottom bar, web view, progress bar and error view to
 * BaseWebFragment. It also wires the reload button to reloadPage. shouldKeepWebView returns false.
 */
package app.ticket.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.TicketBinding;

import java.util.ArrayList;

/**
 * WebページのFragmentクラス
 *
 */

public class WebPageFragment extends BaseWebFragment {

    private static final String LOG_TAG = WebPageFragment.class.getSimpleName();

    public static WebPageFragment newInstance(String url, ArrayList<String> whiteList, boolean showBottomBar, LinkTransitionMode linkMode, String backURL) {
        WebPageFragment fragment = new WebPageFragment();
        // A null link mode becomes LinkTransitionMode.NONE, and the fourth argument is always
        // false from this factory.
        Bundle arguments = BaseWebFragment.createArguments(url, whiteList, showBottomBar, false, linkMode == null ? LinkTransitionMode.NONE : linkMode, backURL);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set in onCreateView, so it is only usable once the view exists.
     */
    public TicketBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TicketBinding.inflate(inflater, container, false);

        setBottomBar(binding.bottomBar);
        setupFromToolBar(savedInstanceState, binding.webView, binding.progressBar, binding.errorView);

        // The reload button reloads in place through BaseWebFragment rather than recreating the
        // fragment.
        binding.reloadButton.setOnClickListener(v -> reloadPage());

        return binding.getRoot();
    }


    @Override
    public boolean shouldKeepWebView() {
        // WebViewの環境を維持しないように
        return false;
    }

}
