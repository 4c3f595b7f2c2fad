package com.cyvolio.cloud.homepage.view;

/** The pulled-down page has gone back to its top: it lies open. */
class ResetAnimatorListener extends PullAnimatorListener {
	ResetAnimatorListener(PullLayout layout) {
		super(layout);
	}

	@Override
	void onEnd() {
		layout.status = PullLayout.Status.Open;
	}
}
