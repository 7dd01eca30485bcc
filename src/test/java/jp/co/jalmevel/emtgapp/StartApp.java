/*
 * Runs the app once as a script rather than a check. It points the app's dev_env api_domain
 * preference at a local stub server and launches the launcher activity. It then pumps the main
 * looper until the splash fragment is gone and renders the window. start owns the server and stops
 * it in finally even when a step throws. writeTexts walks the view tree depth first.
 */
package jp.co.jalmevel.emtgapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import app.client.core.common.fragment.splash.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.api.ApiStubServer;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`), not part of the test suite: Robolectric
 * builds EMTGApplication and the launcher MainActivity as Android would, against the stand-in API
 * server on 127.0.0.1, waits for the splash to finish, then writes target/start/screen.png and the
 * texts shown on that screen to target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The domain is stored before the activity is built so the app's first calls already
            // use it; commit writes it synchronously, where apply would not.
            context.getSharedPreferences("dev_env", Context.MODE_PRIVATE).edit()
                    .putString("api_domain", server.baseUrl()).commit();
            // Uses the intent the home-screen launcher sends, so MainActivity starts as it would
            // for a user.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
            MainActivity activity = controller.get();
            // Waits at most 10000 ms; if the splash is still up by then, the screen is captured
            // anyway rather than failing.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end
                    && activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()) != null) {
                // Robolectric runs posted main-thread work only when the looper is idled, so the
                // splash could never finish without this; the sleep gives background network
                // threads time to answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle runs whatever the splash's removal posted, before the capture.
            shadowOf(Looper.getMainLooper()).idle();

            File out = new File("target/start");
            out.mkdirs();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the qualifiers fix at 360x640
            // dp at xhdpi; native graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter texts = new PrintWriter(new File(out, "texts.txt"), StandardCharsets.UTF_8.name())) {
                writeTexts(root, texts);
            }
            System.out.println("start: API stand-in at " + server.baseUrl() + ", screen written to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns at any view not shown, which skips its whole subtree. A non-empty TextView,
     * including subclasses such as buttons, prints before its children are visited, so lines
     * follow child order.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
