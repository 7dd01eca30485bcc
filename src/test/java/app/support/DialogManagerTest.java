/*
 * Checks DialogManager's button events and its one-dialog-at-a-time rule on a bare
 * AppCompatActivity. ButtonRecorder, registered on the shared event bus for each test, records the
 * button each DialogButtonEvent carries; show builds and shows a dialog with positive, negative
 * and dismiss listeners. Idling the main looper runs the posted work before each check.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.event.DialogButtonEvent;
import app.event.EventBusHolder;

import com.gogovanillas.sp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /**
     * Collects the button field of every DialogButtonEvent it receives.
     */
    public static class ButtonRecorder {
        public final List<Integer> buttons = new ArrayList<>();

        @Subscribe
        public void onButton(DialogButtonEvent event) {
            buttons.add(event.button);
        }
    }

    private final ButtonRecorder recorder = new ButtonRecorder();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered per test and unregistered in tearDown, since the bus instance is shared
        // across tests.
        EventBusHolder.instance.bus.register(recorder);
    }

    @After
    public void tearDown() {
        EventBusHolder.instance.bus.unregister(recorder);
        // Closes any dialog still showing, so the next test starts with none.
        DialogManager.instance.dismissCurrent();
    }

    private DialogManager.DialogHolder show(DialogInterface.OnClickListener positive,
                                            DialogInterface.OnDismissListener dismissed) {
        DialogManager.DialogBuilder builder = DialogManager.instance.createBuilder(activity);
        builder.setMessage("message");
        builder.setPositiveButton(R.string.common_make_a_call, positive);
        builder.setNegativeButton("No", null);
        builder.dismissListener = dismissed;
        DialogManager.DialogHolder holder = builder.createHolder();
        holder.show();
        return holder;
    }

    @Test
    public void buttonsPostTheirEventBeforeTheCallersListener() {
        List<String> order = new ArrayList<>();
        // The listener records the buttons seen when it runs; "[1]" shows the positive event was
        // delivered before the caller's listener ran.
        DialogManager.DialogHolder first = show((d, w) -> order.add("listener after " + recorder.buttons), null);
        first.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("listener after [1]"), order);

        DialogManager.DialogHolder second = show(null, null);
        second.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button posts 2 even with no listener given.
        assertEquals(List.of(1, 2), recorder.buttons);
    }

    @Test
    public void aSecondDialogDismissesTheFirstWithoutItsListener() {
        List<String> dismissed = new ArrayList<>();
        DialogManager.DialogHolder first = show(null, d -> dismissed.add("first"));
        // Showing a second dialog closes the first without calling the first's dismiss listener,
        // because the manager made that dismissal.
        DialogManager.DialogHolder second = show(null, d -> dismissed.add("second"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.dialog.isShowing());
        assertTrue(second.dialog.isShowing());
        // currentDialog now points to the second holder.
        assertSame(second, DialogManager.instance.currentDialog);
        assertTrue(dismissed.isEmpty());

        // A dismissal the manager did not make is the user's, and is reported.
        second.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("second"), dismissed);
    }
}
