/*
 * Contract for a screen that receives the add-point result and gets the first chance at
 * custom-scheme links before the web page loads them.
 */
package app.client.core.common.view.contract;

import android.net.Uri;

import app.viewmodel.AddPointResult;

/**
 * The screen that hears the add-point result and may claim the app's custom-scheme links.
 */
public interface AddPointView {
    void onAddPointResult(AddPointResult result);

    /**
     * @return true when the link was handled and the web page must not load it
     */
    boolean handleUri(Uri uri);
}
