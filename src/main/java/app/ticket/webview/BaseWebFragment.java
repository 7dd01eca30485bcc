/*
 * Shows a web page in a WebView with back, forward, reload and close controls, and decides whether
 * tapped links stay in the WebView or go to an external app. A subclass calls setupFromToolBar or
 * setupWebView once its views exist. That call reads the arguments written by createArguments
 * (URL, modal flag, autoplay, link mode, whitelist, title), configures the WebView, and then
 * either restores saved history or calls loadPage, which adds app identification headers.
 * shouldOverrideUrl combines the whitelist check with the link mode and launches an external app
 * when that is chosen. phoneNumber is set first and then consumed once by dialPhoneNumber,
 * directly or after the CALL_PHONE permission result.
 */
package app.ticket.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gogovanillas.sp.R;

import app.client.android.main.databinding.WebToolbarBinding;
import app.support.AppInfo;
import app.support.DialogManager;
import app.support.UrlLauncher;
import app.client.android.main.view.callback.BackHandler;
import app.client.android.main.view.callback.WebViewController;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.views.custom.WebViewToolBar;
import jp.quatedor.emtghelperlib.EmtgHelper;

/**
 * Subclasses decide through shouldKeepWebView whether the WebView stays visible while the page
 * closes; the static helpers below let objects holding a BaseWebFragment read and change its
 * fields.
 */
public abstract class BaseWebFragment extends BaseFragment implements BackHandler, WebViewController {

    /**
     * 遷移モード
     */
    public enum LinkTransitionMode {
        /** アプリ内で表示するか、スマートフォンの標準ブラウザで表示するかはアプリ側が判断する */
        NONE(0),

        /** スキームが http の場合は、スマートフォンの標準ブラウザで開く */
        HTTP2BROWSER(1),

        /** 常にスマートフォンの標準ブラウザで開く */
        FORCE2BROWSER(2);

        /**
         * Integer stored in the argument Bundle under link_transition_mode; setupWebView maps it
         * back by scanning values() for the first equal code, so codes must stay unique.
         */
        public final int code;

        LinkTransitionMode(int code) {
            this.code = code;
        }

        /**
         * Used by createArguments and as the default when reading the argument; a null mode throws
         * NullPointerException here.
         */
        public static int toCode(LinkTransitionMode mode) {
            return mode.code;
        }

    }

    /**
     * Number waiting to be dialed; dialPhoneNumber clears it on every call before using its copy,
     * so each stored number is dialed at most once.
     */
    public String phoneNumber;

    /*
     * Views
     */
    public WebView webView;
    /** 「戻る」ボタンView */
    public View backButton;
    /** 「進む」ボタンView */
    public View forwardButton;
    /** 「更新」ボタンView */
    public View reloadButton;
    /** ローディング表示 */
    public View loadingView;
    /** ツールバーのView */
    public View bottomBar;

    /**
     * WebView history written in onStop; setupWebView restores from it when no Bundle is passed
     * in, so a view recreated after onStop resumes its history instead of reloading loadUrl.
     */
    public Bundle savedState;

    /** モーダル表示か */
    public boolean modal = true;

    /** 表示が許可される URL一覧(正規表現) 指定されなければアプリ設定の一覧を使う */
    public List<String> whiteList = null;
    /** 外部リンクの遷移方法 */
    public LinkTransitionMode linkMode = LinkTransitionMode.NONE;
    /** 動画を自動再生するか */
    public boolean autoPlay = false;

    /** onStart -> true, onStop -> false */
    public boolean started = false;
    /** 閉じる処理中か */
    public boolean finishing = false;
    /** (最初に)ロードするURL */
    public String loadUrl = null;
    /** タイトル - null なら未表示*/
    public String title = null;
    /** true = ページ表示 */
    public boolean pageLoaded = false;
    /** onResume で WebView を再開するか */
    public boolean resumable = true;

    /*
     * interfaces
     */

    /** 閉じるときにWebViewを表示したままにするか */
    public abstract boolean shouldKeepWebView();

    /**
     * Simple name of the concrete subclass, set in the instance initializer below.
     */
    private final String tag;

    {
        tag = this.getClass().getSimpleName();
    }

    /*
     * lifecycles
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A WebView paused in onPause is resumed only while resumable is true; reloadPage,
        // onResumeAllowed(true) and setResumableOf can set it back.
        if (resumable)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses unconditionally, so webView must already be set by setupWebView before the
        // fragment is paused.
        webView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart", new Object[0]);
        this.started  = true;
        // Reset here so a fragment that began closing and came back to the foreground walks
        // WebView history on back again; onBackPressed skips history while finishing is true.
        this.finishing = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop", new Object[0]);
        this.started = false;

        // Created lazily and reused, so each onStop overwrites the same Bundle that setupWebView
        // later restores from.
        if (this.savedState == null)
            this.savedState = new Bundle();

        this.webView.saveState(savedState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onStart〜onStop の間のみ保存する
        if (this.started && this.webView != null)
            this.webView.saveState(outState);
    }

    /*
     * 内部メソッド
     */

    /**
     * ナビゲーションボタンの表示を更新する
     *
     * 戻る・進むボタンが押せるかどうかで有効・無効を切り替える
     */
    public final void updateNavButtons() {
        // 「進む」ボタンが押せるかどうかで表示を切り替える
        if (this.webView.canGoForward()) {
            // Called from setupWebView and through refreshNavButtons; backButton and forwardButton
            // must be assigned first.
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setEnabled(false);
        }

        // 「戻る」ボタンが押せるかどうかで表示を切り替える
        if (this.webView.canGoBack()) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
        }
    }

    /**
     * Loads url with the app's aid and uid headers. oemuserid and loginsessionid are added only
     * when both are non-empty in EmtgPreferences; if either is missing, neither is sent. Does
     * nothing before setupWebView has set webView.
     */
    public void loadPage(String url) {
        if (this.webView != null) {
            //ヘッダを作成
            Map<String, String> map = new HashMap<>();
            map.put("X_SMARTPHONE_AID", AppInfo.instance.aid);
            map.put("X_SMARTPHONE_UID", AppInfo.instance.uid);
            String oemUserId = getContext().getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE).getString("emtg_oem_user_id", "");
            String loginSessionId = getContext().getSharedPreferences("EmtgPreferences", Context.MODE_PRIVATE).getString("emtg_login_session_id", "");
            if (!oemUserId.isEmpty() && !loginSessionId.isEmpty()) {
                map.put("oemuserid", oemUserId);
                map.put("loginsessionid", loginSessionId);
            }
            // One fixed mypage URL returns here without loading, after the headers have been
            // built.
            if("https://secure.ticketing.example/sampleband/1/mypage/".equals(url)) {
                return;
            }
            this.webView.loadUrl(url, map);
        }
    }

    public final void showNetworkErrorDialog(){
        // The close button only cancels the dialog; the page and its history are left as they are.
        this.showDialog(R.string.dialog_network_error_title, R.string.dialog_network_error_msg, R.string.dialog_error_btn_close, (dialog, which) -> dialog.cancel());
    }
    /**
     * 受信した電話番号への発信を行う
     * @param needsCheck true = 発信確認ダイアログを表示する
     */
    @Override
    public void dialPhoneNumber(boolean needsCheck) {
        // 一度処理したら削除
        final String tmpPhoneNumber = this.phoneNumber;
        // Cleared before the empty check, so an empty value is also dropped and a repeated call
        // finds nothing to dial.
        this.phoneNumber = null;

        if (TextUtils.isEmpty(tmpPhoneNumber)) {
            Timber.e("phone number empty?", new Object[0]);
            return;
        }

        // With needsCheck, the confirm dialog's listener gets the local copy, because the field is
        // already null by the time the button is pressed.
        if (needsCheck) {
            DialogManager.showCallConfirm(getContext(), tmpPhoneNumber,
                    new ExternalLinkClickListener(this, tmpPhoneNumber)
            );
        } else {
            UrlLauncher.callPhone(getContext(), tmpPhoneNumber);
        }
    }
    /**
     * WebViewを閉じ、このFragmentを終了する
     */
    public void close() {
        // finishing is set before leaving, so if onBackPressed runs during the exit it no longer
        // goes back in history and takes the hide path instead.
        if (!this.shouldKeepWebView()) {
            this.webView.setVisibility(View.INVISIBLE);
        }
        this.finishing = true;
        // Modal pages leave through the activity's back handling; non-modal pages leave through
        // finishFragment.
        if (this.modal) {
            getActivity().onBackPressed();
        } else {
            finishFragment();
        }
    }
    /**
     * 「ログイン情報が無効です」から「OK」ボタン押下時の処理を行う
     */
    @Override
    public void onSessionExpired(){
        // Casts the host to MainActivity, so this throws ClassCastException under any other
        // activity.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.notifyTicketFragments();
        finishFragment();
    }

    /**
     * true が渡されたら onResume で WebView を再開できるようにする
     * @param resumeAllowed
     */
    @Override
    public void onResumeAllowed(boolean resumeAllowed){
        // false is ignored, so resumable can only be turned off through setResumableOf.
        if (resumeAllowed){
            resumable = true;
        }
    }
    /**
     * WebViewを表示しているFragmentの継承先で実装する
     * @param webView WebView
     * @param loadedUrl String
     */
    public void onPageLoaded(WebView webView, String loadedUrl) {

    }
    /**
     * リロードを実行する
     */
    public void reloadPage() {
        // Besides reloading, re-enables resuming in onResume; before setupWebView it does nothing.
        if (this.webView != null) {
            resumable = true;
            this.webView.reload();
        }
    }

    public void setBottomBar(View bottomBar) {
        this.bottomBar = bottomBar;
    }

    public boolean isEmbedded() {
        // Always false in this class.
        return false;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * No-op when setBottomBar was never called; showBottomBar follows the same rule.
     */
    public static void hideBottomBar(BaseWebFragment webBrowserFragment) {
        if (webBrowserFragment.bottomBar != null)
            webBrowserFragment.bottomBar.setVisibility(View.GONE);
    }

    public static void showBottomBar(BaseWebFragment webBrowserFragment) {
        if (webBrowserFragment.bottomBar != null)
            webBrowserFragment.bottomBar.setVisibility(View.VISIBLE);
    }

    public static void requestCallPermission(BaseWebFragment webBrowserFragment) {
        webBrowserFragment.requestCallPermission();
    }
    /**
     * JavaScript から渡された HTML をログに出力する
     *
     * @param html HTML
     */
    @JavascriptInterface
    public void showHTML(String html) {
        // Exposed to page scripts as android_side.showHTML by addJavascriptInterface in
        // setupWebView; it only logs what it receives.
        Timber.d("onCompleted html =" + html, new Object[0]);
    }

    @Override
    public boolean onBackPressed() {

        // Returns true when the back press was used to go back one page; false tells the caller to
        // continue closing. While finishing, history is ignored even when entries exist.
        if (!this.finishing && this.webView.canGoBack()) {
            Timber.d("onBackPressed goBack!", new Object[0]);
            this.webView.goBack();
            return true;
        } else {
            Timber.d("onBackPressed finishWebView!", new Object[0]);

            if (!this.shouldKeepWebView()) {
                // 戻り終わったら非表示にする
                this.webView.setVisibility(View.INVISIBLE);
            }

            return false;
        }
    }

    /**
     * Runs in a fixed order: it assigns the views, applies the arguments, then configures the
     * WebView and restores or loads. When load_url is missing or empty it calls close() and skips
     * all WebView settings and listeners.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(Bundle savedState,
                             WebView webView,
                             ViewGroup container,
                             View closeButton,
                             View backButton,
                             View arrowRedo,
                             View btnUpdate,
                             View knobContainer,
                             View loadingView
    ) {

        this.webView = webView;


        this.backButton = backButton;
        // arrowRedo is the forward button and btnUpdate is reload; setupFromToolBar passes the
        // toolbar views in this order.
        this.forwardButton = arrowRedo;
        this.reloadButton = btnUpdate;
        this.loadingView = loadingView;

        // Defaults to AppInfo's extraValues; a white_list argument read below replaces it.
        if (this.whiteList == null) {
            // 指定されていなければアプリ設定の一覧を使う
            this.whiteList = AppInfo.instance.extraValues;
        }

        // Runs before any restore or load, so the buttons reflect the WebView as it was passed in;
        // refreshNavButtons updates them later.
        updateNavButtons();

        // 要求されたURLを取得
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // ロードするURL
            this.loadUrl = arguments.getString("load_url", "");
            this.modal = arguments.getBoolean("is_modal", true);
            this.autoPlay = arguments.getBoolean("is_autoplay", false);

            final int transitionCode =
                    arguments.getInt("link_transition_mode", LinkTransitionMode.toCode(LinkTransitionMode.NONE));
            // Unknown codes keep NONE; for example, a stored 2 selects FORCE2BROWSER and a stored
            // 7 leaves NONE.
            LinkTransitionMode mode = LinkTransitionMode.NONE;
            for (LinkTransitionMode value : LinkTransitionMode.values()) {
                if (value.code == transitionCode) {
                    mode = value;
                    break;
                }
            }

            this.linkMode = mode;
            // Hides the knob and close button only when is_show_knob is explicitly false;
            // createArguments always writes true.
            if (arguments.getBoolean("is_show_knob", true) == false) {
                knobContainer.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }

            if (arguments.containsKey("white_list")) {
                this.whiteList = arguments.getStringArrayList("white_list");
            }

            if (arguments.containsKey("load_title")) {
                this.title = arguments.getString("load_title");
            }

        }

        // モーダル表示のときだけタイトルバーを表示
        if (this.modal) {
            // The title bar container is shown only for modal pages; the title text is set even
            // when it is hidden.
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.title)) {
            TextView toolBarOfTitle = container.findViewById(R.id.title);
            toolBarOfTitle.setText(this.title);
        }

        if (TextUtils.isEmpty(this.loadUrl)) {
            // URLがない
            Timber.e("EXTRA_LOAD_URL null!", new Object[0]);
            this.close();
        } else {

            final WebSettings ws = this.webView.getSettings();
            // JavaScript is needed for the android_side interface registered below.
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true); // ローカルストレージ有効

            if (this.autoPlay) {
                // 動画の自動再生
                ws.setMediaPlaybackRequiresUserGesture(false);
            }
            // JavaScript から android_side という名前で呼び出せる
            this.webView.addJavascriptInterface(this, "android_side");

            // UserAgentを変更
            appendUserAgent(this.webView);

            //ツールバーの「戻る」ボタン押下時の処理
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("arrowUndo click!", new Object[0]);

                    if (BaseWebFragment.this.webView.canGoBack()) {
                        Timber.d("arrowUndo back!", new Object[0]);
                        BaseWebFragment.this.webView.goBack();
                    }
                }
            });

            //ツールバーの「進む」ボタン押下時の処理
            this.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("arrowRedo click!", new Object[0]);

                    if (BaseWebFragment.this.webView.canGoForward()) {
                        Timber.d("arrowRedo forward!", new Object[0]);
                        BaseWebFragment.this.webView.goForward();
                    }
                }
            });

            //ツールバーの「更新」ボタン押下時の処理
            this.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("btnUpdate click!", new Object[0]);
                    reloadPage();
                }
            });

            // Installed before the restore or load below, so the first navigation already goes
            // through this client.
            this.webView.setWebViewClient(new PageWebViewClient(this, container));

            // A Bundle passed by the caller takes precedence over the one kept from onStop.
            if (savedState != null)
                this.savedState = savedState;

            boolean hasRestored = this.savedState != null;

            if (hasRestored) {
                // restoreState returns null when nothing could be restored; that case falls back
                // to a fresh load.
                final WebBackForwardList history = this.webView.restoreState(this.savedState);
                if (history == null) {

                    Timber.e("onCreateView : restore failed!", new Object[0]);

                    // In FORCE2BROWSER mode a failed restore also clears the cache before the
                    // fresh load.
                    if (LinkTransitionMode.FORCE2BROWSER.equals(this.linkMode)) {
                        this.webView.clearCache(true);
                    }

                    hasRestored = false;

                } else {

                    Timber.e("onCreateView : restore success, history.getSize() = " + history.getSize(), new Object[0]);

                    if (LinkTransitionMode.FORCE2BROWSER.equals(this.linkMode)) {
                        // Only in FORCE2BROWSER mode: zero restored entries count as a failure and
                        // trigger a fresh load, one entry is reloaded, and two or more are shown
                        // as restored.
                        if (history.getSize() == 0) {
                            // 空履歴ならキャッシュを消して読み込み直す
                            this.webView.clearCache(true);
                            hasRestored = false;
                        } else if (history.getSize() == 1) {
                            this.webView.reload();
                        }
                    }

                }
            }

            // 復元できなかった場合だけロードする
            if (!hasRestored) {
                // loadPage adds the identification headers to this first load.
                loadPage(loadUrl);
            }

        }
    }
    /**
     * 遷移先URLを外部ブラウザで開くかを {@link #whiteList} 等から判定する
     * @param url 遷移先URL
     * @param whiteList WebViewで表示してよいURL一覧
     * @return true(外部ブラウザで開く) or false(WebViewで表示する)
     */
    private static boolean checkUrlByWhiteList(Uri url, List<String> whiteList) {

        // judgeUrlType results 0, 1 and 3 stay in the WebView without consulting the whitelist.
        final int urlType = UrlLauncher.judgeUrlType(url.toString());
        if (urlType == 0 || 3 == urlType || 1 == urlType) {
            Timber.d("ticket url. ignored" + url.toString(), new Object[0]);
            return false;

        } else if (url.toString().startsWith(AppInfo.getPackageName() + "://")) {
            Timber.d("invalid csutom scheme. ignored" + url.toString(), new Object[0]);
            return false;

        } else if (url.toString().contains("_normalbrowse_=1")) {
            Timber.d("launch browser parameter found = " + url.toString(), new Object[0]);
            return true;
        }

        Timber.d("other url" + url.toString(), new Object[0]);

        // Entries are tried in order, and the first rule that accepts the URL returns false; the
        // list must not be null.
        for (final String urlRegex : whiteList) {
            Timber.d("url = " + urlRegex, new Object[0]);

            // The entry must match the whole URL string (matches, not find). An entry that is not
            // a valid regex throws here, outside the try below.
            boolean blnMatch = Pattern.compile(urlRegex).matcher(url.toString()).matches();
            Timber.d("blnMatch = " + blnMatch, new Object[0]);

            if (blnMatch) {
                Timber.d("match! found = true", new Object[0]);
                return false;
            }

            // After AppInfo is initialized, an entry also counts as a plain prefix of the URL;
            // before that, the entry is searched for anywhere in the host name instead.
            if (AppInfo.instance.initialized) {
                // 前方一致で判定する
                if (url.toString().startsWith(urlRegex)) return false;
            } else {
                try {
                    // ホスト名で判定する
                    final String urlHost = url.getHost();

                    final Pattern pattern = Pattern.compile(urlRegex);
                    final Matcher matcher = pattern.matcher(urlHost);
                    final boolean isFind = matcher.find();
                    if (isFind) {
                        final String hostResult = matcher.group();
                        if (TextUtils.isEmpty(hostResult) == false) {
                            return false;
                        }
                    } else {
                        // A miss is thrown and caught at once, so it is only logged and the loop
                        // moves on. A URL with no host also lands in the catch, because the
                        // matcher gets null.
                        throw new NoSuchElementException("Not found pattern : " + urlRegex);
                    }

                } catch (Exception e) {
                    Timber.e("match error : " + e.toString(), new Object[0]);
                }
            }
        }

        // 一覧に無ければ外部ブラウザで開く
        Timber.d("not found in white list = " + url.toString(), new Object[0]);
        return true;
    }

    /**
     * Returns true only when an external app was actually started. The link mode can override the
     * whitelist: FORCE2BROWSER always opens externally, and HTTP2BROWSER does so only for the http
     * scheme, leaving https to the whitelist result. If openUri fails, false is returned even
     * though an external open was chosen.
     */
    public static boolean shouldOverrideUrl(Context context, List<String> whiteList, Uri url, LinkTransitionMode linkMode) {
        boolean launchExternalApp = checkUrlByWhiteList(url, whiteList);
        if (linkMode != null) {
            if (LinkTransitionMode.FORCE2BROWSER.equals(linkMode)) {
                Timber.d("force launch browser : " + url, new Object[0]);
                launchExternalApp = true;
            } else if (LinkTransitionMode.HTTP2BROWSER.equals(linkMode) && url.getScheme().equals("http")) {
                Timber.d("found http, launch browser : " + url, new Object[0]);
                launchExternalApp = true;
            }
        }

        if (launchExternalApp) {
            // 外部アプリケーションを起動する
            if (UrlLauncher.openUri(context, url)) {
                // 起動したのでtrue
                Timber.d("launch browser : " + url, new Object[0]);
                return true;
            }
        }

        return false;
    }

    public static void refreshNavButtons(BaseWebFragment webBrowserFragment) {
        webBrowserFragment.updateNavButtons();
    }

    public static void showNetworkError(BaseWebFragment webBrowserFragment) {
        webBrowserFragment.showNetworkErrorDialog();
    }

    public final Fragment asActivityHost() {
        return this;
    }

    public static Fragment hostOf(BaseWebFragment webBrowserFragment) {
        return webBrowserFragment.asActivityHost();
    }

    /**
     * Stores the number for a later dialPhoneNumber or permission result and returns the argument
     * unchanged.
     */
    public static String setPhoneNumber(BaseWebFragment webBrowserFragment, String phoneNumber) {
        webBrowserFragment.phoneNumber = phoneNumber;
        return phoneNumber;
    }

    public static View getLoadingView(BaseWebFragment webBrowserFragment) {
        return webBrowserFragment.loadingView;
    }

    /**
     * Returns the value it stored, as setResumableOf does.
     */
    public static boolean setPageLoaded(BaseWebFragment webBrowserFragment, boolean isLoaded) {
        webBrowserFragment.pageLoaded = isLoaded;
        return isLoaded;
    }

    public static boolean isResumable(BaseWebFragment webBrowserFragment) {
        return webBrowserFragment.resumable;
    }

    public static boolean setResumableOf(BaseWebFragment webBrowserFragment, boolean isResumable) {
        webBrowserFragment.resumable = isResumable;
        return isResumable;
    }

    public static LinkTransitionMode getLinkMode(BaseWebFragment webBrowserFragment) {
        return webBrowserFragment.linkMode;
    }

    public static List<String> getWhiteList(BaseWebFragment webBrowserFragment) {
        return webBrowserFragment.whiteList;
    }

    /**
     * UserAgent の末尾にアプリ用の文字列を追加する
     */
    public static void appendUserAgent(WebView webView) {
        // Appends to the current string, so calling this twice on the same WebView adds the suffix
        // twice.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + AppInfo.getUserAgentSuffix());
    }

    /**
     * WebView表示用の引数Bundleを作成する
     */
    public static Bundle createArguments(final String url,
                                         final ArrayList<String> whiteList,
                                         final boolean isModal,
                                         final boolean isAutoPlay,
                                         final LinkTransitionMode linkMode,
                                         final String title
                                         ) {

        // Writes the keys setupWebView reads. is_show_knob is always true here. whiteList and
        // title are written only when non-null, so setupWebView's containsKey checks keep its
        // defaults. A null linkMode throws in toCode.
        Bundle args = new Bundle();
        // required
        args.putString("load_url", url);
        args.putBoolean("is_autoplay", isAutoPlay);
        args.putBoolean("is_modal", isModal);
        args.putInt("link_transition_mode", LinkTransitionMode.toCode(linkMode));
        args.putBoolean("is_show_knob", true);

        // optional
        if (whiteList != null)
            args.putStringArrayList("white_list", whiteList);

        // optional
        if (title != null)
            args.putString("load_title", title);

        return args;
    }

    /**
     * ツールバーのViewを使って WebView を初期化し、閉じるボタンを設定する
     * @param savedState 保存されていた状態
     * @param webView WebView
     * @param loadingView ローディング表示
     * @param webViewToolBar ツールバー
     */
    public void setupFromToolBar(Bundle savedState, WebView webView, View loadingView, WebViewToolBar webViewToolBar) {
        // Maps the toolbar binding onto setupWebView: titleBar is the title container, arrowUndo
        // is back, arrowRedo is forward and btnUpdate is reload.
        WebToolbarBinding toolBar = webViewToolBar.getViewWebFragmentToolBar();
        // Builds an EmtgHelper from the context without keeping a reference to it.
        new EmtgHelper(getContext());
        setupWebView(savedState, webView, toolBar.titleBar, toolBar.closeButton, toolBar.arrowUndo,
                toolBar.arrowRedo, toolBar.btnUpdate, toolBar.knobContainer, loadingView);
        // The close listeners are attached after setupWebView returns, so they exist even when
        // setupWebView already called close() for a missing URL.
        toolBar.closeButton.setOnClickListener(view -> {
            Timber.d("closeButton click!", new Object[0]);
            close();
        });
        toolBar.closeKnob.setOnClickListener(view -> {
            Timber.d("closeKnob click!", new Object[0]);
            close();
        });
    }

    /**
     * True for a page that is itself the modal and shows the knob (the "is_show_knob" argument,
     * true when absent): the iPASS login stays in it. A tab's or menu's page opens the login modal.
     */
    public boolean shouldShowKnob() {
        return modal && (getArguments() == null || getArguments().getBoolean("is_show_knob", true));
    }

    /** Asks for CALL_PHONE; the received phoneNumber is dialed once it is granted. */
    public void requestCallPermission() {
        // Request code 1 is the value onRequestPermissionsResult checks.
        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because only CALL_PHONE is requested. On grant, the
        // confirm dialog still appears since needsCheck is true; on denial, phoneNumber stays set
        // until the next dialPhoneNumber call.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            dialPhoneNumber(true);
        }
    }
}
