/*
 * An animation listener that waits for a hot word bubble's click animation to end and then
 * searches the word stored as that bubble's tag.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

/**
 * A tapped hot word bubble: once its click animation ends, the search page searches its word.
 */
final class BubbleClickAnimationListener implements Animation.AnimationListener {
	final HotKeyView hotKeyView;
	final View bubble;

	BubbleClickAnimationListener(HotKeyView hotKeyView, View bubble) {
		this.hotKeyView = hotKeyView;
		this.bubble = bubble;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		HotKeyWord word = (HotKeyWord) bubble.getTag();
		Context context = hotKeyView.getContext();
		// Nothing happens when the tag holds no word or the view's context is not a
		// SearchIndexActivity; the search is tagged as a hot word and carries getHot()'s value.
		if (word != null && context instanceof SearchIndexActivity) {
			((SearchIndexActivity) context).search(word.getKey(), false, "hot_word", word.getHot());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
