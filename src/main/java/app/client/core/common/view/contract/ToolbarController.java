/*
 * A screen keeps the bottom bar unless it overrides showsBottomNavigation to return false.
 */
package app.client.core.common.view.contract;

/**
 * A screen with its own toolbar. MainActivity asks it whether the bottom bar stays visible.
 */
public interface ToolbarController {
    default boolean showsBottomNavigation() {
        return true;
    }

    void setLoading(boolean loading);
}
