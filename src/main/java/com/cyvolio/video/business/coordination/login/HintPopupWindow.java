/*
 * Shows a hint popup from its own layout. Callers attach the confirm button's handler through
 * setConfirmListener, which looks it up in the popup's content view once that view exists.
 */
package com.cyvolio.video.business.coordination.login;

import android.content.Context;
import android.view.View;

import com.cyvolio.cloud.R;

/**
 * 提示框
 */
public class HintPopupWindow extends CustomPopupWindow{
	
	public HintPopupWindow(Context context) {
		super(context, false);
	}
	
	public void setConfirmListener(View.OnClickListener listener) {
		popupWindow.getContentView().findViewById(R.id.coodination_hint_confirm).setOnClickListener(listener);
	}

	@Override
	public View createContentView() {
		return View.inflate(context, R.layout.coordination_popup_hint, null);
	}


}
