/*
 * Resolves image sources in Html-rendered text as drawable resource ids. Each source string is
 * parsed as an integer, the drawable is loaded from the activity's resources, and it is sized to
 * its intrinsic width and height.
 */
package com.cyvolio.cloud.frame.comment;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class CommentImageGetter implements Html.ImageGetter {
	final CommentActivity activity;

	CommentImageGetter(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Drawable getDrawable(String source) {
		// A source that is not a decimal integer throws NumberFormatException here.
		int resId = Integer.parseInt(source);
		Drawable drawable = activity.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
