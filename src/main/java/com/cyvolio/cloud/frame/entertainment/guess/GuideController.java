/*
 * Shows a first-run touch guide over the grid and, after it, a short tip bar. If the
 * "settingstate" preferences say the guide has not been seen, the constructor reveals the overlay,
 * starts hint animations, places a hand marker over a grid cell and sets step to 0. In every case
 * it counts one more entry into the screen. GuideTouchListener then moves step from 0 to 1 to -1
 * and calls showTip, which works only at -1 and picks a login tip or an alternate tip from the
 * entry count and login state.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;

public final class GuideController implements View.OnClickListener {
    private TextView tipView;
    private TranslateAnimation tipAnimation = null;
    private String tipText = null;
    private String tipTextAlt = null;
    private final int stepZero = 0;
    private final int stepOne = 1;
    private final int stepNone = -1;
    /**
     * Guide position: 0 first hint, 1 third hint, -1 finished or never shown; GuideTouchListener
     * advances it.
     */
    int step = -1;
    View overlay = null;
    View firstHint = null;
    View thirdHint = null;
    View swipeHint = null;
    View rotateHint = null;
    private View handHint = null;
    private TranslateAnimation hintAnimation = null;
    AnimationSet rotateSet = null;
    private final String prefKeyGuided = "GuessLikeGuideController_had_guide";
    private final String prefKeyEnterCount = "enter_guess_num";
    private int enterCount = 0;
    private boolean tipShown = false;
    private boolean tipShownAlt = false;
    private View anchor = null;

    public GuideController(View overlay, View anchor) {
        // The guide overlay is shown only until the user has gone through it once
        if (!AppContext.getInstance().context.getSharedPreferences("settingstate", 0)
                .getBoolean("GuessLikeGuideController_had_guide", false)) {
            this.overlay = overlay;
            this.overlay.setVisibility(View.VISIBLE);
            // Self-relative slide, 700 ms each way, that reverses and repeats without end (repeat
            // mode 2, count -1).
            this.hintAnimation = new TranslateAnimation(1, -0.5f, 1, 2.0f, 1, 1.0f, 1, -2.5f);
            this.hintAnimation.setDuration(700L);
            this.hintAnimation.setRepeatMode(2);
            this.hintAnimation.setRepeatCount(-1);
            this.rotateSet = new AnimationSet(true);
            // Rocks between -10 and 10 degrees around the view's bottom-left corner, 300 ms per
            // swing, also repeating in reverse forever.
            RotateAnimation rotate = new RotateAnimation(-10.0f, 10.0f, 1, 0.0f, 1, 1.0f);
            rotate.setDuration(300L);
            rotate.setRepeatMode(2);
            rotate.setRepeatCount(-1);
            this.rotateSet.addAnimation(rotate);
            this.handHint = this.overlay.findViewById(R.id.guess_guide_hand);
            this.firstHint = this.overlay.findViewById(R.id.guess_guide_first);
            this.swipeHint = this.overlay.findViewById(R.id.guess_guide_swipe);
            this.thirdHint = this.overlay.findViewById(R.id.guess_guide_third);
            this.rotateHint = this.overlay.findViewById(R.id.guess_guide_rotate);
            this.firstHint.setVisibility(View.VISIBLE);
            this.swipeHint.startAnimation(this.hintAnimation);
            int screenWidth = DeviceInfo.getScreenWidth();
            int padding = (int) this.handHint.getContext().getResources().getDimension(R.dimen.fav_padding);
            int offY = DensityUtil.dipToPx(this.handHint.getContext(), 30.0f);
            // Same cell formula as GuessAdapter, so the hand marker lines up with a real cell.
            int gridWidth = (screenWidth - (padding * 4)) / 3;
            int gridHeight = (gridWidth * 378) / 270;
            // The marker is one cell plus padding on each side. It sits one cell plus padding from
            // the left, over the second column, and one cell height plus 30 dp down.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridWidth + (padding * 2), gridHeight + (padding * 2));
            params.leftMargin = gridWidth + padding;
            params.topMargin = gridHeight + offY;
            this.handHint.setLayoutParams(params);
            // From here taps on the overlay drive the guide's steps.
            this.overlay.setOnTouchListener(new GuideTouchListener(this));
            this.step = 0;
        }
        // The stored value defaults to -1, so the first entry gives 0, the second 1. commit writes
        // it synchronously before the constructor returns.
        this.enterCount = AppContext.getInstance().context.getSharedPreferences("settingstate", 0).getInt("enter_guess_num", -1) + 1;
        SharedPreferences.Editor editor = AppContext.getInstance().context.getSharedPreferences("settingstate", 0).edit();
        editor.putInt("enter_guess_num", this.enterCount);
        editor.commit();
        this.anchor = anchor;
    }

    /**
     * Does nothing while the guide is on step 0 or 1. Views and listeners are bound on the first
     * call only; the anchor and its gift button both route to onClick.
     */
    public final void showTip() {
        if (this.step == -1) {
            if (this.tipView == null) {
                this.tipView = (TextView) this.anchor.findViewById(R.id.guess_like_fun_tip_text);
                this.anchor.findViewById(R.id.guess_like_fun_tip_gift).setOnClickListener(this);
                this.anchor.setOnClickListener(this);
                // Slides the bar down from one of its own heights above its place over 500 ms.
                this.tipAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
                this.tipAnimation.setDuration(500L);
            }
            this.tipText = this.anchor.getContext().getResources().getString(R.string.guess_like_login_tip);
            this.tipTextAlt = this.anchor.getContext().getResources().getString(R.string.guess_like_login_tip_old);
            // The login tip needs entries 0 to 2, no login, a hidden bar, and no earlier showing
            // by this instance. Otherwise the alternate tip shows once for entries below 5: entry
            // 3 without login skips the first branch and shows the alternate text.
            if (this.enterCount < 3 && !LoginManager.getInstance().isLoggedIn()
                    && this.anchor.getVisibility() == View.GONE && !this.tipShown) {
                this.tipShown = true;
                this.anchor.setVisibility(View.VISIBLE);
                this.tipView.setText(this.tipText);
                this.anchor.startAnimation(this.tipAnimation);
            } else if (this.enterCount < 5 && !this.tipShownAlt) {
                this.tipShownAlt = true;
                this.anchor.setVisibility(View.VISIBLE);
                this.tipView.setText(this.tipTextAlt);
                this.anchor.startAnimation(this.tipAnimation);
            }
        }
    }

    public final void hideTip() {
        this.anchor.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.guess_like_fun_tip /* R.id.guess_like_fun_tip */:
                this.anchor.setVisibility(View.GONE);
                String tipTxt = this.tipView.getText().toString();
                // Only a tap on the login text starts login; a tap on the alternate text just
                // hides the bar.
                if (!TextUtils.isEmpty(tipTxt) && tipTxt.equals(this.tipText)) {
                    Context context = this.anchor.getContext();
                    LoginManager.getInstance().login(context, null, 1);
                    return;
                }
                return;
            case R.id.guess_like_fun_tip_gift /* R.id.guess_like_fun_tip_gift */:
                this.anchor.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
