/*
 * Adds a hidden-flag setter and a hidden callback to the visibility-aware view contract.
 */
package app.ui.callback;

import app.client.core.common.view.contract.VisibilityAwareView;

/**
 * A tab page that is told when it is hidden or shown.
 */
public interface PageInfoProvider extends VisibilityAwareView {
    void setHidden(boolean hidden);

    void onHidden();
}
