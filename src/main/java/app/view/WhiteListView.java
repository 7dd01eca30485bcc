/*
 * Requires only setLoading, which HomeFragment likewise leaves empty.
 */
package app.view;

/**
 * The screen that WhiteListSubscriber hands the white list to (HomeFragment).
 */
public interface WhiteListView {
    void setLoading(boolean loading);
}
