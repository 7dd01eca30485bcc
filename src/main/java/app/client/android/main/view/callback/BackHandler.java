package app.client.android.main.view.callback;

import app.client.core.common.view.contract.INeedBackKeyView;

/**
 * A page that may consume the back key. MainActivity hands back presses to overlays through
 * {@link INeedBackKeyView#onBackPressed()}, which by default asks {@link #handleBack()}.
 */
public interface BackHandler extends INeedBackKeyView {
    default boolean handleBack() {
        return false;
    }

    @Override
    default boolean onBackPressed() {
        return handleBack();
    }
}
