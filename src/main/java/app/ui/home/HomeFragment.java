/*
 * Starts two requests when created, the white list and the version, each through its own
 * subscriber that reports back to this fragment. Once its view exists, it embeds the top list as a
 * child fragment. The white list arrives in setWhiteList, which flattens it into URL strings
 * stored in AppInfo's shared extraValues.
 */
package app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gogovanillas.sp.R;

import app.api.subscriber.VersionSubscriber;
import app.api.subscriber.WhiteListSubscriber;
import app.cache.ApiClient;
import app.client.core.common.fragment.MainTab;
import app.support.AppInfo;
import app.support.ErrorFactory;
import app.ui.top.TopListFragment;
import app.view.VersionView;
import app.view.WhiteListView;
import app.viewmodel.VersionViewModel;
import app.viewmodel.WhiteListViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import timber.log.Timber;

/**
 * The HOME tab: fetches the white list (the URL rules every web page uses) and the version, and
 * hosts the top list.
 */
public class HomeFragment extends Fragment implements MainTab, VersionView, WhiteListView {

    public VersionViewModel version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws when the fragment is not attached; the cast expects the
        // application to be EMTGApplication, which owns the shared ApiClient.
        ApiClient api = ((EMTGApplication) requireActivity().getApplication()).getApiClient();
        WhiteListSubscriber whiteListSubscriber = new WhiteListSubscriber(api);
        whiteListSubscriber.view = this;
        whiteListSubscriber.fetchWhiteList();
        VersionSubscriber versionSubscriber = new VersionSubscriber(api);
        versionSubscriber.view = this;
        versionSubscriber.fetchVersion();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the restored child manager already holds the child, so adding only to
        // an empty container keeps a single TopListFragment.
        if (getChildFragmentManager().findFragmentById(R.id.top_list_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.top_list_container, new TopListFragment()).commit();
        }
    }

    public void setWhiteList(WhiteListViewModel model) {
        // A response without an array leaves the white list already in AppInfo as it was.
        if (model.mWhiteListInfoArray == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        for (WhiteListViewModel.WhiteListInfo info : model.mWhiteListInfoArray) {
            urls.add(info.url);
        }
        // Replaces the whole shared list in response order: entries for a and b give [a, b].
        AppInfo.instance.extraValues = urls;
    }

    public void showError(ErrorFactory.ErrorInfo errorInfo) {
        Timber.e("white list error: " + errorInfo);
    }

    /** Neither request shows a loading state. */
    public void setLoading(boolean loading) {
    }
}
