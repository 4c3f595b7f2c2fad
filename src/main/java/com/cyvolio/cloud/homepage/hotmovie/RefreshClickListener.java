/*
 * Hands any click to the activity's refreshPage, whichever view was clicked.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final HotMovieActivity activity;

	RefreshClickListener(HotMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshPage();
	}
}
