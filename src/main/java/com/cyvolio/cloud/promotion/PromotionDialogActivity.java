/*
 * Hosts a PromotionDialog and shows it on every start; the static instance and dialogType let
 * other code reach the live activity and the current dialog type. dismissDialog closes both the
 * dialog and the activity.
 */
package com.cyvolio.cloud.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.app.BaseActivity;

/**
 * 活动弹窗界面
 */
public class PromotionDialogActivity extends BaseActivity {
    public static PromotionDialogActivity instance = null;
    static int dialogType = 0;

    private PromotionDialog dialog = null;

    TextView titleView;
    TextView messageView;
    TextView confirmText;
    TextView cancelText;
    TextView hintText;
    TextView extraText;
    ImageView iconView;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    LinearLayout buttonLayout;
    LinearLayout footerLayout;

    /**
     * Only dismisses and finishes while instance is set, but clears both fields on every call, so
     * a second call changes nothing visible.
     */
    public final void dismissDialog() {
        if (instance != null) {
            dialog.dismiss();
            finish();
        }
        dialog = null;
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing "dlg_type" gives 0; because the field is static, the value outlives this
            // activity and is what onPause checks.
            dialogType = intent.getIntExtra("dlg_type", 0);
        }

        if(dialog == null) {
            dialog = new PromotionDialog(this, this);
        }

        instance = this;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        HighSpeedPromotionManager promotion = HighSpeedPromotionManager.getInstance();
        // Leaving a type 0 dialog resets the manager's started flag, unless the manager is waiting
        // for a login.
        if ((dialogType == 0) && !promotion.isNeedLogin()) {
            promotion.setStarted(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }
}
