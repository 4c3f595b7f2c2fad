package com.cyvolio.cloud.movie.ui;

import android.view.View;

final class GuideCloseListener implements View.OnClickListener {
	final MovieFragment fragment;

	GuideCloseListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Hides only the clicked close button, not the guide view. The fragment field is not read.
		v.setVisibility(View.GONE);
	}
}
