/*
 * Adapts Glide's request listener to a WrapGlide.LoadCallback, reporting failures with the model
 * and the exception text, and successes with no data.
 */
package app.support;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.co.jalmevel.emtgapp.utils.WrapGlide;

/**
 * Forwards Glide load results to a {@link WrapGlide.LoadCallback}.
 */
public class ImageLoadListener implements RequestListener<Object> {
    public final WrapGlide.LoadCallback callback;

    public ImageLoadListener(WrapGlide glide,
                             WrapGlide.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        // A null callback turns both notifications into no-ops.
        if (callback != null) {
            callback.onError("model:" + model + " " + e.toString());
        }
        // Returning false leaves Glide's default handling in place, so the target still receives
        // the error drawable or the loaded resource.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource,
                     boolean isFirstResource) {
        if (callback != null) {
            callback.onLoaded();
        }
        return false;
    }
}
