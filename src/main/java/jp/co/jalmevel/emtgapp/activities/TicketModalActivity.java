/*
 * Shows a ticket page as a modal web view in portrait. A ModalWebFragment receives the intent's
 * URL and is slid into base_layout on a fresh start; a recreated activity keeps its restored
 * fragment. Activity results go to that fragment's helper. Releasing the back key closes the whole
 * modal.
 */
package jp.co.jalmevel.emtgapp.activities;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.gogovanillas.sp.R;

import app.client.mobile.core.activity.BaseActivity;
import app.client.mobile.core.databinding.TicketModalBinding;
import app.client.mobile.core.feature.webview.ModalWebFragment;

public class TicketModalActivity extends BaseActivity {


    private static final String EXTRA_URL = "intent_extra_url";

    public String url = null;
    public final FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignored) {
        }

        TicketModalBinding binding = TicketModalBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Intent intent = getIntent();

        // The URL is read even on recreation, though only a fresh start uses it.
        url = intent.getStringExtra(EXTRA_URL);
        if (savedInstanceState != null) {
            return;     // the restored page stays
        }

        // The fragment gets the URL under "initial_url_string", even if the extra was absent and
        // the value is null.
        Fragment fragment = new ModalWebFragment();
        Bundle args = new Bundle();
        args.putString("initial_url_string", url);
        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_bottom, R.anim.slide_out_bottom
        );
        // Replace keeps a single fragment in base_layout, and the custom animations slide it in
        // and out from the bottom.
        transaction.replace(R.id.base_layout, fragment);
        transaction.commit();
    }

    /**
     * Same flags as the other modal screens: a new task, clearing any activities above an existing
     * instance.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, TicketModalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The gate pass answers the modal's page, as MainActivity hands it to the TICKET tab's. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The forward requires base_layout to hold a ModalWebFragment; onCreate puts one there on
        // every fresh start.
        super.onActivityResult(requestCode, resultCode, data);
        ((ModalWebFragment) fragmentManager.findFragmentById(R.id.base_layout)).emtgHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key finishes the activity, and returning true consumes it;
        // the key-down and all other keys go to the default dispatch.
        if (
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP
        ) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
