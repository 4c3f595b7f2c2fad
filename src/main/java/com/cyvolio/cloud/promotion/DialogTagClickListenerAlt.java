/*
 * Passes a click to the DialogInterface.OnClickListener kept in the view's tag, with the dialog
 * and index 0; the tag must be such a listener.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;
import android.view.View;

final class DialogTagClickListenerAlt implements View.OnClickListener {

    final PromotionDialog dialog;

    DialogTagClickListenerAlt(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((DialogInterface.OnClickListener) v.getTag()).onClick(dialog, 0);
    }
}
