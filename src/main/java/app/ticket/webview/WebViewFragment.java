/*
 * Hosts a page inside EmtgHelper's web view, often as a modal. onViewCreated reads load_url and
 * is_modal from the arguments, creates the helper once with a load handler and a plugin handler,
 * opens the page and sets up the toolbar. In modal mode only the close controls show, and both
 * trigger the activity's back press. loginFinished and mParentFragment are shared with
 * PluginResultHandler through static accessors. onDestroy tells a WebViewController parent that
 * resuming is allowed.
 */
package app.ticket.webview;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.WebFragmentBinding;
import app.client.android.main.databinding.WebToolbarBinding;
import app.support.AppInfo;
import app.client.android.main.view.callback.BackHandler;
import app.client.android.main.view.callback.WebViewController;

import common.log.AppLog;

import jp.quatedor.emtghelperlib.EmtgHelper;

public class WebViewFragment extends BaseFragment implements BackHandler {

    public WebFragmentBinding binding;
    /**
     * Set to true by PluginResultHandler when a loginFinish result arrives and the parent is
     * LoginAware.
     */
    public boolean loginFinished = false;
    public EmtgHelper helper;
    /**
     * Filled only while null, so a URI parsed once survives view recreation.
     */
    public Uri loadUri;

    /**
     * Read by PluginResultHandler and onDestroy; only a WebViewController or LoginAware parent
     * receives callbacks.
     */
    public Fragment mParentFragment = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WebFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        boolean isModal = false;
        if (getArguments() != null) {  // 初回も再生成時も
            if ( loadUri == null ){
                String url = getArguments().getString("load_url");
                if (!TextUtils.isEmpty(url)) {
                    AppLog.logger.d("url = " + url);
                    loadUri = Uri.parse(url);

                }
            }
            isModal = getArguments().getBoolean("is_modal", false);
        }

        // The helper and its load handler are created once per fragment instance and reused when
        // the view is recreated.
        if (helper == null) {
            helper = new EmtgHelper(this.getParentFragmentManager(), getContext());
            helper.setOnLoadInterface(new WebLoadHandler(this));
            helper.setPluginInterface(new PluginResultHandler(this));
        }

        String appVersion = AppInfo.getAppVersion();

        getActivity().getApplicationContext();
        // The URL passed here comes straight from the arguments, not from loadUri, and is the
        // empty string when load_url is absent.
        helper.openWebView(
                binding.webViewContainer,
                null,
                ( getArguments() != null && getArguments().containsKey("load_url")) ? Uri.parse(getArguments().getString("load_url")).toString() : Uri.parse("").toString(),
                1.0f,
                new Point(0, 0),
                "https://npf.platform.example",
                "ja",
                appVersion,
                "sampleartist"
        );


        // WebToolBar定義
        WebToolbarBinding toolBar = binding.toolbar.getViewWebFragmentToolBar();
        // モーダル呼び出しの場合はメインボタンエリアを表示
        if (isModal) {
            // In a modal the main button area and close button are shown, while back and the
            // page's own controls are hidden.
            toolBar.mainButtonArea.setVisibility(View.VISIBLE);
            toolBar.closeButton.setVisibility(View.VISIBLE);
            toolBar.backButton.setVisibility(View.GONE);
            // Only Close acts here; the page's own buttons stay hidden.
            toolBar.arrowUndo.setVisibility(View.GONE);
            toolBar.arrowRedo.setVisibility(View.GONE);
            toolBar.btnUpdate.setVisibility(View.GONE);
            toolBar.knobContainer.setVisibility(View.GONE);

                // Close and the main button area both run the activity's back press, so closing
                // takes the same path as the system back button.
                toolBar.closeButton.setOnClickListener(v -> {
                    getActivity().onBackPressed();
                });
                toolBar.mainButtonArea.setOnClickListener(v -> {
                    getActivity().onBackPressed();
                });
            } else {
                // Outside a modal the whole close area is hidden.
                toolBar.closeArea.setVisibility(View.GONE);
            }

        // Replaces the plugin handler set when the helper was created, so each view creation ends
        // with a fresh PluginResultHandler bound to this fragment.
        helper.setPluginInterface(new PluginResultHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The modal is gone, however it was closed: its page may open it again.
        if (mParentFragment instanceof WebViewController) {
            ((WebViewController) mParentFragment).onResumeAllowed(true);
        }
    }

    @Override
    public boolean handleBack() {
        // Returns false so this fragment never claims the back press.
        return false;
    }

    public static boolean getLoginFinished(WebViewFragment fragment) {
        return fragment.loginFinished;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setLoginFinished(WebViewFragment fragment,boolean value) {
        return fragment.loginFinished = value;
    }

    public static Fragment getParentFragment(WebViewFragment fragment) {
        return fragment.mParentFragment;
    }
}
