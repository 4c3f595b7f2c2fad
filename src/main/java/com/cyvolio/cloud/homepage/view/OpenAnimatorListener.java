package com.cyvolio.cloud.homepage.view;

/** The header has slid open. */
class OpenAnimatorListener extends PullAnimatorListener {
	OpenAnimatorListener(PullLayout layout) {
		super(layout);
	}

	@Override
	void onEnd() {
		layout.status = PullLayout.Status.Open;
	}
}
