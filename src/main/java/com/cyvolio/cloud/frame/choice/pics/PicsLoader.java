/*
 * A ChoiceMessageCallback bound to a Handler, through which PicsCallback posts banner results and
 * status changes.
 */
package com.cyvolio.cloud.frame.choice.pics;

import android.os.Handler;

import com.cyvolio.cloud.frame.choice.ChoiceMessageCallback;

/**
 * Loader for Banner Images.
 *
 */
public final class PicsLoader extends ChoiceMessageCallback {

	public PicsLoader(Handler handler) {
		super(handler);
	}
}
