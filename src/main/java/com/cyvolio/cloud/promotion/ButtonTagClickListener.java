/*
 * Forwards a view click to the DialogInterface.OnClickListener stored in that view's tag, passing
 * the owning PromotionDialog and which = 0; bindPrimaryButton stores that tag before attaching
 * this listener.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;
import android.view.View;

/**
 * 调用控件 tag 中保存的对话框点击监听
 *
 */
final class ButtonTagClickListener implements View.OnClickListener {
    final PromotionDialog dialog;

    ButtonTagClickListener(PromotionDialog dialog){
         this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
        listener.onClick(dialog, 0);
    }
}
