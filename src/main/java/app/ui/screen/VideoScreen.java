/*
 * Feeds the shared list from VideoFetcher, always requesting category "1". showList maps each
 * MovieInfo to a row carrying its player URL, and onError hands failures to the list's error state
 * so the retry button appears.
 */
package app.ui.screen;

import android.os.Bundle;

import app.api.subscriber.VideoFetcher;
import app.contract.VideoView;
import app.support.ErrorFactory;
import app.viewmodel.MovieInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie list (category "1"); a row opens its player URL full screen.
 */
public class VideoScreen extends ListScreen implements VideoView {

    public VideoFetcher fetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new VideoFetcher(api());
        fetcher.view = this;
    }

    @Override
    public void fetch(String page, boolean force) {
        fetcher.fetchVideoList("1", page, force);
    }

    public void showList(List<MovieInfo> infos) {
        List<Row> list = new ArrayList<>();
        for (MovieInfo info : infos) {
            // A non-empty player URL makes a tap open the full-screen player instead of the detail
            // URL.
            list.add(new Row(info.index, info.title, info.startTime, info.thumbnail, info.detailUrl, info.playerUrl));
        }
        showRows(list);
    }

    public void onError(ErrorFactory.ErrorInfo errorInfo) {
        showError(errorInfo);
    }
}
