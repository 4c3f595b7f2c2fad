/*
 * Dismiss listener bound to a CloudFragment whose onDismiss does nothing, so closing the dialog
 * has no side effect here.
 */
package com.cyvolio.cloud.frame.cloud;

import android.content.DialogInterface;

final class CloudDismissListener implements DialogInterface.OnDismissListener {
	
	final CloudFragment fragment;

	CloudDismissListener(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
