/*
 * Feeds the shared list from NewsFetcher. fetch picks the shows list or the latest news by the
 * "shows" argument, showNews maps entries to rows, and showEmpty ends paging so an empty list
 * shows its empty state.
 */
package app.ui.screen;

import android.os.Bundle;

import app.api.subscriber.NewsFetcher;
import app.contract.NewsView;
import app.viewmodel.NewsListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list, or with the "shows" argument the live shows (news category "15").
 */
public class NewsScreen extends ListScreen implements NewsView {

    public NewsFetcher fetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new NewsFetcher(api());
        fetcher.view = this;
    }

    @Override
    public void fetch(String page, boolean force) {
        if (getArguments() != null && getArguments().getBoolean("shows")) {
            fetcher.fetchShowsList("15", page, force);
        } else {
            fetcher.fetchLatestNews("", page, force);
        }
    }

    @Override
    public void showEmpty() {
        // Ends paging; when no rows have arrived, render shows the empty view.
        updateEmptyState();
    }

    @Override
    public void showNews(NewsListViewModel model) {
        // The same test as fetch, so each row's date matches the list that was requested.
        boolean shows = getArguments() != null && getArguments().getBoolean("shows");
        List<Row> list = new ArrayList<>();
        for (NewsListViewModel.NewsInfo info : model.mNewsInfoArray) {
            // A show is dated by its event start time.
            list.add(new Row(info.index, info.title, shows ? info.eventStartTime : info.startTime, info.thumbnail, info.detailUrl, null));
        }
        showRows(list);
    }
}
