package app.api.subscriber;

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

    /**
     * Reads the identity values from AppInfo at call time and passes them all to getMenuList. The
     * view's second showMenu argument is false for a fetched menu and true for the default one.
     */
    public void fetchMenu() {
        final String version = AppInfo.getAppVersion();
        final String aid = AppInfo.instance.aid;
        final String uid = AppInfo.instance.uid;
        final String appId = AppInfo.getAppId();
        final String senderId = AppInfo.getSenderId();
        final String platformCode = AppInfo.getPlatformCode();
        final String osType = AppInfo.getOsType();
        api.emtgApi.getMenuList(version, aid, uid, appId, senderId, platformCode, osType)
                .subscribeOn(d.a.h.b_2.b())
                .observeOn(d.a.a.a.b_2.a())
                .subscribe(
                        result -> {
                            g.a.b_2.c.a(TAG, "fetchMenu onNext()");
                            MenuViewModel menuViewModel = new MenuViewModel(result);
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.showMenu(menuViewModel, false);
                            }
                        }, e -> {
                            g.a.b_2.c.b(TAG, "fetchMenu onError,, err=" + e.toString());
                            // With no view attached there is nothing to show, so the default menu
                            // is not built.
                            if (MenuFetcher.this.view == null) {
                                return;
                            }

                            // A failed fetch falls back to the default menu, so the view always
                            // gets a menu.
                            MenuViewModel menuViewModel = MenuViewModel.createDefaultMenu();
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.showMenu(menuViewModel, true);
                            }
                        },

                        () -> {
                            g.a.b_2.c.a(TAG, "fetchMenu onCompleted()");
                            if (MenuFetcher.this.view != null) {
                                MenuFetcher.this.view.setLoading(false);
                            }
                        },
                        s -> {
                            g.a.b_2.c.a(TAG, "fetchMenu onSubscribe()");
                            // view must be attached before fetchMenu is called, because it is used
                            // here without a null check.
                            MenuFetcher.this.view.setLoading(true);
                        }
                );
    }
}
