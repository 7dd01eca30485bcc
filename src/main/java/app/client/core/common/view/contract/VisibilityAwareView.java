/*
 * TabHolder passes visibility to content that implements this, once the content's view exists.
 */
package app.client.core.common.view.contract;

/**
 * A screen told when it becomes visible or hidden.
 */
public interface VisibilityAwareView {
    void onVisibilityChanged(boolean visible);
}
