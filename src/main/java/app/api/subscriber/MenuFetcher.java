/*
 * Requests the app menu with identifiers gathered from AppInfo and shows it on the attached
 * MenuView on the main thread. It calls api.emtgApi directly and writes nothing to ResponseCache.
 */
package app.api.subscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import app.cache.ApiClient;
import app.support.AppInfo;
import app.viewmodel.MenuViewModel;

import app.contract.FetchCallback;
import app.contract.MenuView;

public class MenuFetcher implements FetchCallback<MenuView> {
    public static final String TAG = "ba";

    public final ApiClient api;

    public MenuView view;

    public MenuFetcher(final ApiClient api) {
        this.api = api;
    }

    public void fetchMenu() {
        // These values are read on the calling thread before the request is built, so the request
        // carries the AppInfo state at the moment fetchMenu is called.
        final String version = AppInfo.getAppVersion();
        final String aid = AppInfo.instance.aid;
        final String uid = AppInfo.instance.uid;
        final String appId = AppInfo.getAppId();
        final String senderId = AppInfo.getSenderId();
        final String platformCode = AppInfo.getPlatformCode();
        final String osType = AppInfo.getOsType();
        api.emtgApi.getMenuList(version, aid, uid, appId, senderId, platformCode, osType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            Timber.d(TAG, "fetchMenu onNext()");
                            // The second argument of showMenu is false for a menu built from the
                            // response and true for the default menu shown after an error.
                            MenuViewModel menuViewModel = new MenuViewModel(result);
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.showMenu(menuViewModel, false);
                            }
                        }, e -> {
                            Timber.e(TAG, "fetchMenu onError,, err=" + e.toString());
                            if (MenuFetcher.this.view == null) {
                                return;
                            }

                            // An error is not shown as such: the view gets
                            // MenuViewModel.createDefaultMenu() instead.
                            MenuViewModel menuViewModel = MenuViewModel.createDefaultMenu();
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.showMenu(menuViewModel, true);
                            }
                        },

                        () -> {
                            Timber.d(TAG, "fetchMenu onCompleted()");
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.setLoading(false);
                            }
                        },
                        s -> {
                            Timber.d(TAG, "fetchMenu onSubscribe()");
                            // view is used without a null check, so it must be set before
                            // fetchMenu is called.
                            MenuFetcher.this.view.setLoading(true);
                        }
                );
    }
}
