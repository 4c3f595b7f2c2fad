/*
 * Shows a full-width popup along the bottom of an activity that closes itself three seconds after
 * show(), or on tap. A tap goes through PopupClickListener, which opens the remote download list
 * for the stored name and url. The popup must be built with an Activity context. dismiss() then
 * clears the activity, name, url and handler, so a dismissed popup cannot be shown again and
 * pending timers are dropped.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import com.cyvolio.cloud.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 自动消失的popup
 */
public final class AutoDismissPopup extends PopupWindow {

    private View contentView;
    private Handler handler = null;

    Activity activity = null;
    String name = null;
    String url = null;

    public AutoDismissPopup(Context context, String name, String url) {
        super(context);
        this.handler = new Handler();
        // Any non-Activity context throws, after the superclass and handler have already been set
        // up.
        if (context instanceof Activity) {
            this.activity = (Activity) context;

            contentView = LayoutInflater.from(context).inflate(
                    R.layout.remote_auto_popup, null);
            contentView.setOnClickListener(new PopupClickListener(this));

            setBackgroundDrawable(new BitmapDrawable());
            setContentView(contentView);
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // Not focusable, so the activity underneath keeps key input while the popup is up.
            setFocusable(false);

        } else {
            throw new RuntimeException(
                    "U should pass activity, not application");
        }
        this.name = name;
        this.url = url;
    }

    final boolean isActivityAvailable() {
        return (activity != null);
    }


    public void show() {
        if (isActivityAvailable()) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                    0, 0);
            this.handler.postDelayed(new PopupDismissTask(this), 3 * 1000);
        }
    }

    public void dismiss() {
        super.dismiss();

        activity = null;
        name = null;
        url = null;

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
