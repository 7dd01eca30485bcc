/*
 * Requests the version info on an IO thread and, on the main thread, turns it into a
 * VersionViewModel stored in the version field of the view, which is expected to be a
 * HomeFragment. Errors are replaced by the default response before they reach the subscriber, so
 * only onNext is subscribed.
 */
package app.api.subscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.cache.ApiClient;
import app.ui.home.HomeFragment;
import app.contract.FetchCallback;
import app.view.VersionView;
import app.viewmodel.VersionViewModel;

import jp.co.jalmevel.emtgapp.api.entities.VersionResponse;

public class VersionSubscriber implements FetchCallback<VersionView> {

    public static final String TAG = "ea";

    public ApiClient mRepository;
    public VersionView view;

    public VersionSubscriber(ApiClient repository) {
        mRepository = repository;
    }

    public void onNext(VersionResponse response) throws Exception {
        VersionViewModel vvm = VersionViewModel.fromResponse(response);
        // With no view attached, the result is dropped.
        if (view != null) {
            ((HomeFragment) view).version = vvm;
        }
    }

    public static VersionResponse defaultVersionOnError(Throwable t) throws Exception {
        return VersionResponse.getDefaultVersionResponse();
    }

    /**
     * A failed request counts as the latest version.
     */
    public void fetchVersion() {
        mRepository.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(VersionSubscriber::defaultVersionOnError)
                .subscribe(this::onNext);
    }
}
