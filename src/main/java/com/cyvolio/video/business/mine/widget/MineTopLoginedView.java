/*
 * Draws the header for a signed-in user. setUser stores a user and redraws; refresh falls back to
 * UserManager's current user when none was stored, and draws nothing while both are null. A tap
 * anywhere on the view opens the VIP privileges page.
 */
package com.cyvolio.video.business.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.pay.ui.VipPrivilegeFragment;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.util.MineUtil;
import com.cyvolio.video.framework.SharedFragmentActivity;

/**
 * The "mine" header of a signed-in user: name, VIP state (expiry date, or the trial days left)
 * and, on a tap, the VIP privileges page to buy or renew.
 */
public class MineTopLoginedView extends RelativeLayout implements View.OnClickListener {

    private TextView nameTv;
    private TextView vipTv;
    private UserPo user;

    public MineTopLoginedView(Context context) {
        this(context, null);
    }

    public MineTopLoginedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mine_top_logined_view, this);
        nameTv = (TextView) findViewById(R.id.mine_top_logined_tv_name);
        vipTv = (TextView) findViewById(R.id.mine_top_logined_tv_vip);
        setOnClickListener(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setUser(UserPo user) {
        this.user = user;
        refresh();
    }

    /** Shows the signed-in user's name and VIP state as they are now. */
    public void refresh() {
        // A user passed to setUser takes precedence over UserManager's, so a later login is not
        // shown until setUser is called again; setUser(null) brings the fallback back.
        UserPo current = user != null ? user : UserManager.getInstance().getUser();
        if (current == null) {
            return;
        }
        // A null or empty nickname falls back to the account name.
        nameTv.setText(current.nickName != null && current.nickName.length() > 0
                ? current.nickName : current.userName);
        // The member's expiry text wins; trial days show only for a non-member whose days have
        // been loaded, and anyone else gets the plain not-VIP text.
        if (current.isVip) {
            vipTv.setText(MineUtil.formatExpireDate(current));
        } else if (current.hasLoadedExpericeDays()) {
            vipTv.setText(getContext().getString(R.string.mine_top_exp_days,
                    current.expDaysPo.free_days));
        } else {
            vipTv.setText(R.string.mine_top_not_vip);
        }
    }

    @Override
    public void onClick(View v) {
        SharedFragmentActivity.startFragmentActivity(getContext(), VipPrivilegeFragment.class, null);
    }
}
