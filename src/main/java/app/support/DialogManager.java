/*
 * Keeps at most one managed dialog on screen through the shared instance: a DialogHolder records
 * itself as currentDialog when shown and dismisses the previous one, and dismissCurrent closes
 * whatever is current. Dialogs come from DialogBuilder, which posts a DialogButtonEvent for each
 * button click before calling the caller's listener. createHolder installs a dismiss callback that
 * forwards to the builder's dismissListener only when the dialog was closed some other way than by
 * the manager, which it tells from the holder's dismissed flag. Reads and writes of currentDialog
 * lock the instance.
 */
package app.support;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.gogovanillas.sp.R;

import app.event.DialogButtonEvent;
import app.event.EventBusHolder;

public class DialogManager {
    public static final DialogManager instance = new DialogManager();

    public DialogHolder currentDialog;

    public void dismissCurrent() {
        synchronized (DialogManager.instance) {
            if (currentDialog != null) {
                // The flag is set before dismiss() so that, when the DismissCallback fires, it
                // skips the caller's dismiss listener.
                currentDialog.dismissed = true;
                currentDialog.dialog.dismiss();
                currentDialog = null;
            }
        }
    }

    /**
     * 電話確認ダイアログを表示
     */
    public static void showCallConfirm(Context context, String number,
                                       DialogInterface.OnClickListener positiveEvent) {
        // Uses the plain AlertDialog.Builder, so this dialog posts no DialogButtonEvent and is not
        // tracked as currentDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(number);

        builder
                .setPositiveButton(R.string.common_make_a_call, positiveEvent)
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show();
    }

    public final DialogBuilder createBuilder(Context context) {
        return new DialogBuilder(context);
    }

    /**
     * Builder whose button clicks are also posted as {@link DialogButtonEvent}s
     * (1: positive, 2: negative).
     */
    public class DialogBuilder extends AlertDialog.Builder {
        /**
         * Optional listener for dismissals not caused by the manager; null means such dismissals
         * reach no one.
         */
        public DialogInterface.OnDismissListener dismissListener;
        public final Context context;

        /**
         * The callback is set on the params before super.create() builds the dialog, so the dialog is
         * created with it. The holder is linked back to the callback afterwards.
         */
        public DialogHolder createHolder() {
            DismissCallback callback = new DismissCallback() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // dismissListener is read when the dismissal happens, so it may be assigned
                    // after createHolder; holder is set on return from createHolder, before the
                    // dialog can be shown.
                    if (!holder.dismissed && dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            };
            setOnDismissListener(callback);
            return callback.holder = new DialogHolder(super.create());
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            CharSequence text = context.getText(textId);
            // The int overloads resolve the text through the stored context and then call the
            // superclass CharSequence overload directly, so the listener is wrapped once, not
            // twice.
            DialogInterface.OnClickListener wrapped = (dialog, which) -> {
                EventBusHolder.instance.sendEvent(new DialogButtonEvent(2));
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            };
            super.setNegativeButton(text, wrapped);
            return this;
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            DialogInterface.OnClickListener wrapped = (dialog, which) -> {
                EventBusHolder.instance.sendEvent(new DialogButtonEvent(2));
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            };
            super.setNegativeButton(text, wrapped);
            return this;
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            CharSequence text = context.getText(textId);
            DialogInterface.OnClickListener wrapped = (dialog, which) -> {
                EventBusHolder.instance.sendEvent(new DialogButtonEvent(1));
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            };
            super.setPositiveButton(text, wrapped);
            return this;
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            DialogInterface.OnClickListener wrapped = (dialog, which) -> {
                EventBusHolder.instance.sendEvent(new DialogButtonEvent(1));
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            };
            super.setPositiveButton(text, wrapped);
            return this;
        }

        public DialogBuilder(Context context) {
            super(context);
            this.context = context;
        }
    }

    public class DialogHolder implements ShowableDialog {
        public boolean dismissed;
        public AlertDialog dialog;

        private DialogHolder(AlertDialog dialog) {
            this.dialog = dialog;
        }

        // Only one managed dialog is shown at a time; the previous one is dismissed first.
        public void show() {
            synchronized (DialogManager.instance) {
                // Comparing with this lets an already-current holder be shown again without being
                // flagged as dismissed.
                if (currentDialog != null && currentDialog != this) {
                    currentDialog.dismissed = true;
                    currentDialog.dialog.dismiss();
                }
                dialog.show();
                currentDialog = this;
            }
        }
    }

    /**
     * A dialog that the manager can show in place of the current one.
     */
    public interface ShowableDialog {
        void show();
    }

    /**
     * Base for the anonymous listener in createHolder; its holder field lets the listener reach
     * the dismissed flag of the dialog it was attached to.
     */
    abstract class DismissCallback implements DialogInterface.OnDismissListener {
        public DialogHolder holder;

        private DismissCallback() {}
    }
}
