/*
 * ListScreen's setLoading fulfils this by toggling the list's progress bar.
 */
package app.view;

/**
 * The top list that TopListSubscriber fills (TopListFragment).
 */
public interface TopListView {
    void setLoading(boolean loading);
}
