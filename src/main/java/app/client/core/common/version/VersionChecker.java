/*
 * Loads the version on the io scheduler, turns it into a VersionViewModel on that thread, and
 * shows the dialog on the main thread. A fetch error is replaced by the default version before
 * mapping, so the error logger only sees failures after that point.
 */
package app.client.core.common.version;

import com.gogovanillas.sp.R;

import app.api.subscriber.VersionSubscriber;
import app.cache.ApiClient;
import app.support.DialogManager;
import app.support.UrlLauncher;
import app.viewmodel.VersionViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import jp.co.jalmevel.emtgapp.activities.MainActivity;
import timber.log.Timber;

/**
 * Asks the server about this app version and tells the user when a newer one is required (a
 * dialog back cannot close) or available (update now or later). Update opens the store.
 */
public class VersionChecker {

    public void check(MainActivity activity, ApiClient apiClient) {
        apiClient.getVersion()
                .onErrorReturn(VersionSubscriber::defaultVersionOnError)
                .map(VersionViewModel::fromResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> show(activity, model), error -> Timber.e(error, "version check failed"));
    }

    public void show(MainActivity activity, VersionViewModel model) {
        Timber.d("version : %s", model);
        // Force wins: if both flags are set, the dialog is the forced one.
        boolean force = model.isShouldNeedsForceUpdate();
        // If neither flag is set, no dialog is shown.
        if (!force && !model.isShouldNoticeNewVersion()) {
            return;
        }
        DialogManager.DialogBuilder builder = DialogManager.instance.createBuilder(activity);
        builder.setMessage(force ? R.string.version_force_update_msg : R.string.version_new_msg);
        builder.setPositiveButton(R.string.version_update,
                (dialog, which) -> UrlLauncher.openPlayStore(activity, activity.getPackageName()));
        if (force) {
            // The forced dialog is not cancelable and has no later button, so update is the only
            // button it offers.
            builder.setCancelable(false);
        } else {
            // The later button gets no listener, so it has no action of its own.
            builder.setNegativeButton(R.string.version_later, null);
        }
        builder.createHolder().show();
    }
}
