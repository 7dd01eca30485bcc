/*
 * Declares only the loading switch that the fetcher can drive on the screen.
 */
package app.contract;

/**
 * A screen that VideoFetcher fills (VideoScreen).
 */
public interface VideoView {
    void setLoading(boolean loading);
}
