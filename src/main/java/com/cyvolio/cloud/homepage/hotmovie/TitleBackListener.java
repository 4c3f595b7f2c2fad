/*
 * Hands any click to the activity's closePage, whichever view was clicked.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.view.View;

final class TitleBackListener implements View.OnClickListener {
	final HotMovieActivity activity;

	TitleBackListener(HotMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}
