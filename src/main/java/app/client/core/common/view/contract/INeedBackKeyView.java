package app.client.core.common.view.contract;

/**
 * An overlay that gets the back key before the activity.
 */
public interface INeedBackKeyView {
    /**
     * @return true when the press was consumed
     */
    boolean onBackPressed();
}
