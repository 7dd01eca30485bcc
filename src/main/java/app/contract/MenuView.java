/*
 * The menu screen is given either a fetched menu or, after a failed fetch, a default one, and can
 * be switched in and out of loading.
 */
package app.contract;

import app.viewmodel.MenuViewModel;

/**
 * The menu screen that MenuFetcher fills.
 */
public interface MenuView {
    /**
     * @param isDefault true when the fetch failed and this is the built-in default menu
     */
    void showMenu(MenuViewModel menu, boolean isDefault);

    void setLoading(boolean loading);
}
