/*
 * Login status listener created by the login notice dialog's button. It holds that click listener
 * and takes no action when a status change arrives.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.member.login.StatusListener;

final class CommentLoginResultCallback implements StatusListener {
	final CommentLoginResultClickListener owner;

	CommentLoginResultCallback(CommentLoginResultClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onStatusChanged(int what, int status) {

	}
}
