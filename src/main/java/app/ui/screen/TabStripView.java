/*
 * Builds one TextView per name in a horizontal LinearLayout inside the scroll view. A tap
 * recolours the tabs through select and then tells the listener the tapped position. select only
 * recolours, so calling it directly, as BlogScreen does, reports nothing to the listener.
 */
package app.ui.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gogovanillas.sp.R;

import java.util.List;

/**
 * A scrolling row of labelled tabs (the menu's pages, the blog's categories). A tap selects the
 * tab and reports its position.
 */
public class TabStripView extends HorizontalScrollView {

    public interface Listener {
        void onTabSelected(int position);
    }

    public Listener listener;
    public final LinearLayout row;

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll view holds exactly one child, this row, and every tab goes into it.
        row = new LinearLayout(context);
        setHorizontalScrollBarEnabled(false);
        addView(row);
    }

    public void setTabs(List<String> names) {
        // Old tabs are dropped so that repeated calls replace the strip instead of appending to
        // it.
        row.removeAllViews();
        // Converts 12 dp to pixels: at density 2.0 that is 24 px on every side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(names.get(i));
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            });
            row.addView(tab);
        }
        // A new strip always starts on its first tab.
        select(0);
    }

    /** The selected tab is drawn in the brand colour, the others in a light grey. */
    public void select(int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i);
            // A position outside 0 to count-1 leaves every tab unselected.
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.strip_selected_background : R.color.strip_unselected_background));
            tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.strip_selected_text : R.color.strip_unselected_text));
        }
    }
}
