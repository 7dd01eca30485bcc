/*
 * Sets up process-wide state when the app starts and tracks whether it is in the foreground.
 * onCreate pins the default time zone to a UTC+9 zone, preferring one whose ID contains Tokyo. It
 * also sets the Glide signature duration, installs an RxJava error handler, builds the
 * AppComponents and ApiHelper, and registers the activity lifecycle callbacks. The ApiClient is
 * created lazily from those components under a shared lock. onEnterForeground and
 * onEnterBackground reach the session owner through the listener, so they do nothing until
 * onCreate has set it.
 */
package jp.co.jalmevel.emtgapp;

import android.app.Application;
import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import app.client.mobile.core.AppLifecycleCallbacks;
import app.cache.ApiClient;
import app.client.mobile.core.cache.ApiHelper;
import app.client.mobile.core.component.AppComponents;
import app.client.mobile.core.feature.session.AppListenerImpl;
import app.client.mobile.core.feature.session.SessionManagers;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.jalmevel.emtgapp.utils.WrapGlide;

/**
 * Application クラス
 */
public class EMTGApplication extends Application {

	public static final String TAG = EMTGApplication.class.getSimpleName();

	/**
	 * Three states the lifecycle callbacks can move between; a new instance starts in FOREGROUND.
	 */
	public enum LifecycleState {
		BACKGROUND,
		RETURNED_TO_FOREGROUND,
		FOREGROUND,
	}

	public AppListener listener;
	/**
	 * Static, so every instance serialises ApiClient creation on the same monitor.
	 */
	public static final Object LOCK = new Object();

	public LifecycleState state = LifecycleState.FOREGROUND;
	public AppComponents components;
	public ApiClient apiClient;

	public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

	public interface AppListener {
	}

	public EMTGApplication() {
		// Built in the constructor but registered only at the end of onCreate, and unregistered in
		// onTerminate.
		lifecycleCallbacks = new AppLifecycleCallbacks(this);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public void setListener(AppListener listener) {
		this.listener = listener;
	}

	public static LifecycleState getLifecycleState(EMTGApplication application) {
		return application.state;
	}

	public static LifecycleState setLifecycleState(EMTGApplication application, LifecycleState state) {
		application.state = state;
		return state;
	}

	/**
	 * Creates the client on the first call and returns the same instance afterwards; it reads
	 * components.appInfo, so it must not run before onCreate.
	 */
	public ApiClient getApiClient() {
		synchronized (LOCK) {
			if (apiClient == null) {
				apiClient = new ApiClient(getApplicationContext(), components.appInfo);
			}
			return apiClient;
		}
	}

	/**
	 * The cast only works because onCreate installs an AppListenerImpl; with no listener set, the
	 * call is a no-op.
	 */
	public void onEnterForeground() {
		if (listener != null) {
			((AppListenerImpl)listener).owner.setForeground(true);
		}
	}

	/**
	 * Going to the background does two things: it clears the owner's foreground flag and
	 * deactivates the session that SessionManagers returns for that owner.
	 */
	public void onEnterBackground() {
		if (listener != null) {
			AppListenerImpl listenerImpl = (AppListenerImpl)listener;
			listenerImpl.owner.setForeground(false);
			SessionManagers.get(listenerImpl.owner).setActive(false);
		}
	}

	public CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate() {
		super.onCreate();

		{
			// 日本に時間合わせ
			int hourDiff = 9;
			String targetTimeZone = null;

			// getAvailableIDs takes the raw offset in milliseconds, so 9 hours becomes 32,400,000.
			String[] timeZoneList = TimeZone.getAvailableIDs((int)TimeUnit.HOURS
					.toMillis(hourDiff));
			for (String timezone : timeZoneList) {
				targetTimeZone = timezone;
				if (timezone.contains("Tokyo")) {
					TimeZone timeZone = TimeZone.getTimeZone(targetTimeZone);
					TimeZone.setDefault(timeZone);
					targetTimeZone = null;
					break;
				}
			}
			// If the offset has no IDs at all, targetTimeZone stays null and the default zone is
			// left unchanged.
			if (targetTimeZone != null) {
				// Tokyo が見つからない場合は、同じ時差の最後のタイムゾーンを設定
				TimeZone timeZone = TimeZone.getTimeZone(targetTimeZone);
				TimeZone.setDefault(timeZone);
			}
		}

		// URL のバージョニングを設定しておく
		WrapGlide.defaultSignature = WrapGlide.SignatureDuration.HOUR_1;

		// Errors that RxJava sends to its global handler are dropped here instead of reaching the
		// thread's uncaught-exception handler.
		RxJavaPlugins.setErrorHandler(error -> {
		});

		// Must run before anything calls getApiClient or getApiHelper. Both depend on this
		// object.
		components = new AppComponents(this);
		apiHelper = new ApiHelper(components.pushConfig);
		setListener(new AppListenerImpl());

		registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

		// disposables is nulled after disposal, so this check stops a second call from
		// dereferencing null.
		if (disposables != null) {
			disposables.dispose();
			disposables = null;
		}
	}

	public ApiHelper getApiHelper() {
		return apiHelper;
	}

	public ApiHelper apiHelper;

	public void clearListener() {
		this.listener = null;
	}
}
