package app.ui.callback;

/**
 * Marks a page that wants to know that the modal login above it finished.
 */
public interface LoginAware {
}
