/*
 * Feeds the HOME top list from TopListSubscriber. fetch turns the list's page into an offsetId and
 * page through the slot helpers, addTopInfoArray appends the mapped rows, and onDataLoaded ends
 * paging.
 */
package app.ui.top;

import android.os.Bundle;

import app.api.subscriber.TopListSubscriber;
import app.ui.screen.ListScreen;
import app.view.TopListView;
import app.viewmodel.TopListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The top list on HOME. The first page goes under an empty offsetId, later ones after the first
 * page's last row.
 */
public class TopListFragment extends ListScreen implements TopListView {

    public TopListSubscriber subscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber = new TopListSubscriber(api());
        subscriber.view = this;
    }

    @Override
    public void fetch(String page, boolean force) {
        // Page "3" asks for page "2" after offsetId, the last index of page 1.
        subscriber.fetchTopList(slotKey(page), slotPage(page), force);
    }

    public void addTopInfoArray(TopListViewModel model) {
        List<Row> list = new ArrayList<>();
        for (TopListViewModel.TopInfo info : model.mTopInfoArray) {
            list.add(new Row(info.index, info.title, info.startTime, info.thumbnail, info.detailUrl, info.playerUrl));
        }
        showRows(list);
    }

    /** No more data. */
    public void onDataLoaded() {
        updateEmptyState();
    }
}
