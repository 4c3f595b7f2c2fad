/*
 * Hosts the movie screen. It sets the common frame layout and, only on a fresh start, adds a
 * MovieFragment and runs the transaction at once. On restore the fragment manager brings the
 * existing fragment back, so none is added.
 */
package com.cyvolio.cloud.movie.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

public class MovieActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_common);
		if (savedInstanceState != null) return;
		MovieFragment fragment = new MovieFragment();

		FragmentTransaction ft = this.mFragmentManager.beginTransaction();
		ft.add(R.id.common_frame, fragment, "moviefragment");
		ft.commitAllowingStateLoss();
		this.mFragmentManager.executePendingTransactions();
	}
}
