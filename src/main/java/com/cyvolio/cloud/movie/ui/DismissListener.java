/*
 * Dismiss listener that ActionClickListener attaches to the source-select dialog; it keeps that
 * listener, and onDismiss does no work.
 */
package com.cyvolio.cloud.movie.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final ActionClickListener listener;
	
	DismissListener(ActionClickListener clickListener) {
		listener = clickListener;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
