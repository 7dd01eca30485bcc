/*
 * Hosts the app's main screen, which has two layers. Four bottom-bar tabs (menu, ticket, my page,
 * home) live as TabHolder fragments in main_contents, created on first use, and are switched by
 * hiding and showing them. Splash, walkthrough, web pages and modals are pushed onto the fragment
 * back stack in wide_over_layer above the tabs. onCreate covers the hidden tabs with a splash;
 * onSplashFinished then either adds the walkthrough or calls initMainView, which switches to HOME,
 * adds the coach overlay and runs the Play services and version checks. Links from notification,
 * custom-scheme or ticket intents are held in pendingLinkUrl or the static ticketSchemeUrl until
 * the main view is visible and the activity is started. Back presses made while stopped are stored
 * in preferences and replayed in onStart.
 */
package jp.co.jalmevel.emtgapp.activities;

import androidx.fragment.app.Fragment;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.gogovanillas.sp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import app.client.mobile.core.activity.BaseActivity;
import app.client.core.common.activity.BackStackListener;
import app.client.core.common.activity.CoachAnimatorListener;
import app.client.core.common.activity.CoachViewClickListener;
import app.client.core.common.activity.CoachIconClickListener;
import app.client.core.common.databinding.MainBinding;
import app.client.core.common.version.VersionChecker;
import app.client.core.common.fragment.MenuFragment;
import app.client.core.common.fragment.MainTab;
import app.client.core.common.fragment.TabFragment;
import app.client.core.common.fragment.TabHolder;
import app.ticket.webview.WebPageFragment;
import app.ui.home.HomeFragment;
import app.client.core.common.fragment.mypage.MyPageFragment;
import app.client.core.common.fragment.splash.SplashFragment;
import app.ticket.webview.MyTicketFragment;
import app.client.core.common.fragment.web.SimpleWebFragment;
import app.client.core.common.fragment.web.WebArgs;
import app.ticket.webview.WebViewFragment;
import app.client.core.common.preference.PreferenceStore;
import app.api.subscriber.AddPointFetcher;
import app.support.AppInfo;
import app.support.DialogManager;
import app.client.core.common.util.TransitionHelper;
import app.support.UrlLauncher;
import app.client.core.common.view.contract.AddPointView;
import app.client.core.common.view.contract.INeedBackKeyView;
import app.client.core.common.view.contract.TabContentView;
import app.client.core.common.view.contract.ToolbarController;
import app.client.core.common.view.contract.VisibilityAwareView;
import app.client.core.common.view.contract.WebActivity;
import app.viewmodel.AddPointResult;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import jp.co.jalmevel.emtgapp.api.IEmtgApi;
import jp.co.jalmevel.emtgapp.api.entities.EmtgAddPointResponse;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;
import jp.quatedor.emtghelperlib.EmtgHelper;

public class MainActivity extends BaseActivity implements AddPointView, WebActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Taken once in the constructor and used for every transaction, back stack query and listener
     * registration in this class.
     */
    public final FragmentManager fragmentManager;

    @State public boolean mOnBackStackChangedCauseHideSplash;
    @State public boolean mIsShowingNoBackStackFragment;

    /**
     * True from the moment onCreate shows the splash until onSplashFinished. While it is true,
     * handlePendingLink keeps the link instead of opening it.
     */
    public boolean isMainViewHidden;
    /**
     * Set in onStart and cleared in onStop. It gates the deferred tab switch, onSplashFinished,
     * handlePendingLink and the back press, which is recorded for later instead of popping.
     */
    public boolean isStarted = false;

    public PreferenceStore prefs;
    public AddPointFetcher presenter;
    public MainBinding binding;

    public TransitionHelper transitionHelper;
    /**
     * Stays INVALID until initMainView makes the first switch to HOME. Until then the tab listener
     * ignores taps and initMainView treats the call as the first launch.
     */
    public TabId currentId;
    /**
     * Set when onSplashFinished pushes the walkthrough page. onWebViewClosed reads it to decide
     * between finishing the walkthrough and a plain page close.
     */
    public boolean walkthroughPending;

    /**
     * Assigned only on restore (the current root fragment) and through setCurrentFragment. When it
     * is null or is the splash, onCreate covers the tabs with a new splash.
     */
    public Fragment currentFragment;
    public SplashFragment splashFragment;
    /**
     * Each holder is added lazily by getFragmentById, or found again by its class-name tag when
     * onCreate restores state.
     */
    public TabHolder menuFragment;
    public TabHolder ticketFragment;
    public TabHolder homeFragment;
    public TabHolder myPageFragment;

    /**
     * Passed to the splash as "need_version_info" and saved across recreation. initMainView clears
     * it.
     */
    public boolean needVersionInfo;
    /**
     * Static, so it outlives any one activity instance. It is set by createTicketIntent and
     * cleared in changeMainView once the shown tab has content to focus.
     */
    public static String ticketSchemeUrl;
    /**
     * Link waiting for handlePendingLink. It is set from intent extras and cleared only after
     * UrlLauncher opens it.
     */
    public String pendingLinkUrl;
    public EmtgHelper emtgHelper;

    /**
     * Plain copy of the back stack depth. onCreate and the static setter write it; changeMainView
     * uses its own local count instead.
     */
    public int backStackCount;
    public final FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Holds the modal web page most recently created by showModal.
     */
    public WebViewFragment webFragment;

    /**
     * Builds a launcher-style intent back into this activity that carries the notification URL.
     * handleIntentExtras later turns it into pendingLinkUrl.
     */
    public static Intent createNotificationIntent(Context context, String url) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // On API levels up to M (23) FLAG_ACTIVITY_NEW_TASK is added as well. On newer levels only
        // the launcher action, category and history flag are set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        notificationIntent.putExtra("simapp_niotif_url", url);
        return notificationIntent;
    }
    /**
     * Besides building the intent, this saves the scheme URL in the "Ticket" preferences and in
     * the static ticketSchemeUrl. That static field is what makes onResume and handleIntentExtras
     * switch to the TICKET tab.
     */
    public static Intent createTicketIntent(Context context, String schemeUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SharedPreferences.Editor ticketSchemePrefEditer = context.getSharedPreferences("Ticket", MODE_PRIVATE).edit();
        ticketSchemePrefEditer.putString("ticket_scheme_url", schemeUrl);
        // commit() writes synchronously, so the value is stored before the intent is returned.
        ticketSchemePrefEditer.commit();
        intent.putExtra("myapp:///ticketsdk/myticket/gogovanillas",schemeUrl);
        ticketSchemeUrl = schemeUrl;
        return intent;
    }
    /**
     * Returns null when the URI is not one of the app's own schemes, so the caller must check for
     * null before starting the activity.
     */
    public static Intent createSchemeIntent(Context context, Uri uri) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String host = "";
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                host = scheme + "://" + uri.getAuthority();
            }
        }
        boolean isValidSchemeUrl = !TextUtils.isEmpty(host) && host.indexOf(AppInfo.getPackageName()) >= 0;

        if (!isValidSchemeUrl) {
            Log.e(TAG, "invalid scheme : " + host + ", uri=" + uri);
            return null;
        }
        Log.i(TAG, "uri : " + uri);
        notificationIntent.putExtra("simapp_custom_scheme", uri.toString());
        return notificationIntent;
    }

    /**
     * Brings up the main screen in a new task or, with CLEAR_TOP, on top of an existing instance
     * after clearing what is above it. No extras are set, so handleIntentExtras finds no link in
     * it.
     */
    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public MainActivity() {
        new Handler();
        isMainViewHidden = false;
        walkthroughPending = false;
        fragmentManager = getSupportFragmentManager();
        currentId = TabId.INVALID;
        needVersionInfo = true;
        backStackCount = 0;
        backStackListener = new BackStackListener(this);
        webFragment = null;
    }

    /**
     * Static bridges that take the activity as an explicit argument and read or write its tab,
     * back stack and fragment state. This one activates the current tab, if it exists, with the
     * given focus flag.
     */
    public static void activateCurrentTab(MainActivity activity, boolean focused) {
        TabFragment fragment = activity.getFragmentById(activity.currentId);
        if (fragment != null) {
            fragment.setActive(true, focused);
        }
    }

    public static int setBackStackCount(MainActivity activity, int count) {
        activity.backStackCount = count;
        return count;
    }

    public static Fragment rootFragmentOf(MainActivity activity) {
        return activity.getCurrentRootFragment();
    }

    public static TabFragment tabFragmentOf(MainActivity activity, TabId id) {
        return activity.getFragmentById(id);
    }

    public static void applyBottomNavVisibility(MainActivity activity, Fragment fragment) {
        activity.updateBottomNavVisibility(fragment);
    }

    public static void notifyFragmentVisible(MainActivity activity, Fragment fragment, boolean visible) {
        activity.setFragmentVisible(fragment, visible);
    }

    public static Fragment setCurrentFragment(MainActivity activity, Fragment fragment) {
        activity.currentFragment = fragment;
        return fragment;
    }

    public static FragmentManager fragmentManagerOf(MainActivity activity) {
        return activity.fragmentManager;
    }

    public static void notifyFragmentActive(MainActivity activity, Fragment fragment, boolean isResumed) {
        activity.setFragmentActive(fragment, isResumed);
    }

    public static PreferenceStore prefsOf(MainActivity activity) {
        return activity.prefs;
    }

    public static int backStackCountOf(MainActivity activity) {
        return activity.backStackCount;
    }

    public static TabId currentIdOf(MainActivity activity) {
        return activity.currentId;
    }

    public static Fragment currentFragmentOf(MainActivity activity) {
        return activity.currentFragment;
    }

    /**
     * Builds the layout, applies a one-time settings migration, wires the tab listener, restores
     * or starts state, reads the intent's links and, unless a tab is already on top, covers
     * everything with a splash.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity-transitions window feature is requested here; it must come before
        // setContentView, as the window requires.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        Log.i(TAG, "onCreate : " + savedInstanceState);

        // The portrait lock is inside a try because setRequestedOrientation can throw
        // IllegalStateException; in that case the current orientation stays.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignore) {
            // the orientation request may be rejected; keep the current one
        }

        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = new PreferenceStore(this);
        // Runs once, guarded by the "updated_movie_auto_play" flag. If the stored auto-play mode
        // resolves to AUTO_PLAY it is rewritten to WIFI_ONLY. When no mode is stored, the
        // WIFI_ONLY string is used as the default, so nothing is rewritten.
        if (!prefs.preferences.getBoolean("updated_movie_auto_play", false)) {
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putBoolean("updated_movie_auto_play", true);
            editor.commit();
            String defaultMode = getApplicationContext().getResources().getString(PreferenceStore.AutoPlayMode.getResId(PreferenceStore.AutoPlayMode.WIFI_ONLY));
            if (PreferenceStore.AutoPlayMode.fromPref(getApplicationContext(), prefs.settings.getString("movie_auto_play", defaultMode)).equals(PreferenceStore.AutoPlayMode.AUTO_PLAY)) {
                String wifiOnly = PreferenceStore.AutoPlayMode.toPrefValue(getApplicationContext(), PreferenceStore.AutoPlayMode.WIFI_ONLY);
                SharedPreferences.Editor settingsEditor = prefs.settings.edit();
                settingsEditor.putString("movie_auto_play", wifiOnly);
                settingsEditor.commit();
            }
        }

        transitionHelper = new TransitionHelper(this);

        // The fetcher calls back into this activity through its view field; onDestroy clears that
        // field.
        presenter = new AddPointFetcher(((EMTGApplication) getApplication()).getApiClient());
        presenter.view = this;
        // Taps that arrive before initMainView has set a tab are dropped. A swipe changes tabs; a
        // plain selection only marks the current tab as selected.
        binding.bottomNavigation.setOnTabSelectedListener((clickViewId, isSwipe) -> {
            if (TabId.INVALID.equals(currentId)) {
                Log.i(TAG, "bottomNavigation OnTabSelectedListener, mCurrentID un initialize = " + currentId);
                return;
            }
            if (isSwipe) {
                // The previous tab is deselected right away, but the real switch is sent through
                // computation and back to the main thread, so it runs on a later main-thread turn.
                TabFragment preFragment = getFragmentById(currentId);
                if (preFragment != null) {
                    preFragment.setSelected(false);
                }
                toTabId(clickViewId);
                Observable.just(clickViewId).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(id -> {
                    // If the activity stopped in the meantime the switch is skipped, so no
                    // fragment transaction is committed after onStop.
                    if (!isStarted) {
                        return;
                    }
                    TabFragment fragment = getFragmentById(currentId);
                    if (fragment != null) {
                        fragment.setActive(true, false);
                    }
                    // toTabId maps TabItem ordinals 0, 1, 2 and 4 to MENU, TICKET, MY_PAGE and
                    // HOME. Any other ordinal gives INVALID, which falls back to HOME here.
                    TabId tabId = toTabId(clickViewId);
                    if (TabId.INVALID.equals(tabId)) {
                        Log.i(TAG, "onTabSelected, unknown id : " + id);
                        tabId = TabId.HOME;
                    }

                    // The previous holder is captured before changeMainView updates currentId.
                    // Once the switch is done, focus moves from the old tab's content to the new
                    // one's, and the old content is skipped when both are the same holder.
                    final TabFragment previousFragment = getFragmentById(currentId);
                    changeMainView(tabId, false);

                    final MainTab newFragment = getFragmentById(currentId);
                    if (newFragment != null) {
                        setFragmentVisible(newFragment.getFragment(), false);
                        MainTab content = ((TabHolder) newFragment).content;
                        if (content != null) {
                            setFragmentFocused((Fragment) content, true);
                        }
                    }
                    if (previousFragment != null && previousFragment != newFragment) {
                        MainTab content = ((TabHolder) previousFragment).content;
                        if (content != null) {
                            setFragmentFocused((Fragment) content, false);
                        }
                    }
                });
            } else {
                TabFragment fragment = getFragmentById(currentId);
                if (fragment != null) {
                    fragment.setSelected(true);
                }
            }
        });

        // On recreation, the tab id and version flag are restored and the bottom bar is synced to
        // the restored tab.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
            needVersionInfo = savedInstanceState.getBoolean("save_instance_need_version_info_id", true);

            final int id = savedInstanceState.getInt("save_instance_current_id", TabId.INVALID.code);

            currentId = resolveId(id);
            binding.bottomNavigation.setCurrentItem(currentId.position);

            // The splash and the four holders are looked up by the class-name tags under which
            // onCreate and replaceMainFragment added them, so getFragmentById reuses them instead
            // of adding duplicates.
            splashFragment = (SplashFragment) fragmentManager.findFragmentByTag(SplashFragment.class.getName());
            Log.d(TAG, "mSplashFragment = " + splashFragment);

            // Avoid recreating fragments when app kill.
            menuFragment = (TabHolder) fragmentManager.findFragmentByTag(MenuFragment.class.getName());
            ticketFragment = (TabHolder) fragmentManager.findFragmentByTag(MyTicketFragment.class.getName());
            myPageFragment = (TabHolder) fragmentManager.findFragmentByTag(MyPageFragment.class.getName());
            homeFragment = (TabHolder) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
            backStackCount = fragmentManager.getBackStackEntryCount();
            currentFragment = getCurrentRootFragment();
        } else {
            prefs.getPendingBackPressCount(TAG);
        }
        // Links from the launch intent are read now, but handlePendingLink keeps them because the
        // main view is about to be hidden. initMainView opens them later.
        handleIntentExtras();
        // The splash is shown when nothing is on top or the top is the old splash. With currentId
        // INVALID, getFragmentById returns null and no tab is passed to tx.hide.
        if (currentFragment == null || (splashFragment != null && currentFragment == splashFragment)) {
            isMainViewHidden = true;
            Log.i(TAG, "hideMainView : " + currentId);
            // A restored tab is hidden so that only the splash shows.
            final TabFragment currentTabFragment = getFragmentById(currentId);
            if (currentTabFragment != null) {
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.hide(currentTabFragment);
                tx.commit();
            }
            // A splash already in wide_over_layer is kept. Otherwise a stale splash reference is
            // removed and a fresh one is added.
            if (getWideOverLayerFragment() instanceof SplashFragment) {
                Log.i(TAG, "SplashFragment re use : " + splashFragment);
            } else {
                boolean needShowTopView = false;
                if (splashFragment != null) {
                    Log.i(TAG, "SplashFragment delete : " + splashFragment);
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.remove(splashFragment);
                    tx.commit();
                }
                boolean checkVersion = needVersionInfo;
                // The splash is asked to show the top view only when the activity was restored on
                // HOME.
                if (TabId.HOME.equals(currentId)) {
                    needShowTopView = true;
                }
                SplashFragment fragment = new SplashFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_version_info", checkVersion);
                bundle.putBoolean("need_top_view_info", needShowTopView);
                fragment.setArguments(bundle);
                splashFragment = fragment;


                // The splash goes onto the back stack, so the popBackStackIfNeeded call in
                // onSplashFinished is what removes it.
                FragmentTransaction tx2 = fragmentManager.beginTransaction();
                tx2.add(R.id.wide_over_layer, fragment, fragment.getClass().getName());
                tx2.addToBackStack(null);
                tx2.commit();
                Log.i(TAG, "SplashFragment start : " + splashFragment);
            }
        }
    }

    /**
     * Linear lookup of a saved code among the TabId values. An unknown code, including the default
     * written when nothing was saved, gives INVALID.
     */
    private TabId resolveId(int id) {
        for (TabId item : TabId.values()) {
            if (item.code == id) {
                return item;
            }
        }
        return TabId.INVALID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fetcher's link to the view is cut so it holds no reference to the destroyed
        // activity. The back stack listener is removed again in case onStop did not run.
        presenter.view = null;
        presenter = null;
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Saved user ids are copied into AppInfo only when the uid is non-empty. The aid is copied
        // alongside it even when the aid is empty.
        String uid = getApplicationContext().getSharedPreferences("EmtgPreferences", MODE_PRIVATE).getString("APP-UID", "");
        String aid = getApplicationContext().getSharedPreferences("EmtgPreferences", MODE_PRIVATE).getString("APP-AID", "");
        if (uid != null && !uid.equals("")) {
            AppInfo appInfo = AppInfo.instance;
            appInfo.uid = uid;
            appInfo.aid = aid;
        }
        Log.i(TAG, "url_judge_result (MainActivity / onResume) " + UrlLauncher.lastUrlType);
        // The add-point request is skipped when UrlLauncher's last URL type is 3. Otherwise it
        // runs on the io scheduler when AppInfo says it is required, and the response or error is
        // handed to the fetcher on the main thread.
        if (UrlLauncher.lastUrlType != 3 && AppInfo.isAddPointRequired()) {
            AddPointFetcher addPointFetcher = presenter;
            IEmtgApi api = addPointFetcher.api.emtgApi;
            AppInfo appInfo = AppInfo.instance;
            api.getAddPointResponse(AppInfo.getProjectCode(), appInfo.aid, appInfo.uid, AppInfo.getAppVersion(),
                    AppInfo.getOsVersion(), AppInfo.getDeviceModel(), AppInfo.getTimestamp())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((EmtgAddPointResponse response) -> addPointFetcher.handleAddPointNext(response),
                            (Throwable error) -> addPointFetcher.handleAddPointError(error));
        }
        // A new helper is built on each resume and kept only in this local variable; the
        // emtgHelper field is not set here.
        EmtgHelper mHelper = new EmtgHelper(getApplicationContext());

        String stampTicketsDelayUrl = "https://ticket-api.example" + "/api/stamp_ticket_delay_for_app/" + "PROJECT_CODE";
        mHelper.setValueProjectCode("PROJECT_CODE");
        mHelper.stampTicketsDelay(stampTicketsDelayUrl);

        // A ticket intent received while the activity lives leaves ticketSchemeUrl set, so the
        // intent's extras are handled again on resume.
        if (ticketSchemeUrl != null) {
            handleIntentExtras();
        }

    }

    /**
     * The keys written here are the ones onCreate reads back on recreation. currentId is stored by
     * its code and turned back into a TabId by resolveId.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        outState.putBoolean("save_instance_need_version_info_id", needVersionInfo);
        outState.putInt("save_instance_current_id", currentId.code);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register the back stack listener on the fragment manager
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        // From here on, handlePendingLink, onSplashFinished and the deferred tab switch are
        // allowed to act.
        isStarted = true;

        // Back presses recorded by onBackPressed while stopped are replayed here. They are capped
        // at getBackStackEntryCount(): with 3 pending and getBackStackEntryCount() = 2, popBackStack() runs twice.
        int pendingBackPressCnt = Math.min(prefs.getPendingBackPressCount(TAG), fragmentManager.getBackStackEntryCount());
        Log.d(TAG, "onStart, pendingBackPressCnt = " + pendingBackPressCnt);
        for (int i = 0; i < pendingBackPressCnt; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Unregisters the listener that onStart registered and closes any dialog DialogManager is
     * showing, so neither stays attached while the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        isStarted = false;
        DialogManager.instance.dismissCurrent();
    }

    /**
     * The holder is added rather than replacing anything, so every tab stays in main_contents and
     * switching only hides and shows. Its class-name tag is what onCreate uses to find it after
     * recreation.
     */
    public final void replaceMainFragment(Fragment fragment, Class clazz, TabId prevId) {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        applyTransitionAnim(tx, prevId);
        String targetClassName = clazz.getName();
        tx.add(R.id.main_contents, fragment, targetClassName);
        tx.commit();
    }

    /**
     * Returns true only when the link is actually opened. That requires the main view to be
     * visible, the activity to be started and "first_launch" to be false. In every other case the
     * URL stays pending for a later call, such as the one at the end of initMainView.
     */
    public final synchronized boolean handlePendingLink() {
        String url = pendingLinkUrl;
        if (url == null) {
            return false;
        }
        if (!isMainViewHidden && isStarted) {
            if (prefs.preferences.getBoolean("first_launch", true)) {
                Log.i(TAG, "start link pending... (Tutorial is incomplete  .) info: " + url);
                return false;
            }
            if (pendingLinkUrl != null) {
                UrlLauncher.openUrl(this, pendingLinkUrl);
                pendingLinkUrl = null;
                // Once the link is opened, the saved "custom_scheme" preference is reset to an
                // empty string.
                SharedPreferences.Editor editor = prefs.preferences.edit();
                editor.putString("custom_scheme", "");
                editor.commit();
            }
            return true;
        }
        Log.i(TAG, "start link pending... info: " + url);
        return false;
    }

    // メインのタブ切り替え時の処理
    public final void changeMainView(TabId targetId, boolean forceUpdate) {
        // Switching to the tab already shown does nothing unless forceUpdate is set;
        // handleIntentExtras sets it to reopen TICKET.
        if (!forceUpdate && currentId.equals(targetId)) {
            Log.i(TAG, "same current id? : " + currentId + "/" + targetId + ", forceUpdate?=" + forceUpdate);
            return;
        }

        Log.i(TAG, "changeMainView : " + targetId);
        // popBackStack() runs once per count from getBackStackEntryCount(), so every overlay in wide_over_layer is cleared before
        // the tab switch. The back transition is prepared from the topmost overlay.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            Fragment currentMainRootFragment = getWideOverLayerFragment();
            transitionHelper.prepareBackTransition(this, currentMainRootFragment);
            while (backStackCount > 0) {
                fragmentManager.popBackStack();
                backStackCount--;
            }
        }
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // MENU gets the animation keyed by MENU, and ordinals 0 to 2 all mean no animation.
        if (targetId == TabId.MENU) {
            applyTransitionAnim(tx, targetId);
            // The tab left for the menu is hidden, as every other switch hides it; else it may draw over the menu.
            final TabFragment previousTab = getFragmentById(currentId);
            if (previousTab != null) {
                tx.hide(previousTab);
            }
        } else {
            // When leaving MENU for a tab other than HOME, HOME is hidden too. Going back to HOME
            // takes the animation keyed by MENU.
            if (currentId == TabId.MENU) {
                if (targetId != TabId.HOME) {
                    TabFragment homeTabFragment = getFragmentById(TabId.HOME);
                    if (homeTabFragment != null) {
                        tx.hide(homeTabFragment);
                    }
                    applyTransitionAnim(tx, targetId);
                } else {
                    applyTransitionAnim(tx, currentId);
                }
            }

            // With a ticket link pending, the tab being left loses focus first.
            if (ticketSchemeUrl != null && getFragmentById(currentId) != null) {
                MainTab oldTabContent = ((TabHolder) getFragmentById(currentId)).content;
                if (oldTabContent != null) {
                    setFragmentFocused((Fragment) oldTabContent, false);
                }
            }
            // If this holder does not exist yet, getFragmentById first adds it in its own
            // committed transaction; it is then hidden in this one.
            final TabFragment fragmentById = getFragmentById(currentId);
            if (fragmentById != null) {
                tx.hide(fragmentById);
            }
        }

        // currentId changes before tx.show(...), so getFragmentById(currentId) creates the target
        // holder if needed. The bottom bar is synced to the new position.
        currentId = targetId;
        binding.bottomNavigation.setCurrentItem(currentId.position);

        // Both branches show the target and commit. With a ticket link pending, the new tab is
        // also marked visible and focused.
        if (ticketSchemeUrl != null) {
            tx.show(getFragmentById(currentId));
            tx.commit();
            updateCoachVisibility(currentId);
            final MainTab fragment = getFragmentById(currentId);
            if (fragment != null) {
                // The shown tab is told it is visible, so a running ticket page opens the new link.
                setFragmentVisible(fragment.getFragment(), true);
                MainTab content = ((TabHolder) fragment).content;
                if (content != null) {
                    setFragmentFocused((Fragment) content, true);
                    // The link is cleared only once the shown tab has content to focus. Otherwise
                    // it stays set and is handled again on the next resume.
                    ticketSchemeUrl = null;
                }
            }
        } else {
            tx.show(getFragmentById(currentId));
            tx.commit();
            updateCoachVisibility(currentId);
        }
    }

    /**
     * Returns null when the menu holder does not exist yet or its content is not a MenuFragment,
     * so callers must check.
     */
    public final MenuFragment getMenuFragment() {
        TabHolder holder = menuFragment;
        if (holder != null) {
            MainTab content = holder.content;
            if (content instanceof MenuFragment) {
                return (MenuFragment) content;
            }
        }
        return null;
    }

    /**
     * Reloads each menu page whose content is a WebPageFragment; pages without content or of other
     * types are skipped.
     */
    public void refreshMenuPages() {
        MenuFragment fragment = getMenuFragment();
        if (fragment != null) {
            for (int i = 0; i < fragment.pages.size(); i++) {
                MainTab content = ((TabHolder) fragment.pages.get(i)).content;
                if (content != null && content instanceof WebPageFragment) {
                    ((WebPageFragment) content).reloadPage();
                }
            }
        }
    }

    /**
     * After the session expired, the ticket tab opens its page again.
     */
    public void notifyTicketFragments() {
        if (ticketFragment != null && ticketFragment.content instanceof MyTicketFragment) {
            ((MyTicketFragment) ticketFragment.content).openWebView();
        }
    }

    /**
     * Selects the bottom tab and, if that succeeds, moves the menu's pager to the item with the
     * given id. For example, item ids [10, 20, 30] with itemId 20 move it to page 1. No match, an
     * empty list or a missing menu leaves the pager as it is.
     */
    public void selectTabByItemId(CustomBottomNavigationViewBar.TabItem menuId, int itemId) {
        if (!binding.bottomNavigation.selectTab(menuId)) {
            return;
        }
        MenuFragment fragment = getMenuFragment();
        if (fragment == null) {
            return;
        }
        ArrayList<MenuFragment.MenuItem> items = fragment.items;
        if (items == null) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i).itemId == itemId) {
                fragment.binding.viewPager.setCurrentItem(i);
                return;
            }
        }

    }

    public void selectBottomTab(CustomBottomNavigationViewBar.TabItem menuId) {
        binding.bottomNavigation.selectTab(menuId);
    }

    public final TabId toTabId(CustomBottomNavigationViewBar.TabItem menuId) {
        switch (menuId.ordinal()) {
            case 0:
                return TabId.MENU;
            case 1:
                return TabId.TICKET;
            case 2:
                return TabId.MY_PAGE;
            case 4:
                return TabId.HOME;
        }
        Log.i(TAG, "exchangeMenuID, unknown id : " + menuId);
        return TabId.INVALID;
    }

    /**
     * The coach overlay is visible only on HOME. It is left alone while empty, which is the case
     * until initMainView inflates the coach into it.
     */
    public final void updateCoachVisibility(TabId id) {
        ViewGroup root = findViewById(R.id.coach_over_layer);
        if (root == null) {
            return;
        }
        if (root.getChildCount() <= 0) {
            return;
        }
        int visibility = (id == TabId.HOME) ? View.VISIBLE : View.GONE;
        root.setVisibility(visibility);
    }

    /**
     * A root fragment that is a ToolbarController decides whether the bottom bar is shown; for any
     * other fragment the bar is shown.
     */
    public final void updateBottomNavVisibility(Fragment rootFragment) {
        if (rootFragment instanceof ToolbarController) {
            boolean isShow = ((ToolbarController) rootFragment).showsBottomNavigation();
            binding.bottomNavigation.setVisibility((isShow) ? View.VISIBLE : View.GONE);
        } else {
            binding.bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * replaceFragment replaces the top of wide_over_layer while addFragment stacks on top of it.
     * Both push a back stack entry.
     */
    @Override
    public void replaceFragment(Fragment newFragment, TransitionType animId) {
        showFragment(newFragment, animId, null);
    }

    public void showFragment(Fragment newFragment, TransitionType animId, String tag) {
        showFragment(newFragment, animId, true, tag);
    }

    @Override
    public void addFragment(Fragment newFragment, TransitionType animId) {
        addFragment(newFragment, animId, null);
    }

    public void addFragment(Fragment newFragment, TransitionType animId, String tag) {
        showFragment(newFragment, animId, false, tag);
    }

    @Override
    public void showModal(Fragment parentFragment, String url) {
        // The new modal is stored in webFragment and given the parent fragment reference. It loads
        // "load_url" with "is_modal" set, and is pushed with no animation.
        webFragment = null;
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("load_url", url);
        bundle.putBoolean("is_modal", true);
        fragment.setArguments(bundle);
        webFragment = fragment;
        fragment.mParentFragment = parentFragment;
        addFragment(fragment, TransitionType.NONE);
    }

    /**
     * The TransitionType ordinal picks the enter and pop-exit animations, and the same pop-exit is
     * also given to transitionHelper for the back transition. Ordinal 0 and any unlisted value set
     * no custom animations. Each call adds one back stack entry under the given tag.
     */
    public final void showFragment(Fragment newFragment, TransitionType animId, boolean isReplace, String tag) {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        switch (animId.ordinal()) {
            case 1:
                transitionHelper.setPopExitAnimation(newFragment, R.anim.slide_out_right);
                tx.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
                break;
            case 2:
                transitionHelper.setPopExitAnimation(newFragment, R.anim.slide_out_bottom);
                tx.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
                break;
            case 3:
                transitionHelper.setPopExitAnimation(newFragment, R.anim.slide_out_left);
                tx.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_left);
                break;
            case 4:
                transitionHelper.setPopExitAnimation(newFragment, R.anim.menu_fade_out);
                tx.setCustomAnimations(R.anim.menu_fade_in, 0, 0, R.anim.menu_fade_out);
                break;
            default:
                break;
        }
        if (isReplace) {
            tx.replace(R.id.wide_over_layer, newFragment);
        } else {
            tx.add(R.id.wide_over_layer, newFragment, null);
        }
        tx.addToBackStack(tag);
        tx.commit();
    }

    @Override
    public void onWebViewClosed(String url) {
        // A non-empty url is the user's id (the close URL's sns_uid): it becomes the ids that
        // onResume reads and pages are sent.
        if (!TextUtils.isEmpty(url)) {
            // The ids AppInfo takes from the url are saved to "EmtgPreferences" as well.
            AppInfo.instance.updateTokens(url);
            getSharedPreferences("EmtgPreferences", MODE_PRIVATE).edit().putString("APP-UID", AppInfo.instance.uid)
                    .putString("APP-AID", AppInfo.instance.aid).commit();
        }
        // When the closed page was the walkthrough, first_launch is cleared and the walkthrough is
        // popped before initMainView runs. Clearing first_launch is what lets handlePendingLink
        // open links afterwards.
        if (walkthroughPending) {
            walkthroughPending = false;
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putBoolean("first_launch", false);
            editor.commit();
            popBackStackIfNeeded();
            initMainView(true);
        } else {
            // For any other page, the menu's current page is reloaded and the top back stack entry
            // is popped.
            MenuFragment fragment = getMenuFragment();
            if (fragment != null) {
                WebPageFragment page = fragment.getCurrentPage();
                if (page != null) {
                    page.reloadPage();
                }
            }
            popBackStackIfNeeded();
        }
    }

    /**
     * Does nothing without a splash or while stopped. Otherwise it pops the splash entry, marks
     * the main view visible, then either pushes the walkthrough page (when the preferences require
     * it) or initializes the main view right away.
     */
    @Override
    public void onSplashFinished() {
        if (splashFragment == null) {
            return;
        }
        if (!isStarted) {
            return;
        }
        isMainViewHidden = false;
        popBackStackIfNeeded();
        splashFragment = null;
        if (prefs.isWalkthroughRequired()) {
            Fragment walkthroughFragment = new SimpleWebFragment();
            walkthroughFragment.setArguments(WebArgs.create("https://fanclub.example/feature/walkthrough", null, false, false,
                    WebArgs.LinkMode.HTTP2BROWSER, null));
            addFragment(walkthroughFragment, TransitionType.NONE);
            walkthroughPending = true;
        } else {
            initMainView(false);
        }
    }

    /**
     * SplashFragment起動後にメインViewを初期化する（Activity起動時・スプラッシュ表示後に通る）
     */
    public final void initMainView(boolean needVersionInfo) {
        // needVersionInfo is cleared so that a later recreation does not ask the splash to check
        // the version again.
        this.needVersionInfo = false;
        // The INVALID branch runs once per fresh start: it adds the coach overlay, switches to
        // HOME and runs the Play services and version checks. After a restore, it only shows the
        // restored tab.
        if (TabId.INVALID.equals(currentId)) {
            if (prefs.preferences.getBoolean("coach_view_shown", true)) {
                final ViewGroup root = findViewById(R.id.coach_over_layer);
                if (root != null) {
                    final ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.home_coach_layout, null);
                    final View coach_base_layout = layout.findViewById(R.id.coach_base_layout);
                    coach_base_layout.setAlpha(0.0F);
                    // The coach fades in over 1500 ms after a 2000 ms delay, with an accelerate
                    // factor of 3. CoachAnimatorListener receives the inflated layout.
                    coach_base_layout.animate().alpha(1.0F).setInterpolator(new AccelerateInterpolator(3.0F))
                            .setListener(new CoachAnimatorListener(this, layout)).setDuration(1500L).setStartDelay(2000L);

                    final int navMenuSize = binding.bottomNavigation.getNavigationItemIdListSize();
                    // ナビゲーションバーの左から１アイテム分に左に０．５アイテム分ずれたポジションがメニューアイテムのX座標。
                    final int menuIconX = root.getMeasuredWidth() / navMenuSize / 2 - Math.round(getResources().getDimension(R.dimen.coach_menu_icon_diff_x));
                    final View coach_menu_layout = layout.findViewById(R.id.coach_menu_layout);
                    final View coach_menu_icon = layout.findViewById(R.id.coach_menu_icon);

                    coach_menu_layout.setTranslationX(menuIconX);
                    root.addView(layout);
                    coach_base_layout.setOnClickListener(new CoachViewClickListener(this, coach_base_layout, coach_menu_icon, root));
                    coach_menu_icon.setOnClickListener(new CoachIconClickListener(this, coach_base_layout, coach_menu_icon, root));
                }
            }

            //起動後ホーム画面へ
            changeMainView(TabId.HOME, false);
            // If Play services report a user-recoverable error, its dialog is shown with request
            // code 9000; cancelling it does nothing.
            final int resolveError = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000);
            if (resolveError != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtilLight.isUserRecoverableError(resolveError)) {
                    final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, resolveError, 9000, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    errorDialog.show();
                }
            }

            // check the latest app version
            VersionChecker versionChecker = new VersionChecker();
            versionChecker.check(this, ((EMTGApplication) getApplication()).getApiClient());
        } else {
            Log.i(TAG, "showMainView : " + currentId);
            final TabFragment fragment = getFragmentById(currentId);
            if (fragment != null) {
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.show(fragment);
                tx.commit();
            }
        }
        // ウォークスルーの終了後、PendingLinkがあれば強制的に挙動させる
        handlePendingLink();
    }

    /**
     * Checks the notification URL, then the custom scheme, then the static ticketSchemeUrl, and
     * only the first one present is used. A ticket link forces a switch to TICKET instead of
     * setting pendingLinkUrl. It returns early only when none of the three is present.
     */
    public final void handleIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getStringExtra("simapp_niotif_url") != null) {
            String notificationUrl = getIntent().getStringExtra("simapp_niotif_url");
            Log.i(TAG, "simapp_niotif_url : " + notificationUrl);
            pendingLinkUrl = notificationUrl;
        } else if (getIntent().getStringExtra("simapp_custom_scheme") != null) {
            String schemeUrl = getIntent().getStringExtra("simapp_custom_scheme");
            Log.i(TAG, "simapp_custom_scheme : " + schemeUrl);
            pendingLinkUrl = schemeUrl;
            Log.i(TAG, "simapp_custom_scheme : " + schemeUrl);
        } else {
            if (ticketSchemeUrl == null) {
                return;
            }
            changeMainView(TabId.TICKET, true);
        }
        // The pending link is tried at once; while the splash covers the tabs or the activity is
        // stopped it stays pending.
        handlePendingLink();
    }

    @Override
    public void onAddPointResult(AddPointResult result) {
    }

    /**
     * Only URIs starting with the package name followed by "://" are handed to UrlLauncher here;
     * for any other URI it returns false.
     */
    @Override
    public boolean handleUri(Uri uri) {
        // A page's link with the app's scheme goes to the app: a ticket link to the TICKET tab, a
        // webview link to the push page, any other to the main screen.
        if (!uri.toString().startsWith(AppInfo.getPackageName() + "://")) {
            return false;
        }
        UrlLauncher.openUrl(this, uri.toString());
        return true;
    }

    /**
     * With a non-zero getBackStackEntryCount() this is the wide overlay fragment, or null if the overlay is empty.
     * Otherwise it is the current tab's content, and null for INVALID.
     */
    public final Fragment getCurrentRootFragment() {
        // The switch relies on TabId ordinals 0 to 3 being MENU, TICKET, MY_PAGE and HOME, the
        // same order getFragmentById uses. Unlike getFragmentById, it never creates a holder.
        MainTab topFragment = null;
        Fragment lastSetFragment;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            lastSetFragment = getWideOverLayerFragment();
            if (lastSetFragment == null) {
                return null;
            }
        } else {
            lastSetFragment = null;
        }
        if (lastSetFragment == null) {
            switch (currentId.ordinal()) {
                case 0:
                    topFragment = menuFragment;
                    break;
                case 1:
                    topFragment = ticketFragment;
                    break;
                case 2:
                    topFragment = myPageFragment;
                    break;
                case 3:
                    topFragment = homeFragment;
                    break;
                default:
                    break;
            }
            if (topFragment != null) {
                lastSetFragment = topFragment.getFragment();
            }
        }
        return lastSetFragment;
    }


    public final Fragment getWideOverLayerFragment() {
        return fragmentManager.findFragmentById(R.id.wide_over_layer);
    }

    /**
     * Pops only the topmost entry. popBackStack is asynchronous, so the pop happens after this
     * method returns.
     */
    public final void popBackStackIfNeeded() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }


    /**
     * Back goes first to the overlay: a fragment that is an INeedBackKeyView may consume it;
     * otherwise the top entry is popped with a back transition. While stopped, the press is
     * recorded in preferences instead and replayed by onStart. With an empty back stack the
     * current tab may handle it, or else the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Fragment current = getWideOverLayerFragment();
            if (current == null) {
                current = getCurrentRootFragment();
            }
            if ((current instanceof INeedBackKeyView) && ((INeedBackKeyView) current).onBackPressed()) {
                Log.i(TAG, "INeedBackKeyView.onBackPressed() return true. fragment=" + current);
            } else {
                if (!isStarted) {
                    prefs.addPendingBackPress(TAG);
                    Log.i(TAG, "onBackPressed, add Pending BackPressed : " + TAG);
                    return;
                }
                transitionHelper.prepareBackTransition(this, current);
                fragmentManager.popBackStack();
            }
        } else {
            TabFragment currentTabFragment = getFragmentById(currentId);
            Log.i(TAG, "getMainFragment=" + currentTabFragment);
            if (currentTabFragment != null && currentTabFragment.handleBackPressed()) {
                Log.i(TAG, "INeedBackKeyView.onBackPressed() return true. getMainFragment=" + currentTabFragment);
            } else {
                finish();
            }
        }
    }

    /**
     * Each tab holder is created and added on first request, in its own transaction committed
     * before the caller's. Only HOME passes its own id, which gives it the fade animation; the
     * others pass INVALID. Any other ordinal, including an unmapped one, returns null.
     */
    public final TabFragment getFragmentById(TabId id) {
        final TabFragment fragment;
        switch (id.ordinal()) {
            case 0:
                if (menuFragment == null) {
                    menuFragment = TabHolder.create(MenuFragment.class);
                    replaceMainFragment(menuFragment, MenuFragment.class, TabId.INVALID);
                }
                fragment = menuFragment;
                break;
            case 1:
                if (ticketFragment == null) {
                    ticketFragment = TabHolder.create(MyTicketFragment.class);
                    replaceMainFragment(ticketFragment, MyTicketFragment.class, TabId.INVALID);
                }
                fragment = ticketFragment;
                break;
            case 2:
                if (myPageFragment == null) {
                    myPageFragment = TabHolder.create(MyPageFragment.class);
                    replaceMainFragment(myPageFragment, MyPageFragment.class, TabId.INVALID);
                }
                fragment = myPageFragment;
                break;
            case 3:
                if (homeFragment == null) {
                    homeFragment = TabHolder.create(HomeFragment.class);
                    replaceMainFragment(homeFragment, HomeFragment.class, id);
                }
                fragment = homeFragment;
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    /**
     * Ordinals 0 to 2 (MENU, TICKET, MY_PAGE) clear the animations; HOME gets menu fade in and out
     * on enter and exit. Any other id leaves the transaction unchanged, and the same transaction
     * is returned for chaining.
     */
    public final FragmentTransaction applyTransitionAnim(FragmentTransaction tx, TabId prevId) {
        switch (prevId.ordinal()) {
            case 0:
            case 1:
            case 2:
                tx.setCustomAnimations(0, 0, 0, 0);
                break;
            case 3:
                tx.setCustomAnimations(R.anim.menu_fade_in, R.anim.menu_fade_out, 0, 0);
                break;
            default:
                break;
        }
        return tx;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while an EmtgHelper has been stored in the field.
        EmtgHelper helper = emtgHelper;
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so a later handleIntentExtras reads the new extras
        // instead of the launch extras.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * These three dispatchers pass the flag only to fragments that implement the matching
     * interface; any other fragment is ignored.
     */
    public final void setFragmentActive(Fragment fragment, boolean isResumed) {
        if (fragment instanceof TabContentView) {
            ((TabContentView) fragment).onActiveChanged(isResumed);
        }
    }

    public final void setFragmentFocused(Fragment fragment, boolean focused) {
        if (fragment instanceof TabContentView) {
            ((TabContentView) fragment).onFocusChanged(focused);
        }
    }

    public final void setFragmentVisible(Fragment fragment, boolean visible) {
        if (fragment instanceof VisibilityAwareView) {
            ((VisibilityAwareView) fragment).onVisibilityChanged(visible);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the TICKET tab, releasing the back key finishes the activity at once, and that
        // release is not passed to super.dispatchKeyEvent. The key press itself, and every key on
        // other tabs, takes the normal path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (currentId == TabId.TICKET) {
                    this.finish();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
