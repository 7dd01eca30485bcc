/*
 * Declares only the loading switch that the fetcher can drive on the screen.
 */
package app.contract;

/**
 * A screen that FCTopFetcher fills (FCTopScreen).
 */
public interface FCTopView {
    void setLoading(boolean loading);
}
