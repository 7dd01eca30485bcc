/*
 * Offers the screen three outcomes to show (empty, a news list or an error), plus the loading
 * switch.
 */
package app.contract;

import app.support.ErrorFactory;
import app.viewmodel.NewsListViewModel;

/**
 * A news or shows screen that NewsFetcher fills.
 */
public interface NewsView {
    void showEmpty();

    void showNews(NewsListViewModel news);

    void showError(ErrorFactory.ErrorInfo error);

    void setLoading(boolean loading);
}
