/*
 * Loads blog lists, alone or paired with blog categories, on an I/O thread and delivers them to a
 * BlogScreen on the Android main thread. Each stream first passes a blog list to ResponseCache
 * when it did not come from the cache. It then shows categories, blogs or an empty state, and
 * toggles the view's loading flag on subscribe, error and completion. All handlers share the view
 * field and cast it to BlogScreen, so the view assigned must be a BlogScreen.
 */
package app.api.subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import androidx.core.util.Pair;
import io.reactivex.Observable;

import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.support.ErrorFactory;
import app.viewmodel.BlogCategoryListViewModel;
import app.viewmodel.BlogListViewModel;

import app.ui.screen.BlogScreen;
import app.contract.ContentView;
import app.contract.FetchCallback;

import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogCategoryResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogResponse;

public class BlogFetcher implements FetchCallback<ContentView> {
    public static final String TAG = "Y";

    public final ApiClient api;

    /**
     * Set by the caller. The subscribe handlers use it without a null check, so it must be
     * assigned before a fetch starts; the other handlers skip their work when it is null.
     */
    public ContentView view;

    public BlogFetcher(final ApiClient api) {
        this.api = api;
    }

    /**
     * Caches the blog list held in first under targetUid. The list must have at least one element,
     * because get(0) is read unguarded.
     */
    public static void storeBlogAndCategory(final String targetUid, final Pair<List<EmtgBlogResponse>, List<EmtgBlogCategoryResponse>> blogsAndCategories) throws Exception {
        Timber.d("fetchBlogAndCategory doOnNext()");
        if (blogsAndCategories.first.get(0) != null) {
            EmtgBlogResponse emtgBlogResponse = blogsAndCategories.first.get(0);

            // Only responses that did not come from the cache are stored
            if (emtgBlogResponse != null && !emtgBlogResponse.isMyCached()) {
                ResponseCache.getInstance().addBlogs(blogsAndCategories.first, targetUid);
            }
        }
    }

    public void handleBlogAndCategorySubscribe(final Disposable disposable) throws Exception {
        Timber.d(TAG, "fetchBlogAndCategory onSubscribe()");
        // Turns the loading indicator on as soon as the subscription starts, before any request
        // result arrives.
        this.view.setLoading(true);


    }

    public void handleBlogAndCategoryNext(final String targetUid, final Pair<List<EmtgBlogResponse>, List<EmtgBlogCategoryResponse>> blogsAndCategories) throws Exception {
        Timber.d(TAG, "fetchBlogAndCategory onNext()");

        // Categories are shown before the blog branch, so they appear even when the blog list
        // turns out empty.
        final List<EmtgBlogCategoryResponse> categoriesResponseList = blogsAndCategories.second;
        BlogCategoryListViewModel blogCategoryListViewModel = new BlogCategoryListViewModel(categoriesResponseList);
        if (this.view != null) {
            ((BlogScreen) this.view).showCategories(blogCategoryListViewModel);
        }

        // A null first element marks an empty result: the screen shows its empty state and no
        // BlogListViewModel is built.
        if (blogsAndCategories.first.get(0) == null) {
            if (this.view != null) {
                ((BlogScreen) this.view).updateEmptyState();
            }
        } else {
            List<EmtgBlogResponse> blogResponseList = blogsAndCategories.first;
            BlogListViewModel blogListViewModel = new BlogListViewModel(blogResponseList, targetUid);
            if (this.view != null) {
                ((BlogScreen) this.view).showBlogs(blogListViewModel);
            }
        }
    }

    public void handleBlogAndCategoryError(final Throwable throwable) throws Exception {
        Timber.e(TAG, "fetchBlogAndCategory onError,, err=" + throwable.toString());
        if (this.view != null) {
            ErrorFactory.ErrorInfo error = ErrorFactory.createOtherError();
            ((BlogScreen) this.view).showError(error);

            // Loading is cleared here because RxJava ends a stream with either onError or
            // onComplete, never both, so the completion handler will not run after an error.
            this.view.setLoading(false);
        }
    }

    public void handleBlogAndCategoryCompleted() throws Exception {
        Timber.d(TAG, "fetchBlogAndCategory onCompleted()");

        if (this.view != null) {
            this.view.setLoading(false);
        }
    }

    public void fetchBlogList(final String targetUid, final String categoryId, final String page, final boolean force) {
        // Same flow as fetchBlogAndCategory without categories, written inline. doOnNext sits
        // after observeOn, so the cache write runs on the main thread just before the onNext
        // handler receives the same list.
        api.getBlogList(targetUid, categoryId, page, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(emtgBlogResponses -> {
                    Timber.d("fetchBlogList doOnNext()");
                    EmtgBlogResponse emtgBlogResponse = emtgBlogResponses.get(0);

                    if (emtgBlogResponse != null && !emtgBlogResponse.isMyCached()) {
                        ResponseCache.getInstance().addBlogs(emtgBlogResponses, targetUid);
                    }
                })
                .subscribe(

                        emtgBlogResponses -> {
                            Timber.d(TAG, "fetchBlogList onNext()");
                            // As in handleBlogAndCategoryNext, a null first element shows the
                            // empty state instead of the list.
                            if (emtgBlogResponses.get(0) == null) {
                                if (BlogFetcher.this.view != null) {
                                    ((BlogScreen) BlogFetcher.this.view).updateEmptyState();
                                }
                            } else {


                                BlogListViewModel blogListViewModel = new BlogListViewModel(emtgBlogResponses, targetUid);
                                if (view != null) {
                                    ((BlogScreen) view).showBlogs(blogListViewModel);
                                }

                            }


                        }, throwable -> {
                            Timber.e(TAG, "fetchBlogList onError,, err=" + throwable.toString());
                            if (view != null) {

                                ErrorFactory.ErrorInfo error = ErrorFactory.createOtherError();
                                ((BlogScreen) view).showError(error);

                                view.setLoading(false);
                            }
                        },

                        () -> {
                            Timber.d(TAG, "fetchBlogList onCompleted()");
                            if (view != null) {
                                view.setLoading(false);
                            }
                        },
                        disposable -> {
                            Timber.d(TAG, "fetchBlogList onSubscribe()");


                            view.setLoading(true);

                        }
                )
        ;
    }

    /**
     * Fetches one page of blogs together with the blog categories of targetUid, as one Pair.
     */
    public void fetchBlogAndCategory(final String targetUid, final String categoryId, final String page, final boolean force) {
        // zip waits until both requests have emitted and pairs their items in order, so first
        // holds the blog list and second the category list. If either request fails, zip forwards
        // that error to handleBlogAndCategoryError and no further pair is delivered.
        Observable.zip(api.getBlogList(targetUid, categoryId, page, force), api.getBlogCategoryList(targetUid), Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(pair -> storeBlogAndCategory(targetUid, pair))
                .subscribe(pair -> handleBlogAndCategoryNext(targetUid, pair), this::handleBlogAndCategoryError,
                        this::handleBlogAndCategoryCompleted, this::handleBlogAndCategorySubscribe);
    }
}
