/*
 * Forwards a view click to the DialogInterface.OnClickListener stored as that view's tag, passing
 * the dialog and button index 0; the tag must hold such a listener.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;
import android.view.View;

final class DialogTagClickListener implements View.OnClickListener {

    final PromotionDialog dialog;

    DialogTagClickListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((DialogInterface.OnClickListener) view.getTag()).onClick(dialog, 0);
    }
}
