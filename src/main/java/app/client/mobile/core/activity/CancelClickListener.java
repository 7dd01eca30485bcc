/*
 * Button listener that closes DevEnvListActivity without writing anything, so the stored domain
 * stays as it was.
 */
package app.client.mobile.core.activity;

import android.view.View;

import jp.co.jalmevel.emtgapp.activities.DevEnvListActivity;

/**
 * Leaves the dev-environment screen without saving.
 */
public class CancelClickListener implements View.OnClickListener {
    public final DevEnvListActivity activity;

    public CancelClickListener(DevEnvListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
