/*
 * Opens a page through EmtgHelper inside binding.webContainer, under a toolbar whose close button
 * and knob finish the whole activity. onViewCreated takes the initial URL from the
 * initial_url_string argument, hides the option and history buttons, and calls openWeb; the
 * refresh button calls openWeb again. openWeb creates the helper once, with an empty load callback
 * and an EmtgPluginListener, then opens the page with the initial URL.
 */
package app.ticket.webview;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.client.android.main.databinding.EmtgWebBinding;
import app.client.android.main.databinding.WebToolbarBinding;
import app.support.AppInfo;

import timber.log.Timber;

import jp.quatedor.emtghelperlib.EmtgHelper;

public class EmtgWebFragment extends BaseFragment {

    private static final String LOG_TAG = EmtgWebFragment.class.getSimpleName();
    private static final String ARGUMENT_KEY_INITIAL_URL_STRING = "initial_url_string";

    public EmtgWebBinding binding;
    public EmtgHelper emtgHelper;
    /**
     * Set from the arguments only while still null, so a view recreated in the same instance keeps
     * the first parsed value.
     */
    public Uri initialUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EmtgWebBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初期URLが未取得なら引数から取得する (再生成された画面でも)
        if (initialUri == null) {

            Bundle arguments = getArguments();
            if (arguments != null) {
                String urlString = arguments.getString(ARGUMENT_KEY_INITIAL_URL_STRING);
                if (!TextUtils.isEmpty(urlString)) {
                    Timber.d("url = " + urlString, new Object[0]);
                    this.initialUri = Uri.parse(urlString);

                }
            }
        }
        WebToolbarBinding webViewFragmentToolBar = binding.toolBar.getViewWebFragmentToolBar();
        webViewFragmentToolBar.closeButton.setVisibility(View.VISIBLE);
        webViewFragmentToolBar.closeButton.setOnClickListener(v -> {
            Timber.d("closeButton click!", new Object[0]);
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        webViewFragmentToolBar.closeKnob.setOnClickListener(v -> {
            Timber.d("closeKnob click!", new Object[0]);
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        webViewFragmentToolBar.optionButton.setVisibility(View.GONE);
        webViewFragmentToolBar.arrowUndo.setVisibility(View.GONE);     // no history buttons here
        webViewFragmentToolBar.arrowRedo.setVisibility(View.GONE);
        // Refresh reopens the page through openWeb, reusing the existing helper, instead of
        // reloading a WebView.
        webViewFragmentToolBar.btnUpdate.setOnClickListener(v -> openWeb());

        openWeb();
    }

    public static void loadWebViewFrom(EmtgWebFragment instance) {
        instance.openWeb();
    }

    public final void openWeb() {

        // Created only on the first call, so refreshes reuse the same helper and listeners.
        if (emtgHelper == null) {
            emtgHelper = new EmtgHelper(getParentFragmentManager(), getContext());
            emtgHelper.setOnLoadInterface(() -> {});
            // コールバック
            emtgHelper.setPluginInterface(new EmtgPluginListener(this));
        }
        String appVersion = AppInfo.getAppVersion();
        // Without an initial URL, an empty string is passed.
        String initialUrl = (initialUri == null ? Uri.parse("") : initialUri).toString();
        getActivity().getApplicationContext();

        emtgHelper.openWebView(binding.webContainer,
                null,
                initialUrl,
                1.0f,
                new Point(0, 0),
                "https://helper.ticketing.example",
                "ja",
                appVersion,
                "sampleband"
        );
    }
}
