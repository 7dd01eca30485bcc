/*
 * Fetches the white list on an IO thread and hands it, on the main thread, to the view as a
 * WhiteListViewModel through HomeFragment.setWhiteList. Errors show a generic ErrorFactory error
 * on the same fragment. The subscribe, next-logging and completion callbacks only log, so they can
 * be static and need no view. Unlike the top-list fetch, no loading state is toggled.
 */
package app.api.subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import app.cache.ApiClient;
import app.support.ErrorFactory;
import app.ui.home.HomeFragment;
import app.contract.FetchCallback;
import app.view.WhiteListView;
import app.viewmodel.WhiteListViewModel;

import jp.co.jalmevel.emtgapp.api.entities.EmtgWhiteListResponse;

public class WhiteListSubscriber implements FetchCallback<WhiteListView> {

	public static final String TAG = "ga";

	public final ApiClient repository;
	public WhiteListView view;

	public WhiteListSubscriber(ApiClient repository) {
		this.repository = repository;
	}

	public static void onSubscribe(Disposable disposable) throws Exception {
		Timber.d(TAG, "fetchWhiteList onSubscribe()");
	}

	public static void logWhiteListResult(EmtgWhiteListResponse result) throws Exception {
		Timber.d("fetchWhiteList doOnNext()");
	}

	public void onNext(EmtgWhiteListResponse result) throws Exception {
		Timber.d(TAG, "fetchWhiteList onNext()");
		WhiteListViewModel model = new WhiteListViewModel(result);
		if (view != null) {
			((HomeFragment) view).setWhiteList(model);
		}
	}

	public void onError(Throwable t) throws Exception {
		Timber.e(TAG, "fetchWhiteList onError,, err=" + t.toString());
		// A null view means no screen is attached, so the error is only logged.
		if (view != null) {
			ErrorFactory.ErrorInfo errorInfo = ErrorFactory.createOtherError();
			((HomeFragment) view).showError(errorInfo);
		}
	}

	public static void onCompleted() throws Exception {
		Timber.d(TAG, "fetchWhiteList onCompleted()");
	}

	public void fetchWhiteList() {
		repository.getWhiteList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(WhiteListSubscriber::logWhiteListResult)
				.subscribe(this::onNext, this::onError, WhiteListSubscriber::onCompleted, WhiteListSubscriber::onSubscribe);
	}
}
