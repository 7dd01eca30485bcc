/*
 * Loads top-list pages from the ApiClient on an IO thread and delivers them on the main thread to
 * a view that is expected to be a TopListFragment. Each emitted list is first written to
 * ResponseCache, then wrapped in a TopListViewModel and appended to the fragment. The loading
 * indicator is switched on at subscription and off on completion or error. The view field must be
 * assigned before fetchTopList is called, since onSubscribe uses it without a null check.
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
import app.ui.top.TopListFragment;
import app.contract.FetchCallback;
import app.view.TopListView;
import app.viewmodel.TopListViewModel;

import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgTopResponse;

public class TopListSubscriber implements FetchCallback<TopListView> {

	public static final String TAG = "fa";

	public final ApiClient repository;
	public TopListView view;

	public TopListSubscriber(ApiClient repository) {
		this.repository = repository;
	}

	public static void cacheTopList(String offsetId, List<EmtgTopResponse> list) throws Exception {
		Timber.d("fetchTopList doOnNext()");

		EmtgTopResponse emtgTopResponse = list.get(0);
		// Lists flagged as already cached are not written again, and a null first element skips
		// caching entirely.
		if (emtgTopResponse != null && !emtgTopResponse.isMyCached()) {
			if (TextUtils.isEmpty(offsetId)) {
				ResponseCache.getInstance().addTopFirst(list);
			} else {
				ResponseCache.getInstance().addTopSecond(list);
			}
		}
	}

	public void onSubscribe(Disposable disposable) throws Exception {
		Timber.d(TAG, "fetchTopList onSubscribe()");
		this.view.setLoading(true);
	}

	public void onNext(List<EmtgTopResponse> list) throws Exception {
		Timber.d(TAG, "fetchTopList onNext()");
		EmtgTopResponse emtgTopResponse = list.get(0);
		// A null first element appends nothing and calls onDataLoaded on the fragment instead.
		if (emtgTopResponse != null) {
			TopListViewModel viewModel = new TopListViewModel(list);
			if (view != null) {
				((TopListFragment) view).addTopInfoArray(viewModel);
			}
		} else if (view != null) {
			((TopListFragment) view).onDataLoaded();
		}
	}

	public void onError(Throwable t) throws Exception {
		Timber.e(TAG, "fetchTopList onError,, err=" + t.toString());
		if (view != null) {
			ErrorFactory.ErrorInfo errorInfo = ErrorFactory.createOtherError();
			((TopListFragment) view).showError(errorInfo);
            view.setLoading(false);
		}
	}

	public void onCompleted() throws Exception {
		Timber.d(TAG, "fetchTopList onCompleted()");
		if (view != null) {
            view.setLoading(false);
		}
	}

	/**
	 * Fetches one page of the top list; an empty offsetId is the first slot.
	 */
	public void fetchTopList(String offsetId, String page, boolean force) {
		repository.getTopList(offsetId, page, force)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(list -> cacheTopList(offsetId, list))
				.subscribe(this::onNext, this::onError, this::onCompleted, this::onSubscribe);
	}
}
