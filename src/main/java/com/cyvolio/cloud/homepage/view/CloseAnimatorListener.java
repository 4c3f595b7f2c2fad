package com.cyvolio.cloud.homepage.view;

/** The header has slid shut. */
class CloseAnimatorListener extends PullAnimatorListener {
	CloseAnimatorListener(PullLayout layout) {
		super(layout);
	}

	@Override
	void onEnd() {
		layout.status = PullLayout.Status.Close;
	}
}
