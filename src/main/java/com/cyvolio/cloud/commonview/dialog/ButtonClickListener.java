package com.cyvolio.cloud.commonview.dialog;

import android.view.View;

/**
 * Option button listener class.
 *
 */
final class ButtonClickListener implements View.OnClickListener {
	
    /**
     * Dialog instance which owns this listener. 
     */
    final BottomListDialog dialog;
    
    ButtonClickListener(BottomListDialog dialog) {
        this.dialog = dialog;
    }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Clicks on disabled buttons are dropped, so the selection never moves to a disabled
		// option.
		if (v.isEnabled()) {
			dialog.selectButton(v.getId());
		}
	}
}
