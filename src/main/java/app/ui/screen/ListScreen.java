/*
 * Keeps the rows, the current page and three flags (loading, failed, hasMore) in fields that
 * outlive the view, and render maps the flags onto the progress, error and empty views. load sets
 * the page and calls the subclass fetch, and the fetcher answers through setLoading, showRows,
 * updateEmptyState or showError. Scrolling to the last row loads the next page, the retry button
 * repeats the current page forced, and page 1 clears the list first.
 */
package app.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gogovanillas.sp.R;

import app.cache.ApiClient;
import app.client.core.common.fragment.MainTab;
import app.databinding.ListScreenBinding;
import app.support.ErrorFactory;
import app.support.UrlLauncher;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import jp.co.jalmevel.emtgapp.activities.MovieFullScreenActivity;
import jp.co.jalmevel.emtgapp.utils.WrapGlide;
import timber.log.Timber;

/**
 * The list every feed screen shares: rows with a thumbnail, title and date, paging on scroll, and
 * the loading, empty and error states. Subclasses request a page in fetch and hand rows to
 * showRows. A menu entry with no feed of its own is this plain page: nothing to fetch, so it shows
 * its empty state.
 */
public class ListScreen extends Fragment implements MainTab {

    /** One list row. A row with a player URL opens the movie player, otherwise its detail URL. */
    public static class Row {
        /**
         * Page 1's last index becomes offsetId, from which the top feeds continue.
         */
        public final String index;
        public final String title;
        public final String date;
        public final String thumbnail;
        public final String url;
        public final String playerUrl;

        public Row(String index, String title, String date, String thumbnail, String url, String playerUrl) {
            this.index = index;
            this.title = title;
            this.date = date;
            this.thumbnail = thumbnail;
            this.url = url;
            this.playerUrl = playerUrl;
        }
    }

    public ListScreenBinding binding;
    /**
     * Shared with the adapter, which reads it directly, so every change must be followed by a
     * notify.
     */
    public final List<Row> rows = new ArrayList<>();
    public final RowAdapter adapter = new RowAdapter();
    /** The page last asked for; 0 before the first request. */
    public int page = 0;
    /**
     * Assigned only in setLoading; while it is true, scrolling requests no further page.
     */
    public boolean loading;
    /**
     * Set by showError and cleared by load; it stops scroll paging until a retry.
     */
    public boolean failed;
    /**
     * Cleared by updateEmptyState and set again when page 1 loads.
     */
    public boolean hasMore = true;
    /** The first page's last row: the top feeds page their second slot after it. */
    public String offsetId = "";

    /**
     * Throws when the fragment has no activity; the cast expects EMTGApplication.
     */
    public final ApiClient api() {
        return ((EMTGApplication) requireActivity().getApplication()).getApiClient();
    }

    /** Requests one page of the feed. */
    public void fetch(String page, boolean force) {
        // With no feed the list ends at once, so render shows the empty view.
        updateEmptyState();
    }

    /** Page 1 starts the list afresh. */
    public void load(int nextPage, boolean force) {
        Timber.d("load page " + nextPage + " of " + getClass().getSimpleName());
        if (nextPage == 1) {
            // Rows are dropped and paging reopened before the request, so page 1 replaces the list
            // rather than appending to it.
            rows.clear();
            adapter.notifyDataSetChanged();
            hasMore = true;
        }
        page = nextPage;
        // Clearing failed before render hides the error view while the request runs.
        failed = false;
        render();
        fetch(String.valueOf(nextPage), force);
    }

    /** Top feeds: page 1 under an empty key, later pages counted from 1 after offsetId. */
    public final String slotKey(String page) {
        // Page "1" gives "", and any other page gives the stored offsetId.
        return "1".equals(page) ? "" : offsetId;
    }

    public final String slotPage(String page) {
        // Page "1" stays "1"; any other page is one less, so "2" gives "1" and "3" gives "2".
        // Pages come from String.valueOf, so parseInt only sees digits.
        return "1".equals(page) ? page : String.valueOf(Integer.parseInt(page) - 1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ListScreenBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because the layout manager set above is a LinearLayoutManager.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With 20 rows, seeing position 19 loads page+1. An empty list, a running or
                // failed request, or an ended feed loads nothing.
                if (!loading && !failed && hasMore && !rows.isEmpty() && last >= rows.size() - 1) {
                    load(page + 1, false);
                }
            }
        });
        // Retries the page that failed, forced; if that is page 1, the rows are cleared again.
        binding.retryButton.setOnClickListener(v -> load(page, true));
        // Only the first view starts loading; a recreated view reuses the kept rows and page.
        if (page == 0) {
            load(1, false);
        }
        render();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops render from touching views of a destroyed layout, while the
        // data fields stay.
        binding = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        render();
    }

    public final void showRows(List<Row> newRows) {
        // Appends to the existing rows; load has already emptied the list for page 1.
        rows.addAll(newRows);
        if (page == 1 && !rows.isEmpty()) {
            // If page 1's rows end with index "57", later top-feed pages continue after "57".
            offsetId = rows.get(rows.size() - 1).index;
        }
        adapter.notifyDataSetChanged();
        render();
    }

    /** No more data: the list ends here, and shows its empty state when it has no row. */
    public void updateEmptyState() {
        hasMore = false;
        render();
    }

    public void showError(ErrorFactory.ErrorInfo errorInfo) {
        Timber.e("list error: " + errorInfo);
        failed = true;
        render();
    }

    public final void render() {
        if (binding == null) {
            return;
        }
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        // The empty view needs the feed ended, no rows and no error, so it never shows together
        // with the error view.
        binding.emptyView.setVisibility(!failed && !hasMore && rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onRowClick(Row row) {
        // A player URL wins over the detail URL, and a row with neither does nothing on tap.
        if (!TextUtils.isEmpty(row.playerUrl)) {
            Intent intent = new Intent(getContext(), MovieFullScreenActivity.class);
            intent.putExtra("extra_movie_url", row.playerUrl);
            UrlLauncher.startActivitySafely(getContext(), intent);
        } else if (!TextUtils.isEmpty(row.url)) {
            UrlLauncher.openUrl(getContext(), row.url);
        }
    }

    public final class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            final Row row = rows.get(position);
            holder.title.setText(row.title);
            holder.date.setText(row.date);
            holder.itemView.setOnClickListener(v -> onRowClick(row));
            // Clearing drops the image that a recycled holder still shows from its previous row.
            if (TextUtils.isEmpty(row.thumbnail)) {
                Glide.with(holder.thumbnail).clear(holder.thumbnail);
            } else {
                new WrapGlide(holder.itemView.getContext()).load(row.thumbnail, holder.thumbnail, null);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView date;

        public RowHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.row_thumbnail);
            title = itemView.findViewById(R.id.row_title);
            date = itemView.findViewById(R.id.row_date);
        }
    }
}
