/*
 * Handles a fragment's WebView events in two ways: it decides which navigations the app takes
 * over, and it tracks whether the current page failed to load. onPageStarted records the URL and
 * resets pageLoadOk. The error callbacks clear pageLoadOk only when the failing URL equals that
 * recorded URL. onPageFinished uses the flag to show either the page or the loading view with a
 * network error, then clears the URL. shouldOverrideUrl tries close links, login links, custom
 * schemes, phone and mail links and PDFs in that order, then defers to BaseWebFragment's whitelist
 * rule.
 */
package app.ticket.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gogovanillas.sp.R;

import app.support.DialogManager;
import app.support.UrlLauncher;
import app.client.core.common.view.contract.AddPointView;
import app.client.core.common.view.contract.WebActivity;

import common.log.AppLog;

public class PageWebViewClient extends WebViewClient {
    public final BaseWebFragment fragment;
    public final ViewGroup container;

    public PageWebViewClient(BaseWebFragment fragment, ViewGroup container) {
        super();
        this.fragment = fragment;
        this.container = container;
    }

    // ページ読み込み成否
    public boolean pageLoadOk = true;
    /**
     * Non-null only between onPageStarted and onPageFinished, so an error reported outside a page
     * load never matches it.
     */
    public String currentUrl = null;

    /**
     * Always returns false; it only writes label=url to the debug log, with (null) for a missing
     * URL.
     */
    public final boolean logUrl(String label, Uri url) {
        String message = label + "=" + (url == null ? "(null)" : url.toString());
        AppLog.logger.d(message);
        return false;
    }

    // 読み込み失敗しているかもチェック
    public final void checkLoadError(Uri url) {
        String eventUrl = url.toString();
        if (eventUrl.equals(currentUrl)) {
            AppLog.logger.d("load page failed : " + currentUrl);
            pageLoadOk = false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String errorUrl = error.getUrl();
        String errorHost = TextUtils.isEmpty(errorUrl) ? null : Uri.parse(errorUrl).getHost();
        // Only this host is matched case-insensitively here; every other host gets the default
        // WebViewClient handling.
        if ("stg-sampleartist.staging.example".equalsIgnoreCase(errorHost)) {
            handler.cancel();   //sslエラーは無視しない
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The host is matched by substring here, unlike the equality check in onReceivedSslError.
        if (!TextUtils.isEmpty(host) && host.contains("stg-sampleartist.staging.example")) {
            handler.proceed("<basic-auth-user>", "<basic-auth-password>");   //BASIC認証
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        logUrl("onReceivedLoginRequest:" + realm, null);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        logUrl("onReceivedHttpError", request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The older String overload is funnelled into the same Uri-based logic as the
        // WebResourceRequest overload.
        return shouldOverrideUrl(view, Uri.parse(url));
    }

    public final boolean shouldOverrideUrl(WebView view, Uri url) {
        logUrl("shouldOverrideUrlLoading", url);

        // Close links are only intercepted when the hosting activity is a WebActivity; otherwise
        // they go through the checks below.
        if ((fragment.getActivity() instanceof WebActivity)) {
            if (url.toString().startsWith("http://artistappwebviewclose/")) {
                AppLog.logger.d("WebView Close url: " + url);
                String snsUid = "";
                String urlString = url.toString();
                if (!TextUtils.isEmpty(urlString) && urlString.indexOf("sns_uid=") >= 0) {
                    // Taking the last piece keeps everything after the final marker; e.g.
                    // ...?a=1&sns_uid=42 gives 42, ...?sns_uid=42&x=1 gives 42&x=1, and a trailing
                    // sns_uid= leaves snsUid empty because limit 0 drops the empty last piece.
                    String[] queryArray = urlString.split("sns_uid=", 0);
                    if (1 < queryArray.length) {
                        snsUid = queryArray[queryArray.length - 1];
                    }
                }
                ((WebActivity) fragment.getActivity()).onWebViewClosed(snsUid);
                return true;
            }
        }

        boolean isIpassLogin = false;

        String urlString = url.toString();
        if (!TextUtils.isEmpty(urlString) && urlString.indexOf("https://secure.platform.example/sampleartist/1/login/") >= 0) {
            // A login URL counts only when it carries a ?url= part with something after it; a bare
            // trailing ?url= splits into one piece after limit 0 drops the empty remainder.
            String[] queryArray = urlString.split("\\?url=", 0);
            if (1 < queryArray.length) {
                isIpassLogin = true;
            }
        }

        // If no branch below returns, e.g. when the activity is not a WebActivity, the URL
        // continues to the custom scheme and link checks.
        if (isIpassLogin) {

            if (BaseWebFragment.isResumable(fragment)) {
                // iPASS接続の要求
                if (fragment.shouldShowKnob()) {
                    // While the knob is shown the navigation is swallowed and nothing is opened.
                    return true;
                } else if (fragment.getActivity() instanceof WebActivity) {
                    // Cleared before the modal opens, so later login links take the else branch
                    // and close the web view until resuming is allowed again.
                    BaseWebFragment.setResumableOf(fragment, false);

                    String target = "";
                    String[] urlSpiltArray = url.toString().split("https://secure.platform.example/sampleartist/1/login/");
                    if (1 < urlSpiltArray.length && !TextUtils.isEmpty(urlSpiltArray[1])) {
                        target = urlSpiltArray[1];
                    }

                    WebActivity activity = (WebActivity) fragment.getActivity();
                    activity.showModal(fragment, "myapp:///ticketsdk/ipass_login/sampleartist" + target);
                    return true;
                }
            } else if (fragment.getActivity() instanceof WebActivity) {
                WebActivity activity = (WebActivity) fragment.getActivity();
                // A login request while not resumable closes the web view with an empty sns uid.
                activity.onWebViewClosed("");
                return true;
            }
        } else {

            urlString = url.toString();
            // The exact login URL without a query is redirected to the menu page inside the same
            // fragment.
            if (!TextUtils.isEmpty(urlString) && urlString.equals("https://secure.platform.example/sampleartist/1/login/")) {
                fragment.getActivity().getApplicationContext();
                String menuUrl = "https://npf.platform.example/menu/sampleartist".replace("https://npf.platform.example", "https://npf.platform.example");
                fragment.loadPage(menuUrl);
                return true;
            }
        }

        // The activity gets the first chance at custom schemes; if it handles the URL, the WebView
        // does not load it.
        if (fragment.getActivity() instanceof AddPointView && ((AddPointView) fragment.getActivity()).handleUri(url)) {
            AppLog.logger.d("Found custom scheme : " + url);
            return true;
        }

        String scheme = url.getScheme();
        if (scheme.equals("tel")) {
            // Strips the four-character "tel:" prefix; e.g. tel:0312345678 gives 0312345678.
            final String phoneNumber = url.toString().substring(4);
            int perInt = ContextCompat.checkSelfPermission(fragment.getContext(), android.Manifest.permission.CALL_PHONE);
            if (perInt != PackageManager.PERMISSION_GRANTED) {
                // 許可がないので、先に許可ダイアログを開く
                BaseWebFragment.setPhoneNumber(fragment, phoneNumber);
                // The number was stored on the fragment just before, so it is available when the
                // permission result comes back.
                BaseWebFragment.requestCallPermission(fragment);
            } else {
                // With permission already granted, the call is placed only after the user confirms
                // the dialog.
                DialogManager.showCallConfirm(fragment.getContext(), phoneNumber, (di, which) -> {
                    UrlLauncher.callPhone(fragment.getContext(), phoneNumber);
                });
            }
            return true;
        } else if (scheme.equals("mailto")) {
            UrlLauncher.sendTo(fragment.getContext(), url);
            return true;
        }

        // Only URLs ending exactly in .pdf match, so a PDF link with a query string or fragment
        // falls through to the whitelist check.
        if(url.toString().endsWith(".pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(url,"application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                fragment.startActivity(intent);
            } catch (Exception e) {
                // 外部ブラウザが無いときや、PDFをサポートしていないスマフォ動作のときCrashしないように try/catchを入れる。
                // 端末側の表示動作に委ねる。
            }
            // True even when no app could open the PDF, so the WebView never tries to load it
            // itself.
            return true;
        }
        // Everything not handled above is decided by the fragment's whitelist and link transition
        // mode.
        return BaseWebFragment.shouldOverrideUrl(fragment.getContext(), BaseWebFragment.getWhiteList(fragment),url, BaseWebFragment.getLinkMode(fragment));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrl(view, request.getUrl());
    }

    /**
     * @param view WebView
     */
    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode,  String description,  String failingUrl) {
        // Both error overloads log and run the same page-failure check.
        logUrl("onReceivedError", Uri.parse(failingUrl));
        checkLoadError(Uri.parse(failingUrl));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        logUrl("onReceivedError", request.getUrl());
        checkLoadError(request.getUrl());
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logUrl("onPageStarted", Uri.parse(url));

        // Navigation buttons are refreshed at both start and finish so they reflect the history
        // during and after the load.
        BaseWebFragment.refreshNavButtons(fragment);

        // ロード失敗状態の初期化
        pageLoadOk = true;

        // 読み込み失敗検出用url保存
        currentUrl = url;

        // ロード開始時にボトムバーを表示
        BaseWebFragment.showBottomBar(fragment);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        logUrl("onPageFinished", Uri.parse(url));

        BaseWebFragment.refreshNavButtons(fragment);

        // An empty title leaves the previous title text in place.
        String title = view.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView tv = container.findViewById(R.id.title);

            fragment.getActivity().getApplicationContext();
            String myPageUrl = "https://npf.platform.example/menu/sampleartist".replace("https://npf.platform.example", "https://npf.platform.example");
            // A title equal to the menu URL is replaced by MY PAGE.
            if (title.equals(myPageUrl)) {
                title = "MY PAGE";
            }
            tv.setText(title);
        }

        // setPageLoaded receives false after a successful load and true after a failed one; the
        // loading view is hidden or shown to match.
        if (pageLoadOk) {
            BaseWebFragment.setPageLoaded(fragment, false);
            if (BaseWebFragment.getLoadingView(fragment) != null) {
                BaseWebFragment.getLoadingView(fragment).setVisibility(View.GONE);
            }
        } else {
            BaseWebFragment.setPageLoaded(fragment, true);
            if (BaseWebFragment.getLoadingView(fragment) != null) {
                BaseWebFragment.getLoadingView(fragment).setVisibility(View.VISIBLE);
            }
            BaseWebFragment.showNetworkError(fragment);
        }

        // 読み込み検出用とりやめ
        currentUrl = null;

        // Called after the load state and loading view are updated, and before the bottom bar is
        // hidden.
        fragment.onPageLoaded(view, url);

        // ロード完了時にボトムバー非表示
        BaseWebFragment.hideBottomBar(fragment);
    }
}
