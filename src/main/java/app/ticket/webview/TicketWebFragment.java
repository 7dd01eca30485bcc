/*
 * Shows ticket pages through EmtgHelper, choosing between two inflated layouts by the launch URI
 * in the mUri argument. onCreateView returns the toolbar layout when that URI contains myticket
 * and the content layout otherwise; onViewCreated hides the toolbar's web controls and calls
 * openWebView, which fills the matching container. The helper is created once, given
 * TicketLoadListener and TicketPluginListener callbacks, and stored on MainActivity. For myticket
 * launches the URL comes from the one-time ticket_scheme_url preference, or a fixed default ticket
 * scheme URL.
 */
package app.ticket.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.client.android.main.databinding.ToolbarBinding;
import app.client.android.main.databinding.WebContentBinding;
import app.client.android.main.fragment.PluginBridge;
import app.client.android.main.fragment.PluginFragment;
import app.support.AppInfo;
import app.client.android.main.view.callback.BackHandler;

import timber.log.Timber;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.quatedor.emtghelperlib.EmtgHelper;

public class TicketWebFragment  extends PluginFragment implements BackHandler{
    private static final String LOG_TAG = TicketWebFragment.class.getSimpleName();
    private static final String ARGUMENT_KEY_INITIAL_URL_STRING = "initial_url_string";
    public ToolbarBinding webBinding;
    public WebContentBinding contentBinding;
    public LinearLayout webContainer;
    public EmtgHelper emtgHelper;
    public Uri initialUri;
    public MainActivity mainActivity;

    /**
     * Without an mUri argument an empty Uri is returned, which sends openWebView down the
     * content-layout branch.
     */
    public Uri getLaunchUri() {
        if (getArguments() != null && getArguments().containsKey("mUri")) {
            String uri = this.getArguments().getString("mUri");
            return Uri.parse(uri);
        }
        return Uri.parse("");
    }

    public String getBaseUrl() {
        // Empty in this class; the value is passed to the helper as the base URL.
        return "";
    }

    public void openWebView() {
        if (emtgHelper == null) {
            emtgHelper = new EmtgHelper(getParentFragmentManager(), getContext());
            emtgHelper.setOnLoadInterface(new TicketLoadListener(this));
            // コールバック
            emtgHelper.setPluginInterface(new TicketPluginListener(this));
            // Casts the host to MainActivity and shares the helper through its emtgHelper field.
            mainActivity = (MainActivity) getActivity();
            mainActivity.emtgHelper = emtgHelper;
        }

        String appVersion = AppInfo.getAppVersion();
        String baseUrl = getBaseUrl();
        String initialUrl = getLaunchUri().toString();
        // The same myticket test picks the view in onCreateView, so the container filled here is
        // the one on screen.
        if(initialUrl.contains("myticket")) {
            //チケット表示
            SharedPreferences pref = getContext().getSharedPreferences("Ticket", Context.MODE_PRIVATE);

            //通知から開く場合、shared preferencesからurl取得
            initialUrl = pref.getString("ticket_scheme_url", null);

            // A stored URL is used once and then removed with a synchronous commit, so later
            // myticket launches fall back to the default.
            if(initialUrl==null){
                //保存されたURLが無ければ既定のチケット画面を開く
                initialUrl = "myapp:///ticketsdk/myticket/sampleband";
            }
            else{
                //一度使ったURLは消す
                pref.edit()
                        .putString("ticket_scheme_url", null)
                        .commit();
            }
            webContainer = webBinding.webContainer;
        }else{
            webContainer = contentBinding.webContainer;
        }

        emtgHelper.openWebView(webContainer,
                null,
                initialUrl,
                1.0f,
                new Point(0, 0),
                baseUrl,
                "ja",
                appVersion,
                "sampleband"
        );
    }

    @Override
    public boolean onBackPressed(){

        // Never consumes the back press and leaves it to the caller.
        return false;

    }


    public void hideToolbarIcon(ToolbarBinding webBinding) {
        webBinding.toolBar.getViewWebFragmentToolBar().getRoot().setVisibility(View.GONE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        webBinding = ToolbarBinding.inflate(inflater, container, false);
        // Both layouts are inflated every time, and only one of them is returned.
        contentBinding = WebContentBinding.inflate(inflater, container, false);
        // The view shown is the one whose container openWebView fills for this launch URI.
        return getLaunchUri().toString().contains("myticket") ? webBinding.getRoot() : contentBinding.getRoot();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // 初回表示時のみ引数から初期URLを取得する
        if (savedInstanceState == null && initialUri == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String urlString = arguments.getString(ARGUMENT_KEY_INITIAL_URL_STRING);
                if (!TextUtils.isEmpty(urlString)) {
                    Timber.d("url = " + urlString, new Object[0]);
                    this.initialUri = Uri.parse(urlString);

                }
            }
        }

        hideToolbarIcon(webBinding);
        openWebView();
    }

    @Override
    public void setDefaultArguments(Context context) {
        Bundle arguments = new Bundle();
        // Puts a fixed URL with oem and session_id query values under initial_url_string. No mUri
        // is set, so openWebView takes the content layout with an empty initial URL.
        String initialUrl = "myapp://ticketsdk/cordova_js_android?oem=" + "aaaaa" + "&session_id=" + "abc1243";
        arguments.putString(ARGUMENT_KEY_INITIAL_URL_STRING, initialUrl);
        this.setArguments(arguments);
    }

    @Override
    public void onPluginEvent(PluginBridge.Function function, String url, String date) {
    }
}
