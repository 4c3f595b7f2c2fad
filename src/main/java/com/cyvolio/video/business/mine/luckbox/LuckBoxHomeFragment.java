/*
 * Shows the luck box home screen with two rows and hides the second row when the view is set up. A
 * click on the first row passes a chain of checks on the shared user manager. A login in progress
 * only shows a notice, and a logged-out user is sent to the login screen. A logged-in user must
 * pass canAccess before the scratch card screen opens; a sub-account fails and sees one reusable
 * notice dialog instead.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.widget.CommonDialog;

/**
 * 幸运盒子主界面(刮刮乐，360兑奖)
 *
 */
public class LuckBoxHomeFragment extends BaseFragment {
    @InjectView(R.id.lucky_home_scratch_card_rl) View mScratchCardView;
    @InjectView(R.id.lucky_home_obtain_prize_rl) View mObtainPrizeFor360;

    /**
     * Created on first need and set back to null when its button is pressed, so at most one
     * instance is kept at a time.
     */
    private CommonDialog mCannotAccessDialog = null;

    @Override
    public void initViewProperty() {
        mObtainPrizeFor360.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.luckbox_home);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.action_luckbox);
    }

    @OnClick({R.id.lucky_home_scratch_card_rl, R.id.lucky_home_obtain_prize_rl})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lucky_home_scratch_card_rl:
                // Checked before isLoggedIn so that a click while login is still running shows a
                // notice rather than opening the login screen.
                if (UserManager.getInstance().isLogining()) {
                    showToast(R.string.login_notice_is_logining);
                } else if (!UserManager.getInstance().isLoggedIn()) {
                    SharedFragmentActivity.startFragmentActivity(getActivity(), LoginFragment.class, null);
                } else if (canAccess()) {
                    SharedFragmentActivity.startFragmentActivity(getActivity(), ScratchCardFragment.class, null);
                }

                break;

            case R.id.lucky_home_obtain_prize_rl:
                break;

        }
    }

    /**
     * Returns false and shows the notice dialog for a sub-account, and true for any other user; it
     * calls getUser without a null check, and its only caller reaches it after isLoggedIn has
     * passed.
     */
    private boolean canAccess() {
        UserPo user = UserManager.getInstance().getUser();
        boolean isCanAccess = true;

        if (user.isSubAccount) {  //子账号不能访问
            showReloginErrorDlg();
            isCanAccess = false;
        }

        return isCanAccess;
    }

    public void showReloginErrorDlg() {
        if (mCannotAccessDialog == null) {
            mCannotAccessDialog = DialogUtil.createDialog(getActivity(),
                    null, "该功能暂不支持企业/钻石子账号使用", null, null,
                    "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the field in finally means the next call builds a fresh
                            // dialog even if dismiss throws.
                            try {
                                mCannotAccessDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                mCannotAccessDialog = null;
                            }
                        }
                    });

        }
        // Nothing is shown on a finishing activity; the dialog stays built and is reused on the
        // next call.
        if (!getActivity().isFinishing()) {
            mCannotAccessDialog.show();
        }
    }
}
