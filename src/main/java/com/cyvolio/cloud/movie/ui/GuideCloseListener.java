package com.cyvolio.cloud.movie.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class GuideCloseListener implements View.OnClickListener {
	final MovieFragment fragment;

	GuideCloseListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Closes the guide view that holds the button.
		this.fragment.findViewById(R.id.movie_guide).setVisibility(View.GONE);
	}
}
