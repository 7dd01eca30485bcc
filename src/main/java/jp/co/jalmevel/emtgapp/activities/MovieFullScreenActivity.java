/*
 * Shows a movie full screen by placing a MovieFragment, loaded with the intent's URL, in the
 * wide_over_layer container. On first creation the URL comes from the intent extra. On recreation,
 * Icepick restores mUrl and the old fragment is looked up by its tag. If the container already
 * holds a MovieFragment it is reused; otherwise any stale instance is removed and a new one is
 * added. Opening slides in from the bottom, finishing slides out, and back finishes the activity
 * directly.
 */
package jp.co.jalmevel.emtgapp.activities;

import androidx.fragment.app.Fragment;
import timber.log.Timber;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.gogovanillas.sp.R;

import app.client.mobile.core.activity.BaseActivity;
import app.client.mobile.core.databinding.MovieFullScreenBinding;

import icepick.Icepick;
import icepick.State;

import jp.co.jalmevel.emtgapp.fragments.player.MovieFragment;

public class MovieFullScreenActivity extends BaseActivity {

	public static final String TAG = MovieFullScreenActivity.class.getSimpleName();

	/**
	 * Written to the bundle in onSaveInstanceState and read back by Icepick on recreation.
	 */
	@State
	public String mUrl;
	public MovieFragment movieFragment;
	public final FragmentManager fragmentManager = getSupportFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.d("onCreate", new Object[0]);

		MovieFullScreenBinding binding = MovieFullScreenBinding.inflate(getLayoutInflater());

		setContentView(binding.getRoot());

		// A fresh start reads the URL from the intent; a recreation relies on the saved state
		// instead.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent == null) {
				Timber.e(TAG, "onCreate intent is null error");
				finish();
				return;
			}
			mUrl = intent.getStringExtra("extra_movie_url");
		} else {
			Icepick.restoreInstanceState(this, savedInstanceState);
			// The tag is the class name that the add transaction below uses, so this finds the
			// fragment from the previous instance.
			movieFragment = (MovieFragment)fragmentManager.findFragmentByTag(MovieFragment.class.getName());
		}
		
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.none_fade);

		Fragment fragment = fragmentManager.findFragmentById(R.id.wide_over_layer);
		// After recreation the FragmentManager has already put the fragment back into the
		// container, so no new one is needed.
		if (fragment instanceof MovieFragment) {
			Timber.d("MovieFragment re use : " + movieFragment, new Object[0]);
		} else {
			if (movieFragment != null) {
				Timber.e("MovieFragment delete : " + movieFragment, new Object[0]);
				// Fragmentを残さないようにしてみる
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.remove(movieFragment);
				tx.commit();

			}
			// Fragment作成
			MovieFragment newFragment = new MovieFragment();
			Bundle args = new Bundle();
			// The fragment is opened as a modal with the URL; on first launch a missing extra
			// passes null here.
			args.putString("load_url", mUrl);
			args.putBoolean("is_modal", true);
			newFragment.setArguments(args);
			movieFragment = newFragment;

			// Fragment配置
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.wide_over_layer, movieFragment, movieFragment.getClass().getName());
			// The add is put on the back stack, but onBackPressed finishes the activity instead of
			// popping it.
			transaction.addToBackStack(null);
			transaction.commit();

			Timber.d("MovieFragment start : " + movieFragment, new Object[0]);
		}
	}

	@Override
	public void onDestroy() {
		Timber.d("onDestroy", new Object[0]);
		super.onDestroy();

	}

	@Override
	public void onPause() {
		Timber.d("onPause", new Object[0]);
		super.onPause();
		// Only a finishing activity gets the slide-out exit; a pause for any other reason keeps
		// the default transition.
		if (isFinishing()) {
			overridePendingTransition(R.anim.none_fade, R.anim.slide_out_bottom);
		}
	}

	@Override
	public void onResume() {
		Timber.d("onResume", new Object[0]);
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Timber.d("onSaveInstanceState", new Object[0]);
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	@Override
	public void onStop() {
		Timber.d("onStop", new Object[0]);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
	}


}
