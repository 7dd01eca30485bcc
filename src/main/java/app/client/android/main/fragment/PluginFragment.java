package app.client.android.main.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.client.core.common.fragment.MainTab;

/**
 * A tab content that shows a ticket-SDK page and hears its plugin results.
 */
public class PluginFragment extends Fragment implements MainTab {

    /** Writes the arguments the page opens with; TabHolder calls it before adding the fragment. */
    public void setDefaultArguments(Context context) {
    }

    /** A result the page sent through the plugin. */
    public void onPluginEvent(PluginBridge.Function function, String url, String date) {
    }
}
