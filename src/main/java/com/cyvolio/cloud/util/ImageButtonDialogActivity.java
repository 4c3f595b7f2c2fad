/*
 * Shows a promotion confirm dialog on top of this activity and keeps a static flag saying whether
 * an instance has built its dialog and not yet been destroyed. onCreate reads the dialog type from
 * the launching intent, builds a ConfirmDialog that ignores cancel and outside taps, and passes
 * the type to showByType. Only the default type leads to content. The promotion path reads text,
 * target URL, target page and type from PromotionUtil, reports the show, sets title and icon by
 * type, attaches the click listeners and shows the dialog. Back press dismisses the dialog and
 * finishes the activity, and onDestroy clears the flag.
 */
package com.cyvolio.cloud.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.promotion.PromotionUtil;

public class ImageButtonDialogActivity extends BaseActivity {
    public static final int DEFAULT_DIALOG_TYPE = 100100;
    public static final String ACTIVITY_TAG = "XLAlarmImageDialogActivity";
    /**
     * Static, so isShowing can be queried without an instance; it is set at the end of onCreate
     * and cleared in onDestroy.
     */
    private static boolean sShowing = false;
    
    private ConfirmDialog dialog;
    private View contentView;
    private TextView titleText, messageText;
    private int dialogType;
    
    public static boolean isShowing() {
        return sShowing;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate. A missing "type" extra falls back to
        // DEFAULT_DIALOG_TYPE, which selects the promotion dialog.
        dialogType = getIntent().getIntExtra("type", DEFAULT_DIALOG_TYPE);
        super.onCreate(savedInstanceState);
        
        createDialog();
        sShowing = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isTouchOutside(this, event)) {
            // touches outside the window are ignored
        }
        return super.onTouchEvent(event);
    }

    /**
     * Counts a point as outside only when it lies more than the scaled window touch slop beyond
     * the decor view bounds. E.g. with slop 16 and width 720, x = 737 is outside (737 > 736) while
     * x = 736 is not.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        if (x < -slop || y < -slop || x > (decorView.getWidth() + slop)
                || y > (decorView.getHeight() + slop)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        dismissAndFinish();
    }
    
    /**
     * dismiss fires the DialogDismissListener registered in createDialog, then the activity
     * finishes.
     */
    final void dismissAndFinish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    private void createDialog () {
        dialog = new ConfirmDialog(this);
        // With both set to false, back presses and outside taps do not cancel the dialog itself.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogDismissListener(this));
        showByType();
    }
    
    private void showByType() {
        switch (dialogType) {
        case DEFAULT_DIALOG_TYPE:
            showPromotionDialog();
            break;

        default:
            break;
        }
    }
    
    /**
     * The show is reported as soon as the type parses, before content is checked. The dialog then
     * appears only with a message plus either a URL or a target page.
     */
    private void showPromotionDialog() {
        String message = PromotionUtil.getPromotionListText();
        String actionUrl = PromotionUtil.getPromotionListTargetUrl();
        String targetPage = PromotionUtil.getPromotionListTargetPage();
        String promotionType = PromotionUtil.getPromotionListPromotionType();
        try {
            if (!TextUtils.isEmpty(promotionType)) {
                // A non-numeric type throws NumberFormatException, which is caught below, so
                // nothing is reported or shown.
                int promotion = Integer.valueOf(promotionType);
                reportDialogShow(promotion);
                if (!TextUtils.isEmpty(message)
                        && (!TextUtils.isEmpty(actionUrl) || !TextUtils.isEmpty(targetPage))) {
                    dialog.setMessage(message);
                    dialog.setConfirmText(getString(R.string.promotion_btn_text));
                    // Types other than 2 or 3 still show the message and button, but set no title
                    // and no icon.
                    if (promotion == 2) {
                        dialog.setTitle(getString(R.string.promotion_vip_title));
                        Resources res = getResources();
                        Drawable icon = res.getDrawable(R.drawable.promotion_vip_icon);
                        dialog.setIcon(icon);
                    } else if (promotion == 3) {
                        dialog.setTitle(getString(R.string.promotion_flow_title));
                        Resources res = getResources();
                        Drawable icon = res.getDrawable(R.drawable.promotion_flow_icon);
                        dialog.setIcon(icon);
                    }
                    dialog.setConfirmListener(new PromotionClickListener(ImageButtonDialogActivity.this, promotion, actionUrl, targetPage, promotionType));
                    dialog.setCancelListener(new PromotionCancelListener(ImageButtonDialogActivity.this, promotion));
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps type 2 to "activationCode" and type 3 to "networkData". Any other type sends no report.
     */
    private void reportDialogShow(int promotion) {
        String buttonEvent = null;
        switch (promotion) {
        case 2:
            buttonEvent = "activationCode";
            break;
            
        case 3:
            buttonEvent = "networkData";
            break;
            
        default:
            break;
        }
        if (!TextUtils.isEmpty(buttonEvent)) {
            StatReporter.reportPromotionDialogShow(buttonEvent);
        }
    }
}
