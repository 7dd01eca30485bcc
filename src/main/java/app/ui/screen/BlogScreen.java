/*
 * Pages the blogs of targetUid through BlogFetcher, whose results come back to showCategories and
 * showBlogs. The first fetch asks for blogs and categories together. Once categories are stored, a
 * category strip appears, and each tab choice restarts the list at page 1 with that category's
 * uid.
 */
package app.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gogovanillas.sp.R;

import app.api.subscriber.BlogFetcher;
import app.contract.ContentView;
import app.viewmodel.BlogCategoryListViewModel;
import app.viewmodel.BlogListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Blogs with their categories: the first request brings both, a category tab lists that
 * category's blogs ("All" lists every one).
 */
public class BlogScreen extends ListScreen implements ContentView {

    public BlogFetcher fetcher;
    public String targetUid = "";
    /** The selected category tab; 0 is "All". */
    public int category;
    public BlogCategoryListViewModel categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new BlogFetcher(api());
        fetcher.view = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Set on every new view so that strip taps drive paging; page 1 clears the rows first.
        binding.categoryStrip.listener = position -> {
            category = position;
            load(1, false);
        };
        // Categories that arrived before this view existed are put on the new strip here.
        if (categories != null) {
            showCategories(categories);
        }
        return root;
    }

    /**
     * The blog cache is keyed by targetUid alone, so a category's pages are always fetched afresh.
     */
    @Override
    public void fetch(String page, boolean force) {
        if (categories == null) {
            fetcher.fetchBlogAndCategory(targetUid, "", page, force);
        } else {
            // Position 0 sends an empty id, while position 2 reads the array's entry 1, because
            // the strip's first tab is the added All.
            String categoryId = category == 0 ? "" : categories.mBlogCategoryInfoArray.get(category - 1).mUid;
            fetcher.fetchBlogList(targetUid, categoryId, page, force || category != 0);
        }
    }

    public void showCategories(BlogCategoryListViewModel model) {
        categories = model;
        // With no view the model is only stored, and onCreateView builds the strip from it later.
        if (binding == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.blog_category_all));
        for (BlogCategoryListViewModel.BlogCategoryInfo info : model.mBlogCategoryInfoArray) {
            names.add(info.mName);
        }
        binding.categoryStrip.setTabs(names);
        // setTabs resets the selection to tab 0, so the stored category is selected again here.
        binding.categoryStrip.select(category);
        binding.categoryStrip.setVisibility(View.VISIBLE);
    }

    public void showBlogs(BlogListViewModel model) {
        List<Row> list = new ArrayList<>();
        for (BlogListViewModel.BlogInfo info : model.mBlogInfoArray) {
            // With no player URL a tap opens the detail URL; the date line joins nickname and
            // start time with two spaces.
            list.add(new Row(info.mIndex, info.mTitle, info.mNickname + "  " + info.mStartTime, info.thumbnail, info.mDetailUrl, null));
        }
        showRows(list);
    }
}
