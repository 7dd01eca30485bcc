/*
 * Loads one page of the FC top list on an I/O thread, caches a freshly fetched list in
 * ResponseCache, and shows it on an FCTopScreen on the main thread. fetchFCTopList wires the four
 * handle methods to the stream: subscribe turns loading on, next shows the list or the empty
 * state, and error or completion turn loading off. The next and error handlers cast the shared
 * view field to FCTopScreen, so the view must be one.
 */
package app.api.subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import android.text.TextUtils;

import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.support.ErrorFactory;
import app.viewmodel.FCTopListViewModel;

import app.ui.screen.FCTopScreen;
import app.contract.FCTopView;
import app.contract.FetchCallback;

import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgFCTopResponse;

public class FCTopFetcher implements FetchCallback<FCTopView> {
    public static final String TAG = "Z";

    public final ApiClient api;

    public FCTopView view;

    public FCTopFetcher(final ApiClient api) {
        this.api = api;
    }

    public static void storeFCTopList(final String dptCode, final List<EmtgFCTopResponse> emtgFCTopResponses) throws Exception {
        Timber.d("fetchFCTopList doOnNext()");
        // The list must hold at least one element; the first element's isMyCached() flag decides
        // for the whole list.
        if (emtgFCTopResponses.get(0) != null) {
            EmtgFCTopResponse emtgFCTopResponse = emtgFCTopResponses.get(0);

            // Only responses that did not come from the cache are stored
            if (emtgFCTopResponse != null && !emtgFCTopResponse.isMyCached()) {

                // TextUtils.isEmpty treats null and "" alike, so both go to addFcFirst. Any other
                // dptCode, for example "12", goes to addFcSecond.
                if (TextUtils.isEmpty(dptCode)) {
                    ResponseCache.getInstance().addFcFirst(emtgFCTopResponses);

                } else {
                    ResponseCache.getInstance().addFcSecond(emtgFCTopResponses);
                }
            }
        }
    }

    public void handleFCTopSubscribe(final Disposable disposable) throws Exception {
        Timber.d(TAG, "fetchFCTopList onSubscribe()");

        // No null check here, so view must be assigned before fetchFCTopList is called.
        this.view.setLoading(true);


    }

    public void handleFCTopNext(final List<EmtgFCTopResponse> emtgFCTopResponses) throws Exception {
        Timber.d(TAG, "fetchFCTopList onNext()");

        // A null first element means there is nothing to show, and no FCTopListViewModel is built.
        if (emtgFCTopResponses.get(0) == null) {
            if (this.view != null) {
                ((FCTopScreen) this.view).updateEmptyState();
            }
        } else {

            FCTopListViewModel fcTopListViewModel = new FCTopListViewModel(emtgFCTopResponses);
            if (this.view != null) {

                ((FCTopScreen) this.view).showFCTopList(fcTopListViewModel);
            }
        }
    }

    public void handleFCTopError(final Throwable throwable) throws Exception {
        Timber.e(TAG, "fetchFCTopList onError,, err=" + throwable.toString());

        if (this.view != null) {
            ErrorFactory.ErrorInfo error = ErrorFactory.createOtherError();
            ((FCTopScreen) this.view).showError(error);

            // The error path clears loading itself, because onComplete does not follow an error.
            this.view.setLoading(false);
        }
    }

    public void handleFCTopCompleted() throws Exception {
        Timber.d(TAG, "fetchFCTopList onCompleted()");

        if (this.view != null) {
            this.view.setLoading(false);
        }
    }

    /**
     * Fetches one page of the FC top list; an empty dptCode is the first slot.
     */
    public void fetchFCTopList(final String dptCode, final String page, final boolean force) {
        api.getFCTopList(dptCode, page, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> storeFCTopList(dptCode, list))
                .subscribe(this::handleFCTopNext, this::handleFCTopError, this::handleFCTopCompleted, this::handleFCTopSubscribe);
    }
}
