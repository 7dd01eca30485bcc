/*
 * Declares only the loading switch that the fetcher can drive on the screen.
 */
package app.contract;

/**
 * A screen that BlogFetcher fills (BlogScreen).
 */
public interface ContentView {
    void setLoading(boolean loading);
}
