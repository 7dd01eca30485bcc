package app.client.core.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.subscriber.MenuFetcher;
import app.client.android.main.view.callback.BackHandler;
import app.client.core.common.databinding.MenuBinding;
import app.contract.MenuView;
import app.support.AppInfo;
import app.ticket.webview.BaseWebFragment;
import app.ticket.webview.WebPageFragment;
import app.ui.screen.BlogScreen;
import app.ui.screen.FCTopScreen;
import app.ui.screen.ListScreen;
import app.ui.screen.NewsScreen;
import app.ui.screen.VideoScreen;
import app.viewmodel.MenuViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import timber.log.Timber;

/**
 * The MENU tab: one pager page per menu entry, the app features (the thumbnail grid's entries)
 * first, then the plain list's URL entries. A tab strip above the pager names the pages.
 */
public class MenuFragment extends Fragment implements MainTab, MenuView, BackHandler {

    /** One menu entry; itemId is its menuOrder. */
    public static class MenuItem {
        public final int itemId;
        public final String name;
        public final String url;

        public MenuItem(int itemId, String name, String url) {
            this.itemId = itemId;
            this.name = name;
            this.url = url;
        }
    }

    public ArrayList<MenuItem> items;
    public List<Fragment> pages;
    public MenuBinding binding;
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuFetcher fetcher = new MenuFetcher(((EMTGApplication) requireActivity().getApplication()).getApiClient());
        fetcher.view = this;
        fetcher.fetchMenu();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MenuBinding.inflate(inflater, container, false);
        binding.tabStrip.listener = position -> binding.viewPager.setCurrentItem(position);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.tabStrip.select(position);
            }
        });
        setLoading(loading);
        if (pages != null) {
            showPages();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (binding != null) {
            binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void showMenu(MenuViewModel model, boolean isDefault) {
        Timber.d("showMenu default=" + isDefault);
        // A registered user also gets the members-only entries, after each group's other entries.
        boolean member = AppInfo.isRegistered();
        List<MenuViewModel.MenuInfo> infos = model.getThumbnailMenus(false);
        if (member) {
            infos.addAll(model.getThumbnailMenus(true));
        }
        infos.addAll(model.getNonHomeMenus(false));
        if (member) {
            infos.addAll(model.getNonHomeMenus(true));
        }
        items = new ArrayList<>();
        pages = new ArrayList<>();
        for (MenuViewModel.MenuInfo info : infos) {
            items.add(new MenuItem(info.menuOrder, info.name, info.url));
            pages.add(createPage(info));
        }
        if (binding != null) {
            showPages();
        }
        setLoading(false);   // the default menu's path ends with no completion to do it
    }

    /**
     * An app feature opens its screen, a URL entry its web page. An entry with neither is a plain
     * page.
     */
    public static Fragment createPage(MenuViewModel.MenuInfo info) {
        Bundle args = new Bundle();
        switch (info.name) {
            case "news":
                return TabHolder.create(NewsScreen.class, args);
            case "live":
                args.putBoolean("shows", true);
                return TabHolder.create(NewsScreen.class, args);
            case "blog":
                return TabHolder.create(BlogScreen.class, args);
            case "video":
                return TabHolder.create(VideoScreen.class, args);
            case "go!go!CLUB":
                return TabHolder.create(FCTopScreen.class, args);
            default:
                if (TextUtils.isEmpty(info.url)) {
                    return TabHolder.create(ListScreen.class, args);
                }
                args = BaseWebFragment.createArguments(info.url, null, false, false, BaseWebFragment.LinkTransitionMode.NONE, null);
                args.putBoolean("is_show_knob", false);   // the page is never closed by its toolbar
                return TabHolder.create(WebPageFragment.class, args);
        }
    }

    public final void showPages() {
        List<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            names.add(item.name);
        }
        binding.tabStrip.setTabs(names);
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        binding.tabStrip.select(binding.viewPager.getCurrentItem());
    }

    /** The current page's content when it is a web page, else null. */
    public WebPageFragment getCurrentPage() {
        if (pages == null || binding == null || pages.isEmpty()) {
            return null;
        }
        MainTab content = ((TabHolder) pages.get(binding.viewPager.getCurrentItem())).content;
        return content instanceof WebPageFragment ? (WebPageFragment) content : null;
    }

    /** Back goes to the current page first. */
    @Override
    public boolean handleBack() {
        return pages != null && binding != null && !pages.isEmpty()
                && ((TabFragment) pages.get(binding.viewPager.getCurrentItem())).handleBackPressed();
    }
}
