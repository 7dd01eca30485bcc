package jp.co.jalmevel.emtgapp.activities;

import android.content.Intent;
import android.os.Bundle;

import b.j.e_2;
import b.k.a.C;
import b.k.a.o;

import com.gogovanillas.sp.R;

import app.client.mobile.core.activity.BaseActivity;
import app.client.mobile.core.databinding.MovieFullScreenBinding;

import icepick.Icepick;
import icepick.State;

import jp.co.jalmevel.emtgapp.fragments.player.MovieFragment;

public class MovieFullScreenActivity extends BaseActivity {

	public static final String TAG = MovieFullScreenActivity.class.getSimpleName();

	/**
	 * Saved in onSaveInstanceState and restored by Icepick on recreation. Without it the URL would
	 * be lost on rotation.
	 */
	@State
	public String mUrl;
	public MovieFragment movieFragment;
	public final o fragmentManager = getSupportFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g.a.b_2.c.a("onCreate", new Object[0]);

		MovieFullScreenBinding binding = (MovieFullScreenBinding)e_2.a(this, R.layout.activity_movie_full_screen);

		if (savedInstanceState == null) {
			Intent intent = getIntent();
			// With no intent there is no URL to play, so the activity closes before any fragment
			// is set up.
			if (intent == null) {
				String tag = TAG;
				String buffer = "onCreate intent is null" +
						" error";
				g.a.b_2.c.b(tag, new Object[]{buffer});
				finish();
				return;
			}
			mUrl = intent.getStringExtra("extra_movie_url");
		} else {
			Icepick.restoreInstanceState(this, savedInstanceState);
			// Looked up by the class-name tag. That tag matches the one used when the fragment is
			// added below.
			movieFragment = (MovieFragment)fragmentManager.a(MovieFragment.class.getName());
		}
		
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.none_fade);

		b.k.a.h fragment = fragmentManager.a(R.id.wide_over_layer);
		// A MovieFragment already in the container is kept as is. Otherwise any stale instance
		// found by tag is handed to its own transaction before a new one is created.
		if (fragment instanceof MovieFragment) {
			String buffer = "MovieFragment re use : " +
					movieFragment;
			g.a.b_2.c.a(buffer, new Object[0]);
		} else {
			if (movieFragment != null) {
				String buffer = "MovieFragment delete : " +
						movieFragment;
				g.a.b_2.c.b(buffer, new Object[0]);
				// Fragmentを残さないようにしてみる
				C commit = fragmentManager.a();
				commit.d(movieFragment);
				commit.a();

			}
			// Fragment作成
			String url = mUrl;
			MovieFragment newFragment = new MovieFragment();
			Bundle args = new Bundle();
			args.putString("load_url", url);
			// The fragment is told it runs modally, with the URL under "load_url". mUrl may be
			// null if the extra was absent.
			args.putBoolean("is_modal", true);
			newFragment.setArguments(args);
			movieFragment = newFragment;

			// Fragment配置
			C transaction = fragmentManager.a();
			transaction.a(R.id.wide_over_layer, movieFragment, movieFragment.getClass().getName());
			transaction.a((String) null);
			transaction.a();

			StringBuilder sb = new StringBuilder();
			sb.append("MovieFragment start : ");
			sb.append(movieFragment);
			String buffer = sb.toString();
			g.a.b_2.c.a(buffer, new Object[0]);
		}
	}

	@Override
	public void onDestroy() {
		g.a.b_2.c.a("onDestroy", new Object[0]);
		super.onDestroy();

	}

	@Override
	public void onPause() {
		g.a.b_2.c.a("onPause", new Object[0]);
		super.onPause();
		// The exit slide is applied only when finishing, mirroring the slide-in set in onCreate.
		if (isFinishing()) {
			overridePendingTransition(R.anim.none_fade, R.anim.slide_out_bottom);
		}
	}

	@Override
	public void onResume() {
		g.a.b_2.c.a("onResume", new Object[0]);
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		g.a.b_2.c.a("onSaveInstanceState", new Object[0]);
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	@Override
	public void onStop() {
		g.a.b_2.c.a("onStop", new Object[0]);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, so the back stack entry added above is not
		// popped first.
		finish();
	}


}
