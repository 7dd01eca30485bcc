/*
 * Shows a developer screen with two domain fields, both prefilled with the same server URL. The
 * first field is read-only. Cancel and Save are handled by the shared click listeners, and only
 * the second field's view is passed to the save handler.
 */
package jp.co.jalmevel.emtgapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gogovanillas.sp.R;

import app.client.mobile.core.activity.BaseActivity;
import app.client.mobile.core.activity.CancelClickListener;
import app.client.mobile.core.activity.SaveClickListener;

public class DevEnvListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_env);

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        Button btnSave = findViewById(R.id.btnSave);
        btnCancel.setVisibility(View.VISIBLE);


        TextView defaultDomain = findViewById(R.id.npfDomain1);
        TextView apiDomain = findViewById(R.id.npfDomain2);
        defaultDomain.setText("https://api-server.example");
        // Disabled so that only the API domain can be edited.
        defaultDomain.setEnabled(false);
        apiDomain.setText("https://api-server.example");

        btnCancel.setOnClickListener(new CancelClickListener(this));
        // SaveClickListener receives the editable TextView itself, not a copied string, so it
        // reads whatever the user typed when it is clicked.
        btnSave.setOnClickListener(new SaveClickListener(this,apiDomain));
    }

}
