/*
 * TabHolder passes its setActive flags to content that implements this, active first and focus
 * second.
 */
package app.client.core.common.view.contract;

/**
 * A tab's content that follows whether its tab is active and focused.
 */
public interface TabContentView {
    void onActiveChanged(boolean active);

    void onFocusChanged(boolean focused);
}
