/*
 * Shows the tickets from the page as a list and lets the user stamp them by swiping. onCreate
 * parses the tickets extra into the tickets array, which SliderAdapter reads for every row and
 * stamp edits in place; SwipeColorCallback, attached through ItemTouchHelper, receives the swipes.
 * Each new stamp sets the activity result to the whole array, so closing the screen returns every
 * stamp made so far; with no stamp the result stays at the default RESULT_CANCELED.
 */
package jp.quatedor.emtghelperlib.gatepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gogovanillas.sp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import emtg.plugin.task.swipe.SwipeColorCallback;
import jp.quatedor.emtghelperlib.EmtgHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gate pass: the tickets the page handed over (extra "tickets", a JSON array of objects with
 * "id" and "name"); swiping one sideways stamps it ("stamped_at"). The result carries the tickets
 * with their stamps; each stamp also waits for EmtgHelper.stampTicketsDelay.
 */
public class GatepassActivity extends AppCompatActivity {
    /**
     * Request code EmtgHelperPlugin uses to recognize this activity's result.
     */
    public static final int REQUEST_CODE = 1701;
    /**
     * Extra key used both for the tickets passed in and for the stamped tickets passed back.
     */
    public static final String EXTRA_TICKETS = "tickets";

    public boolean mMoving;
    public SliderAdapter mSliderAdapter;
    public SwipeColorCallback swipeCallback;
    public JSONArray tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        try {
            // A missing extra (the NullPointerException) or malformed JSON leaves an empty list
            // instead of closing the screen with an error.
            tickets = new JSONArray(getIntent().getStringExtra(EXTRA_TICKETS));
        } catch (JSONException | NullPointerException e) {
            tickets = new JSONArray();
        }
        RecyclerView list = findViewById(R.id.gatepass_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mSliderAdapter = new SliderAdapter();
        list.setAdapter(mSliderAdapter);
        swipeCallback = new SwipeColorCallback(this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(list);
        // Closing only finishes; the result returned is whatever the last stamp set.
        findViewById(R.id.gatepass_close).setOnClickListener(v -> finish());
    }

    /**
     * A position out of range, a non-object element or an already stamped ticket leaves the array
     * and the result unchanged, so a ticket keeps its first stamp time.
     */
    public void stamp(int position) {
        JSONObject ticket = tickets.optJSONObject(position);
        if (ticket != null && !ticket.has("stamped_at")) {
            try {
                // The stamp is local time as fourteen digits, year first down to seconds, the same
                // layout EmtgHelperPlugin.getDate uses.
                ticket.put("stamped_at", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            } catch (JSONException ignored) {
            }
            EmtgHelper.addDelayedStamp(this, ticket);
            // The whole array is sent each time, so the last setResult carries every stamp made.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TICKETS, tickets.toString()));
        }
        // The row is redrawn even when nothing changed, which puts a swiped row back in place.
        mSliderAdapter.notifyItemChanged(position);
    }

    /** One row per ticket; the first row shows the swipe hint while {@link #showSwipeHint} is set. */
    public class SliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public boolean showSwipeHint = true;

        /** Draws the row at position again. */
        public void redrawRow(int position) {
            // Positions outside the list are ignored instead of being passed on to
            // notifyItemChanged.
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gatepass, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject ticket = tickets.optJSONObject(position);
            // A ticket without a name shows its id; a position with no ticket object shows an
            // empty string.
            String name = ticket == null ? "" : ticket.optString("name", ticket.optString("id"));
            boolean stamped = ticket != null && ticket.has("stamped_at");
            TextView text = (TextView) holder.itemView;
            // Stamped rows show the name and stamp time; otherwise only the first row carries the
            // swipe hint, and only while showSwipeHint is true.
            text.setText(stamped ? getString(R.string.gatepass_stamped, name, ticket.optString("stamped_at"))
                    : showSwipeHint && position == 0 ? getString(R.string.gatepass_swipe, name) : name);
            text.setBackgroundColor(ContextCompat.getColor(GatepassActivity.this, stamped ? R.color.gatepass_stamped : R.color.gatepass_ticket));
            text.setTextColor(ContextCompat.getColor(GatepassActivity.this, stamped ? R.color.gatepass_stamped_text : R.color.gatepass_ticket_text));
        }

        @Override
        public int getItemCount() {
            return tickets.length();
        }
    }
}
