package com.cyvolio.video.business.coordination.login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup under the action bar's TV button whose content a subclass makes. A dismissable popup
 * closes when touched outside; the other stays until its own button closes it.
 */
public abstract class CustomPopupWindow {

    protected final Context context;
    protected final PopupWindow popupWindow;

    public CustomPopupWindow(Context context, boolean dismissable) {
        this.context = context;
        popupWindow = new PopupWindow(createContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, dismissable);
        popupWindow.setOutsideTouchable(dismissable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View createContentView();

    /** Shows the popup below the view. */
    public void onShow(View parentView) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(parentView);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
