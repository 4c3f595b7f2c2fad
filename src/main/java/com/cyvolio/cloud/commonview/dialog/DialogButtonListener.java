package com.cyvolio.cloud.commonview.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirm button listener class.
 *
 */
final class DialogButtonListener implements View.OnClickListener {

    /**
     * Dialog instance which owns this listener. 
     */
    final BottomListDialog dialog;
    
    /**
     * Listener to be invoked on button click.
     */
    final DialogInterface.OnClickListener listener;
    
    DialogButtonListener(BottomListDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
    
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Reports this dialog and 0 as the button index. listener is non-null, because
		// setConfirmListener attaches this only for a non-null listener.
		listener.onClick(dialog, 0);
	}
}
