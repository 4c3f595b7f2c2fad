/*
 * Hides the view it is attached to when tapped; here that view is the movie guide overlay.
 */
package com.cyvolio.cloud.movie.ui;

import android.view.View;

final class GuideDismissListener implements View.OnClickListener {
	final MovieFragment fragment;

	GuideDismissListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		v.setVisibility(View.GONE);
	}
}
