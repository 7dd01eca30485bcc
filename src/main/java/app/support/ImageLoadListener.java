package app.support;

import c.b.a.i.b.a_2;

import jp.co.jalmevel.emtgapp.utils.WrapGlide;

/**
 * Forwards Glide load results to a {@link WrapGlide.LoadCallback}.
 */
public class ImageLoadListener implements c.b.a.i.c_2 {
    public final WrapGlide.LoadCallback callback;

    /**
     * The glide argument is not kept; only the callback is stored, and it may be null.
     */
    public ImageLoadListener(WrapGlide glide,
                             WrapGlide.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean a(Exception e, Object model, a_2 target, boolean isFirstResource) {
        if (callback != null) {
            callback.onError("model:" + model + " " + e.toString());
        }
        // Returns false in both callbacks so the result is not marked as handled here. Target
        // handling is left to the loader.
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, a_2 target, boolean isFromMemoryCache,
                     boolean isFirstResource) {
        if (callback != null) {
            callback.onLoaded();
        }
        return false;
    }
}
