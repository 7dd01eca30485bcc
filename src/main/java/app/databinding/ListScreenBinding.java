/*
 * Inflates the list screen layout and looks up its six child views once, at construction, so
 * screens read fields instead of calling findViewById each time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gogovanillas.sp.R;

import app.ui.screen.TabStripView;

/**
 * View binding for layout/list_screen.xml: the root view and the views the code reads, found by id.
 */
public final class ListScreenBinding {
    private final View rootView;
    public final TabStripView categoryStrip;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final ProgressBar progressBar;
    public final View errorView;
    public final Button retryButton;

    /**
     * findViewById returns null for an id the layout lacks, so such a field is null. The lookups
     * run once, so views added later are not found.
     */
    private ListScreenBinding(View rootView) {
        this.rootView = rootView;
        this.categoryStrip = rootView.findViewById(R.id.category_strip);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.emptyView = rootView.findViewById(R.id.empty_view);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.errorView = rootView.findViewById(R.id.error_view);
        this.retryButton = rootView.findViewById(R.id.retry_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ListScreenBinding(root);
    }
}
