/*
 * Loads one page of videos for a category on an I/O thread, caches freshly fetched lists in
 * ResponseCache under dptCode, and shows them on a VideoScreen on the main thread. The next
 * handler copies each non-null response into a MovieInfo with no null fields and passes the list
 * to showList. Subscribe sets loading, and error or completion clears it. The shared view field is
 * cast to VideoScreen, so it must be one.
 */
package app.api.subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import java.util.Objects;

import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.support.ErrorFactory;
import app.viewmodel.MovieInfo;

import app.ui.screen.VideoScreen;
import app.contract.FetchCallback;
import app.contract.VideoView;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgMovieResponse;

public class VideoFetcher implements FetchCallback<VideoView> {
    public static final String TAG = "ca";

    public final ApiClient api;

    public VideoView view;

    public VideoFetcher(final ApiClient api) {
        this.api = api;
    }

    public static void storeVideoList(final String dptCode, final List<EmtgMovieResponse> emtgMoviesResponses) throws Exception {
        Timber.d("fetchVideoList doOnNext()");
        // The list needs at least one element; the first element's isMyCached() flag stands for
        // the whole list.
        EmtgMovieResponse emtgMovieResponse = emtgMoviesResponses.get(0);

        // Only responses that did not come from the cache are stored
        if (emtgMovieResponse != null && !emtgMovieResponse.isMyCached()) {
            ResponseCache.getInstance().addMovies(dptCode, emtgMoviesResponses);
        }
    }

    public void handleVideoListSubscribe(final Disposable disposable) throws Exception {
        Timber.d(TAG, "fetchVideoList onSubscribe()");

        // view is read without a null check, so it must be set before fetchVideoList runs.
        this.view.setLoading(true);


    }

    public void handleVideoListNext(final List<EmtgMovieResponse> emtgMovieResponses) throws Exception {
        Timber.d(TAG, "fetchVideoList onNext()");

        // A null first element means no videos: the empty state is shown and no MovieInfo is
        // built.
        if (emtgMovieResponses.get(0) == null) {

            if (this.view != null) {
                    ((VideoScreen)this.view).updateEmptyState();
            }
        } else {

            final List<MovieInfo> infos = new ArrayList<>();

            if (emtgMovieResponses != null && !emtgMovieResponses.isEmpty()) {
                for (EmtgMovieResponse response : emtgMovieResponses) {
                    // Null elements after the first are skipped, so [r1, null, r2] yields two
                    // MovieInfo entries.
                    if (response != null) {
                        // Objects.toString with "" turns each null field into an empty string, so
                        // a response with a null title gives a MovieInfo whose title is "".
                        String index = Objects.toString(response.getIndex(), "");
                        String categoryName = Objects.toString(response.getCategoryName(), "");
                        String loggedIn = Objects.toString(response.getLoggedIn(), "");
                        String title = Objects.toString(response.getTitle(), "");
                        String startTime = Objects.toString(response.getStartTime(), "");
                        String playerUrl = Objects.toString(response.getPlayerUrl(), "");
                        String detailUrl = Objects.toString(response.getDetailUrl(), "");

                        final MovieInfo info = new MovieInfo(index, categoryName, loggedIn, title, startTime, playerUrl, detailUrl);
                        // The thumbnail is not a constructor argument, so it is assigned on the
                        // new object before it is added.
                        info.thumbnail = Objects.toString(response.getThumbnail(), "");

                        infos.add(info);
                    }
                }
            }


            if (view != null){
                ((VideoScreen)view).showList(infos);

            }
        }
    }

    public void handleVideoListError(final Throwable throwable) throws Exception {
        Timber.e(TAG, "fetchVideoList onError,, err=" + throwable.toString());

        if (this.view != null) {

            ErrorFactory.ErrorInfo error = ErrorFactory.createOtherError();
            ((VideoScreen)this.view).onError(error);


            // Cleared here because onComplete does not run after an error.
            this.view.setLoading(false);
        }
    }

    public void handleVideoListCompleted() throws Exception {
        Timber.d(TAG, "fetchVideoList onCompleted()");

        if (this.view != null) {
            this.view.setLoading(false);
        }
    }

    /**
     * Fetches one page of the videos of category dptCode.
     */
    public void fetchVideoList(final String dptCode, final String page, final boolean force) {
        api.getMovieList(dptCode, page, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> storeVideoList(dptCode, list))
                .subscribe(this::handleVideoListNext, this::handleVideoListError, this::handleVideoListCompleted, this::handleVideoListSubscribe);
    }
}
