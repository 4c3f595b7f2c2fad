/*
 * An EditText that tells a listener about the back key before the input method handles it, so a
 * caller can react when back closes the soft keyboard.
 */
package com.cyvolio.cloud.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextPreIme extends EditText
{
	private ImeBackListener imeBackListener;

	public EditTextPreIme(Context context)
	{
		super(context);
	}

	public EditTextPreIme(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextPreIme(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * The listener fires only while an input method is active, the key is BACK and a listener is
	 * set; the event still goes to super, so default handling continues.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if (getContext() != null)
		{
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& imeBackListener != null)
			{
				imeBackListener.onImeBack();
			}
		}

		return super.dispatchKeyEventPreIme(event);
	}

	public interface ImeBackListener
	{
		public void onImeBack();
	}

	public void setImeBackListener(ImeBackListener listener)
	{
		this.imeBackListener = listener;
	}
}
