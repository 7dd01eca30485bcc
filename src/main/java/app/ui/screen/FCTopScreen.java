/*
 * Feeds the shared list from FCTopFetcher. fetch maps the list's page number to a dptCode and page
 * through ListScreen's slot helpers, and showFCTopList turns each entry into a row.
 */
package app.ui.screen;

import android.os.Bundle;

import app.api.subscriber.FCTopFetcher;
import app.contract.FCTopView;
import app.viewmodel.FCTopListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan-club top list. The first page goes under an empty dptCode, later ones after the first
 * page's last row.
 */
public class FCTopScreen extends ListScreen implements FCTopView {

    public FCTopFetcher fetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new FCTopFetcher(api());
        fetcher.view = this;
    }

    @Override
    public void fetch(String page, boolean force) {
        fetcher.fetchFCTopList(slotKey(page), slotPage(page), force);
    }

    public void showFCTopList(FCTopListViewModel model) {
        List<Row> list = new ArrayList<>();
        for (FCTopListViewModel.FCTopInfo info : model.mFCTopInfoArray) {
            // Entries with a player URL open the movie player on tap instead of the detail page.
            list.add(new Row(info.mIndex, info.mTitle, info.mStartTime, info.thumbnail, info.mDetailUrl, info.mPlayerUrl));
        }
        showRows(list);
    }
}
