/*
 * Requires only setLoading, which HomeFragment implements as a no-op.
 */
package app.view;

/**
 * The screen that VersionSubscriber hands the version to (HomeFragment).
 */
public interface VersionView {
    void setLoading(boolean loading);
}
