/*
 * Loads news lists and show lists on an I/O thread, stores freshly fetched lists in ResponseCache,
 * and hands them to a NewsView on the main thread as a NewsListViewModel. When the first element
 * is null it calls showEmpty instead. fetchLatestNews delegates to fetchNewsList with fixed
 * version and plan values. fetchNewsList caches by plan via addNews, while fetchShowsList caches
 * by type via addNews15. Both flows set loading on subscribe and clear it on error or completion.
 */
package app.api.subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.support.ErrorFactory;
import app.viewmodel.NewsListViewModel;

import app.contract.FetchCallback;
import app.contract.NewsView;

import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse;

public class NewsFetcher implements FetchCallback<NewsView> {
    public static final String TAG = "da";

    public final ApiClient api;

    /**
     * Must be assigned before a fetch, because both subscribe handlers call setLoading on it
     * without a null check. The other handlers do nothing when it is null.
     */
    public NewsView view;

    public NewsFetcher(final ApiClient api) {
        this.api = api;
    }

    public static void storeShowsList(final String type, final List<EmtgNewsResponse> emtgNewsResponses) throws Exception {
        Timber.d("fetchShowsList doOnNext()");
        // get(0) requires a non-empty list; the first element's isMyCached() flag decides for the
        // whole list.
        EmtgNewsResponse emtgNewsResponse = emtgNewsResponses.get(0);

        // Only responses that did not come from the cache are stored
        if (emtgNewsResponse != null && !emtgNewsResponse.isMyCached()) {
            ResponseCache.getInstance().addNews15(type, emtgNewsResponses);
        }
    }

    public void handleShowsListNext(final List<EmtgNewsResponse> emtgNewsResponses) throws Exception {
        Timber.d(TAG, "fetchShowsList onNext()");
        // A null first element means an empty result, so showEmpty replaces showNews and no view
        // model is built.
        if (emtgNewsResponses.get(0) == null) {
            if (this.view != null) {
                this.view.showEmpty();
            }
        } else {
            NewsListViewModel newsViewModel = new NewsListViewModel(emtgNewsResponses);
            if (this.view != null) {
                this.view.showNews(newsViewModel);
            }
        }
    }

    public void handleShowsListError(final Throwable throwable) throws Exception {
        Timber.e(TAG, "fetchShowsList onError,, err=" + throwable.toString());
        if (this.view != null) {
            this.view.showError(ErrorFactory.createOtherError());

            // Loading is cleared here as well as on completion, since RxJava ends a stream with
            // either onError or onComplete, not both.
            this.view.setLoading(false);
        }
    }

    public void handleShowsListCompleted() throws Exception {
        Timber.d(TAG, "fetchShowsList onCompleted()");
        if (this.view != null) {
            this.view.setLoading(false);
        }
    }

    public void handleShowsListSubscribe(final Disposable disposable) throws Exception {
        Timber.d(TAG, "fetchShowsList onSubscribe()");
        this.view.setLoading(true);
    }

    public void fetchLatestNews(final String type, final String page, final boolean forceFetch) {
        // Only fixes the version and plan arguments; type, page and forceFetch pass through
        // unchanged.
        fetchNewsList("v1", "4", type, page, forceFetch);
    }

    /**
     * Same flow as fetchShowsList but with inline handlers, and cached under plan rather than
     * type.
     */
    public final void fetchNewsList(final String v, final String plan, final String type, final String page, final boolean forceFetch) {
        api.getNewsList(v, plan, type, page,forceFetch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(emtgNewsResponses -> {
                    Timber.d("fetchNewsList doOnNext()");
                    EmtgNewsResponse emtgNewsResponse = emtgNewsResponses.get(0);

                    // Lists that came from the cache are not written back.
                    if (emtgNewsResponse != null && !emtgNewsResponse.isMyCached()) {
                        ResponseCache.getInstance().addNews(plan, emtgNewsResponses);
                    }
                })
                .subscribe(
                        emtgNewsResponses -> {
                            Timber.d(TAG, "fetchNewsList onNext()");
                            if (emtgNewsResponses.get(0) == null) {
                                if (NewsFetcher.this.view != null) {
                                    NewsFetcher.this.view.showEmpty();
                                }
                            } else {
                                NewsListViewModel newsViewModel = new NewsListViewModel(emtgNewsResponses);
                                if (NewsFetcher.this.view != null) {
                                    NewsFetcher.this.view.showNews(newsViewModel);
                                }
                            }
                        }, throwable -> {
                            Timber.e(TAG, "fetchNewsList onError,, err=" + throwable.toString());
                            if (NewsFetcher.this.view != null) {
                                ErrorFactory.ErrorInfo error = ErrorFactory.createOtherError();

                                NewsFetcher.this.view.showError(error);

                                NewsFetcher.this.view.setLoading(false);
                            }
                        },

                        () -> {
                            Timber.d(TAG, "fetchNewsList onCompleted()");
                            if (NewsFetcher.this.view != null) {
                                NewsFetcher.this.view.setLoading(false);
                            }
                        },
                        disposable -> {
                            Timber.d(TAG, "fetchNewsList onSubscribe()");
                            NewsFetcher.this.view.setLoading(true);
                        }
                );
    }

    /**
     * Fetches one page of shows, the news of category type ("15").
     */
    public void fetchShowsList(final String type, final String page, final boolean force) {
        api.getShowsList(type, page, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> storeShowsList(type, list))
                .subscribe(this::handleShowsListNext, this::handleShowsListError, this::handleShowsListCompleted, this::handleShowsListSubscribe);
    }
}
