/*
 * Button listener that writes the text of domain into the "dev_env" preferences and then closes
 * DevEnvListActivity.
 */
package app.client.mobile.core.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.jalmevel.emtgapp.activities.DevEnvListActivity;

/**
 * Saves the edited API domain (prefs "dev_env", key "api_domain"; ApiClient reads it for every
 * request), then leaves the screen.
 */
public class SaveClickListener implements View.OnClickListener {
    public final DevEnvListActivity activity;
    public final TextView domain;

    public SaveClickListener(DevEnvListActivity activity, TextView domain) {
        this.activity = activity;
        this.domain = domain;
    }

    @Override
    public void onClick(View v) {
        // Whitespace is trimmed, so "  host  " is stored as "host". commit writes synchronously,
        // so the value is saved before finish runs.
        activity.getSharedPreferences("dev_env", Context.MODE_PRIVATE).edit()
                .putString("api_domain", domain.getText().toString().trim()).commit();
        activity.finish();
    }
}
