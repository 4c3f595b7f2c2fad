/*
 * Runs a highlight sweep across a ShinedTextView's text. Each run recolours a window of up to five
 * characters starting at the view's shinePosition, one shade per slot, then advances shinePosition
 * by one. It then reposts itself on the view's handler after 120 ms. The loop ends once
 * shinePosition reaches textLength. At that point it calls access$9500 and onShineFinished on the
 * view and does not repost.
 */
package com.cyvolio.cloud.frame.view;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

final class ShinedTextAnimator implements Runnable {
	final ShinedTextView view;

	ShinedTextAnimator(ShinedTextView shinedTextView) {
		this.view = shinedTextView;
	}

	@Override
	public final void run() {
		// The end test uses the textLength stored on the previous step; the next lines refresh it
		// from the current text.
		if (this.view.shinePosition >= this.view.textLength) {
			ShinedTextView.access$9500(this.view);
			this.view.onShineFinished();
		} else {
			String charSequence = this.view.getText().toString();
			this.view.textLength = charSequence.length();
			SpannableString spannableString = new SpannableString(
					charSequence);
			// Colour up to five characters starting at the current position, each with its own shade
			if (this.view.shinePosition >= 0 && this.view.shinePosition < this.view.textLength + 0) {
				ShinedTextView shinedTextView = this.view;
				int color = ShinedTextView.access$7600(1);
				// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text
				// is inserted at its edges.
				spannableString.setSpan(new ForegroundColorSpan(color),
						0 + this.view.shinePosition, 0 + (this.view.shinePosition + 1), 33);
			}
			// Slot k (1 to 5) colours index shinePosition+k-1, and each bound keeps that index
			// inside the text. For example, shinePosition -2 with textLength 10 skips slots 1 and
			// 2 and colours indices 0, 1 and 2, while shinePosition 8 colours only 8 and 9.
			if (this.view.shinePosition >= -1 && this.view.shinePosition < this.view.textLength - 1) {
				ShinedTextView shinedTextView2 = this.view;
				int color = ShinedTextView.access$7600(2);
				spannableString.setSpan(new ForegroundColorSpan(color),
						0 + (this.view.shinePosition + 1), 0 + (this.view.shinePosition + 2), 33);
			}
			if (this.view.shinePosition >= -2 && this.view.shinePosition < this.view.textLength - 2) {
				ShinedTextView shinedTextView3 = this.view;
				int color = ShinedTextView.access$7600(3);
				spannableString.setSpan(new ForegroundColorSpan(color),
						0 + (this.view.shinePosition + 2), 0 + (this.view.shinePosition + 3), 33);
			}
			if (this.view.shinePosition >= -3 && this.view.shinePosition < this.view.textLength - 3) {
				ShinedTextView shinedTextView4 = this.view;
				int color = ShinedTextView.access$7600(4);
				spannableString.setSpan(new ForegroundColorSpan(color),
						0 + (this.view.shinePosition + 3), 0 + (this.view.shinePosition + 4), 33);
			}
			if (this.view.shinePosition >= -4 && this.view.shinePosition < this.view.textLength - 4) {
				ShinedTextView shinedTextView5 = this.view;
				int color = ShinedTextView.access$7600(5);
				spannableString.setSpan(new ForegroundColorSpan(color),
						0 + (this.view.shinePosition + 4), 0 + (this.view.shinePosition + 5), 33);
			}
			// The SpannableString is rebuilt from getText().toString(), which drops the previous
			// step's spans, so only the moved window stays coloured.
			this.view.setText(spannableString);
			this.view.shinePosition++;
			// Reposting the same instance keeps one runnable driving the sweep; a pass from 0 over
			// n characters takes n steps of 120 ms.
			this.view.handler.postDelayed(this, 120);
		}
	}
}
