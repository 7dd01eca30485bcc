/*
 * Chooses a player from the form of the URL: an rtsp scheme or a media-file extension gets a
 * VideoView with playback controls, and anything else gets a JavaScript-enabled WebView.
 * isAutoPlay turns the saved setting and the current network into one flag, and both paths use it.
 * onDestroyView stops or destroys whichever view was made.
 */
package jp.co.jalmevel.emtgapp.fragments.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.client.core.common.preference.PreferenceStore.AutoPlayMode;
import timber.log.Timber;

/**
 * Plays "load_url" full screen: a stream or media file in a VideoView, any other URL (the player
 * page) in a WebView. Playback starts by itself as the "movie_auto_play" setting says.
 */
public class MovieFragment extends Fragment {

    public String loadUrl;
    public WebView webView;
    public VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key fall back to an empty URL.
        loadUrl = getArguments() == null ? "" : getArguments().getString("load_url", "");
        boolean autoPlay = isAutoPlay(requireContext());
        Timber.d("MovieFragment load : " + loadUrl + " autoPlay : " + autoPlay, new Object[0]);
        Uri uri = Uri.parse(loadUrl);
        // Only the path is tested, lowercased, so a query cannot hide the extension: the path
        // "/a/clip.MP4" with "?t=1" after it still matches mp4. A null path counts as empty.
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if ("rtsp".equals(uri.getScheme()) || path.matches(".*\\.(mp4|m3u8|webm|3gp|mkv)")) {
            videoView = new VideoView(requireContext());
            videoView.setMediaController(new MediaController(requireContext()));
            videoView.setVideoURI(uri);
            if (autoPlay) {
                videoView.start();
            }
            return videoView;
        }
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Web media may start without a tap only when auto play is on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(loadUrl);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only one of the two views exists, so each is checked before it is released.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /** AUTO_PLAY always, WIFI_ONLY while the active network is Wi-Fi, any other mode never. */
    public static boolean isAutoPlay(Context context) {
        // The default is the stored string for WIFI_ONLY, so an unset preference behaves as Wi-Fi
        // only.
        String defaultMode = context.getString(AutoPlayMode.getResId(AutoPlayMode.WIFI_ONLY));
        AutoPlayMode mode = AutoPlayMode.fromPref(context,
                PreferenceManager.getDefaultSharedPreferences(context).getString("movie_auto_play", defaultMode));
        if (mode != AutoPlayMode.WIFI_ONLY) {
            return mode == AutoPlayMode.AUTO_PLAY;
        }
        // With no active network the result is null, and the method returns false.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
