/*
 * Gives page fragments two helpers: closing themselves through the parent fragment manager, and
 * showing a one-button dialog built by the shared DialogManager. Both need the fragment attached.
 * finishFragment checks this itself, while showDialog relies on requireContext, which throws when
 * the fragment is detached.
 */
package app.ticket.webview;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.client.core.common.fragment.MainTab;
import app.support.DialogManager;

/**
 * Base of the app's page fragments: closes itself and shows managed dialogs.
 */
public class BaseFragment extends Fragment implements MainTab {

    /**
     * Pops the back stack entry that added this fragment, or removes it when it was added
     * without one.
     */
    public void finishFragment() {
        // Without this guard getParentFragmentManager would throw for a fragment that no manager
        // holds.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commit();
        }
    }

    /**
     * Shows a one-button dialog through DialogManager, replacing the dialog it currently shows.
     */
    public void showDialog(int titleRes, int msgRes, int btnRes, DialogInterface.OnClickListener listener) {
        DialogManager.DialogBuilder builder = DialogManager.instance.createBuilder(requireContext());
        builder.setTitle(titleRes);
        builder.setMessage(msgRes);
        builder.setPositiveButton(btnRes, listener);
        builder.createHolder().show();
    }
}
