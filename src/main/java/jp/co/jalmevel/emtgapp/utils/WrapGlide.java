/*
 * Wraps Glide loads so that each request carries a time-bucketed signature, which makes a cached
 * image count as stale once its period has passed. Results go to ImageLoadListener together with
 * the caller's callback.
 */
package jp.co.jalmevel.emtgapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;

import app.support.ImageLoadListener;
import timber.log.Timber;

/**
 * Loads images through Glide with a signature that changes once every {@link #defaultSignature}
 * period, so a cached image is fetched again after that period.
 */
public class WrapGlide {

    public static String TAG = WrapGlide.class.getSimpleName();
    /**
     * Must be set before load is called, because signature reads its millis.
     */
    public static SignatureDuration defaultSignature;

    public enum SignatureDuration {
        HOUR_1(60L * 60L * 1000L);

        public final long millis;

        SignatureDuration(long millis) {
            this.millis = millis;
        }
    }

    public interface LoadCallback {
        void onError(String message);

        void onLoaded();
    }

    public final Context context;

    public WrapGlide(Context context) {
        this.context = context;
    }

    /** The key for the time truncated to the period. */
    public static ObjectKey signature(SignatureDuration duration, long timeMillis) {
        // Integer division buckets the time. With HOUR_1 (3,600,000 ms), times from 7,200,000
        // through 10,799,999 all give "HOUR_1:2", and 10,800,000 gives "HOUR_1:3".
        return new ObjectKey(duration.name() + ":" + timeMillis / duration.millis);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(String url, ImageView target, LoadCallback callback) {
        Timber.d(TAG + " load : " + url, new Object[0]);
        // The signature is taken at request time, so a load in a new period misses the cache entry
        // from the old one.
        Glide.with(context).load(url)
                .signature(signature(defaultSignature, System.currentTimeMillis()))
                .listener((RequestListener) new ImageLoadListener(this, callback))
                .into(target);
    }
}
