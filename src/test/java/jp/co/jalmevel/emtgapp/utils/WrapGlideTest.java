/*
 * Checks that WrapGlide reports both a successful load and a missing file through its
 * LoadCallback. load gives an ImageView a fixed size, starts the load, then polls until a callback
 * has written a result, because the answer arrives through posted work. The success case first
 * writes a real 8×8 PNG into the cache directory.
 */
package jp.co.jalmevel.emtgapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrapGlideTest {

    static String load(String url) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        // Explicit 8×8 layout params give the view a size without any layout pass, so a loader
        // that waits for its target's size can go ahead.
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        // A one-element array lets the anonymous callback store a result the method can read,
        // since captured locals must be effectively final.
        final String[] result = {null};
        new WrapGlide(context).load(url, view, new WrapGlide.LoadCallback() {
            @Override
            public void onError(String message) {
                result[0] = "error " + message;
            }

            @Override
            public void onLoaded() {
                result[0] = "loaded";
            }
        });
        // At most 100 rounds of idle plus 50 ms, about 5 s, and then null is returned. Each idle
        // runs callbacks that other threads posted to the main looper.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0];
    }

    @Test
    public void loadReportsSuccessAndFailureToItsCallback() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File image = new File(dir, "thumb.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("loaded", load(image.getAbsolutePath()));

        String missing = new File(dir, "missing.png").getAbsolutePath();
        // Only the prefix is fixed: "error model:", the path, then a space. The rest of the
        // message is not checked.
        assertTrue(load(missing).startsWith("error model:" + missing + " "));
    }
}
