/*
 * Shows the app name while onCreate runs the requested loads in parallel on the io scheduler, all
 * within TIMEOUT_SECONDS. Success, error and timeout all end in onLoaded. onLoaded stores the
 * result in loaded and calls onSplashFinished only while the fragment is resumed; onResume makes
 * that call for a load that finished while paused. onDestroy disposes the subscription, so a late
 * result does not reach a destroyed fragment.
 */
package app.client.core.common.fragment.splash;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gogovanillas.sp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.subscriber.TopListSubscriber;
import app.api.subscriber.VersionSubscriber;
import app.cache.ApiClient;
import app.client.core.common.view.contract.INeedBackKeyView;
import app.client.core.common.view.contract.WebActivity;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import jp.co.jalmevel.emtgapp.EMTGApplication;
import timber.log.Timber;

/**
 * The launch screen. It loads what its arguments ask for ("need_version_info": the version,
 * "need_top_view_info": the first page of the top list into ResponseCache), then tells the
 * activity it is done; a failing or silent server ends it too.
 */
public class SplashFragment extends Fragment implements INeedBackKeyView {
    /**
     * Covers the whole merge, not each job: if 10 seconds pass, the merged load errors and the
     * splash ends.
     */
    public static final long TIMEOUT_SECONDS = 10;

    public boolean loaded;
    public Disposable loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both flags read false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ApiClient api = ((EMTGApplication) requireActivity().getApplication()).getApiClient();
        List<Completable> jobs = new ArrayList<>();
        if (args.getBoolean("need_version_info")) {
            // A version error is replaced by the default version, so this job does not fail the
            // merge.
            jobs.add(api.getVersion().onErrorReturn(VersionSubscriber::defaultVersionOnError).ignoreElements());
        }
        if (args.getBoolean("need_top_view_info")) {
            // Errors here are not replaced, so a failing top list makes the merge fail; the error
            // branch below still ends the splash.
            jobs.add(api.getTopList(null, "1", false)
                    .doOnNext(list -> TopListSubscriber.cacheTopList(null, list)).ignoreElements());
        }
        // With an empty job list the merged Completable completes at once, and onLoaded runs soon
        // after on the main thread.
        loading = Completable.merge(jobs)
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, error -> {
                    Timber.e(error, "splash load failed");
                    onLoaded();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.app_name);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.splash_text));
        view.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.splash_background));
        // Clickable, so the splash takes touches instead of letting them reach the views beneath
        // it.
        view.setClickable(true);
        return view;
    }

    public void onLoaded() {
        loaded = true;
        // Only a resumed fragment reports; otherwise loaded waits until onResume.
        if (isResumed()) {
            ((WebActivity) requireActivity()).onSplashFinished();
        }
    }

    /** A load that ended while the activity was away finishes here. */
    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            ((WebActivity) requireActivity()).onSplashFinished();
        }
    }

    /** Back leaves the app, as back on a tab does; popping the splash would leave no tab. */
    @Override
    public boolean onBackPressed() {
        requireActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing also cancels the pending timeout.
        loading.dispose();
    }
}
