/*
 * Turns the outcome of an add-point request into an AddPointResult for the attached view. A
 * response is converted through AddPointResult.fromResponse, and an error becomes a result built
 * with false. Both handlers do nothing when no view is attached.
 */
package app.api.subscriber;

import timber.log.Timber;
import app.cache.ApiClient;
import app.viewmodel.AddPointResult;

import app.client.core.common.view.contract.AddPointView;
import app.contract.FetchCallback;

import jp.co.jalmevel.emtgapp.api.entities.EmtgAddPointResponse;

public class AddPointFetcher implements FetchCallback<AddPointView> {
    public static final String TAG = "aa";

    public final ApiClient api;

    public AddPointView view;

    public AddPointFetcher(final ApiClient api) {
        this.api = api;
    }

    public void handleAddPointNext(final EmtgAddPointResponse emtgAddPointResponse) throws Exception {
        Timber.d(TAG, "addPoint onNext()");

        if (this.view != null) {
            final AddPointResult result = AddPointResult.fromResponse(emtgAddPointResponse);
            this.view.onAddPointResult(result);
        }
    }

    public void handleAddPointError(final Throwable throwable) throws Exception {
        Timber.e(TAG, "addPoint onError,, err=" + throwable.toString());

        if (this.view != null) {
            // On failure the view still gets a result, so it can react to both outcomes through
            // the same onAddPointResult callback.
            final AddPointResult result = new AddPointResult(false);
            this.view.onAddPointResult(result);

        }
    }
}
