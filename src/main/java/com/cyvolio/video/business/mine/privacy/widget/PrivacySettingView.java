/*
 * Hosts the password dialog content for the privacy lock: depending on the PrivacyViewType it
 * checks a four-character password against PrivacyManager to unlock, lock or turn the lock off, or
 * runs a multi-step entry (old password, then a new one twice) before sending the new password
 * through PrivacyRequestManager. Confirmation comes from the login button or, once four characters
 * are typed, from PrivacyPswView's completion callback; both end in confirmListener, which keeps
 * the hosting Dialog open between steps by toggling its mShowing field. Callers must pass the
 * Dialog through setCurrentDialog and set the view type, which also sets the title, before input
 * starts. A forgot-password path switches to entering the password kept by LoginPreferenceManager,
 * and a match moves the view to setting a new lock password. Results reach the caller through
 * IPrivacyModeListener's onLocked and onUnlocked.
 */
package com.cyvolio.video.business.mine.privacy.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyMode;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyRequestManager;
import com.cyvolio.video.business.mine.user.manager.LoginPreferenceManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.ViewUtil;

import java.lang.reflect.Field;

@SuppressLint("ResourceAsColor")
public class PrivacySettingView extends RelativeLayout {

    TextView titleTv;
    PrivacyPswView pswEt;
    TextView forgetPswTv;
    TextView loginPswEt;
    View loginPswEtLl;

    /**
     * The dialog hosting this view, set by setCurrentDialog; the button and edit handlers act on
     * this stored dialog rather than on one passed in.
     */
    private Dialog dialog;
    /**
     * First entry of a new password; empty means the next confirmation is the first entry,
     * non-empty means it must be the repeat.
     */
    private String firstPsw;
    /**
     * In MODIFY_PSW, holds the verified old password; empty means the old password has not been
     * checked yet.
     */
    private String newPsw;
    private PrivacyMode.PrivacyViewType viewType;
    private PrivacyMode.IPrivacyModeListener modeListener;
    /**
     * True while the forgot-password path shows the login password field; confirmListener then
     * handles only that field.
     */
    private boolean loginMode = false;

    /**
     * Handles every confirmation: in login mode it checks the login password, otherwise it
     * dispatches on viewType. Branches that wait for another entry keep the dialog open through
     * setDialogShowing(..., true); finishing branches pass false first so the dismiss that follows
     * takes effect.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface viewDialog, int which) {
            if (loginMode) {// 输入登录密码模式
                String loginPsw = loginPswEt.getText().toString();
                // An empty entry always fails here, whatever getPassword returns.
                if (!TextUtils.isEmpty(loginPsw) && LoginPreferenceManager.getPassword().equals(loginPsw)) {
                    ToastUtil.showToast(getContext(), R.string.privacy_mode_login_psw_input_success);
                    // Leaving login mode shows the password widget again and refocuses it;
                    // viewType then becomes SETTING_PSW so the next entries set a fresh lock
                    // password, and updateTitle shows that prompt.
                    setLoginMode(false);
                    viewType = PrivacyMode.PrivacyViewType.SETTING_PSW;// 默认是设置锁密码
                    updateTitle();
                } else {
                    showErrorNotice(titleTv, R.string.privacy_mode_login_psw_input_fail);
                    loginPswEt.setText("");// 清空输入
                }
                // The dialog stays open after either outcome, for another try or for the new lock
                // password.
                setDialogShowing(viewDialog, true);
                
            } else {
                switch (viewType) {
                    case MINE_LOCK:
                        break;
                    case MINE_UNLOCK:
                        // Each single-check case needs exactly four characters: fewer shows the
                        // length prompt and keeps the dialog open, while a wrong password also
                        // clears the field, which unchecks all four boxes.
                        if (isPswComplete()) {// 输入满4位数字
                            if (PrivacyManager.getInstance().unlock(pswEt.getText().toString())) {
                                // The dialog is released before dismiss so it actually closes; the
                                // listener is called afterwards and still reads the typed text
                                // from pswEt.
                                setDialogShowing(viewDialog, false);
                                ViewUtil.hideSoftInput(pswEt);
                                viewDialog.dismiss();
                                if (modeListener != null) {
                                    modeListener.onLocked(pswEt.getText().toString());
                                }
                                // Clears the password-required flag in PrivacyManager after a
                                // correct entry; the same call follows each successful check in
                                // the next two cases.
                                PrivacyManager.getInstance().setPasswordRequired(false);
                                ToastUtil.showToast(getContext(), R.string.privacy_mode_unlock_success);
                            } else {
                                showErrorNotice(titleTv, R.string.privacy_mode_input_is_error_notice);
                                pswEt.setText("");// 清空输入
                                setDialogShowing(viewDialog, true);
                            }
                        } else {
                            showErrorNotice(titleTv, R.string.privacy_mode_please_input_limit_psw);
                            setDialogShowing(viewDialog, true);
                        }
                        break;
                    case SETTING_LOCK:
                        if (isPswComplete()) {// 输入满4位数字
                            if (PrivacyManager.getInstance().enableStatus(pswEt.getText().toString())) {
                                setDialogShowing(viewDialog, false);
                                ViewUtil.hideSoftInput(pswEt);
                                viewDialog.dismiss();
                                if (modeListener != null) {
                                    modeListener.onLocked(pswEt.getText().toString());
                                }
                                PrivacyManager.getInstance().setPasswordRequired(false);
                                ToastUtil.showToast(getContext(), R.string.privacy_mode_lock_success);
                            } else {
                                showErrorNotice(titleTv, R.string.privacy_mode_input_is_error_notice);
                                pswEt.setText("");// 清空输入
                                setDialogShowing(viewDialog, true);
                            }
                        } else {
                            showErrorNotice(titleTv, R.string.privacy_mode_please_input_limit_psw);
                            setDialogShowing(viewDialog, true);
                        }
                        break;
                    case SETTING_UNLOCK:
                        if (isPswComplete()) {// 输入满4位数字
                            if (PrivacyManager.getInstance().disableStatus(pswEt.getText().toString())) {
                                setDialogShowing(viewDialog, false);
                                ViewUtil.hideSoftInput(pswEt);
                                viewDialog.dismiss();
                                if (modeListener != null) {
                                    modeListener.onLocked(pswEt.getText().toString());
                                }
                                PrivacyManager.getInstance().setPasswordRequired(false);
                                ToastUtil.showToast(getContext(), R.string.privacy_mode_unlock_success);
                            } else {
                                showErrorNotice(titleTv, R.string.privacy_mode_input_is_error_notice);
                                pswEt.setText("");// 清空输入
                                setDialogShowing(viewDialog, true);
                            }
                        } else {
                            showErrorNotice(titleTv, R.string.privacy_mode_please_input_limit_psw);
                            setDialogShowing(viewDialog, true);
                        }
                        break;
                    case MODIFY_PSW:
                        // Three rounds share this case: empty newPsw means the old password is
                        // checked, then empty firstPsw means the first new entry, otherwise the
                        // repeat. Example: a verified old 1234 puts 1234 in newPsw, then 5678 goes
                        // into firstPsw, then a second 5678 matches and is sent with isModify
                        // true.
                        if (isNewPswEmpty()) {// 旧密码尚未验证通过
                            if (isPswComplete()) {// 输入满4位数字
                                if (PrivacyManager.getInstance().checkPassword(pswEt.getText().toString())) {
                                    newPsw = pswEt.getText().toString();
                                    showTitle(titleTv, R.string.privacy_mode_please_input_new_psw);
                                    pswEt.setText("");// 清空输入
                                    // The forgot-password link is hidden once the old password has
                                    // been proven.
                                    forgetPswTv.setVisibility(View.GONE);
                                    PrivacyManager.getInstance().setPasswordRequired(false);
                                } else {
                                    newPsw = "";
                                    pswEt.setText("");// 清空输入
                                    showErrorNotice(titleTv, R.string.privacy_mode_input_is_error_notice);
                                }
                            } else {
                                newPsw = "";
                                showErrorNotice(titleTv, R.string.privacy_mode_setting_count_psw_title);
                            }
                            setDialogShowing(viewDialog, true);
                        } else {
                            if (isFirstInputEmpty()) {// 获取第一次输入的密码
                                if (isPswComplete()) {// 输入满4位数字
                                    firstPsw = pswEt.getText().toString();
                                    // 新密码不能与旧密码相同
                                    if (PrivacyManager.getInstance().checkPassword(firstPsw)) {
                                        // Resetting firstPsw keeps the next confirmation in the
                                        // first-entry round.
                                        firstPsw = "";
                                        pswEt.setText("");// 清空输入
                                        showErrorNotice(titleTv, R.string.privacy_mode_second_input_is_same_with_old_title);
                                    } else {
                                        showTitle(titleTv, R.string.privacy_mode_second_input_notice);
                                        pswEt.setText("");// 清空输入
                                    }
                                } else {
                                    firstPsw = "";
                                    showErrorNotice(titleTv, R.string.privacy_mode_setting_count_psw_title);
                                }
                                setDialogShowing(viewDialog, true);
                            } else {// 获取第二次输入的密码
                                // isSecondInputMatch also requires four characters, so a short
                                // repeat counts as a mismatch.
                                if (isSecondInputMatch()) {
                                    // The dialog is dismissed right after the request is started;
                                    // modifyPsw or the failure toast follows from
                                    // verifyWithServer's callbacks.
                                    verifyWithServer(firstPsw, true);
                                    setDialogShowing(viewDialog, false);
                                    ViewUtil.hideSoftInput(pswEt);
                                    viewDialog.dismiss();
                                } else {
                                    // A mismatch restarts from the first new entry while newPsw
                                    // stays set, so the old password is not asked again; no
                                    // setDialogShowing call is made here, so the flag keeps the
                                    // value set in the previous round.
                                    showErrorNotice(titleTv, R.string.privacy_mode_second_input_is_error_title);
                                    firstPsw = "";// 重新设置第一次输入的密码
                                    pswEt.setText("");// 清空输入
                                }
                            }
                        }
                        break;
                    case SETTING_PSW:
                        // SETTING_PSW and UPDATE run the same two entries: the first is stored in
                        // firstPsw, the repeat is compared against it, then the password is sent
                        // with isModify false and a lock statistic is reported.
                        if (isFirstInputEmpty()) {// 获取第一次输入的密码
                            if (isPswComplete()) {// 输入满4位数字
                                firstPsw = pswEt.getText().toString();
                                showTitle(titleTv, R.string.privacy_mode_second_input_notice);
                                pswEt.setText("");// 清空输入
                            } else {
                                firstPsw = "";
                                showErrorNotice(titleTv, R.string.privacy_mode_setting_count_psw_title);
                            }
                            setDialogShowing(viewDialog, true);
                        } else {// 获取第二次输入的密码
                            if (isSecondInputMatch()) {
                                verifyWithServer(firstPsw, false);
                                setDialogShowing(viewDialog, false);
                                ViewUtil.hideSoftInput(pswEt);
                                viewDialog.dismiss();
                                StatisticalReport.getInstance().reportPrivacyLock();// 第二次确认完毕后统计
                            } else {
                                showErrorNotice(titleTv, R.string.privacy_mode_second_input_is_error_title);
                                firstPsw = "";// 重新设置第一次输入的密码
                                pswEt.setText("");// 清空输入
                            }
                        }
                        break;
                    case UPDATE:
                        if (isFirstInputEmpty()) {// 获取第一次输入的密码
                            if (isPswComplete()) {// 输入满4位数字
                                firstPsw = pswEt.getText().toString();
                                showTitle(titleTv, R.string.privacy_mode_second_input_notice);
                                pswEt.setText("");// 清空输入
                            } else {
                                firstPsw = "";
                                showErrorNotice(titleTv, R.string.privacy_mode_setting_count_psw_title);
                            }
                            setDialogShowing(viewDialog, true);
                        } else {// 获取第二次输入的密码
                            if (isSecondInputMatch()) {
                                verifyWithServer(firstPsw, false);
                                setDialogShowing(viewDialog, false);
                                ViewUtil.hideSoftInput(pswEt);
                                viewDialog.dismiss();
                                StatisticalReport.getInstance().reportPrivacyLock();
                            } else {
                                showErrorNotice(titleTv, R.string.privacy_mode_second_input_is_error_title);
                                firstPsw = "";// 重新设置第一次输入的密码
                                pswEt.setText("");// 清空输入
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /** 取消设置密码 */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancelling reports onUnlocked before closing; the dialog is released first so
            // dismiss takes effect even after an earlier step held it open.
            if (modeListener != null) {
                modeListener.onUnlocked();
            }
            setDialogShowing(dialog, false);
            ViewUtil.hideSoftInput(pswEt);
            dialog.dismiss();
        }
    };

    /**
     * Same steps as cancelListener for a cancel raised by the dialog itself; it is registered in
     * setCurrentDialog.
     */
    private DialogInterface.OnCancelListener cancelDismissListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (modeListener != null) {
                modeListener.onUnlocked();
            }
            setDialogShowing(dialog, false);
            ViewUtil.hideSoftInput(pswEt);
            dialog.dismiss();
        }
    };

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                cancelListener.onClick(dialog, 0);
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Fires when PrivacyPswView reaches four characters, so a full entry confirms without pressing
     * the button; the passed text is not used, since confirmListener reads pswEt again, and
     * nothing happens before setCurrentDialog.
     */
    private PrivacyPswView.OnEditListener editListener = new PrivacyPswView.OnEditListener() {
        @Override
        public void onComplete(String psw) {
            if (dialog != null) {
                confirmListener.onClick(dialog, 0);
            }
        }
    };

    public PrivacySettingView(Context context) {
        this(context, null);
    }

    public PrivacySettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacySettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.privacy_setting_dialog, this);
        ButterKnife.inject(this);
        // The completion callback is wired after injection, once pswEt is bound, so every instance
        // confirms on the fourth character.
        pswEt.setOnEditListener(editListener);
    }

    /**
     * Single click target for the bound views, chosen by id; the login and cancel buttons reuse
     * the dialog listeners with the stored dialog, so setCurrentDialog must come first.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_setting_dialog_psw_et:
                pswEt.performClick();
                break;
            case R.id.privacy_setting_dialog_btn_login:
                confirmListener.onClick(dialog, 0);
                break;
            case R.id.privacy_setting_dialog_btn_cancel:
                cancelListener.onClick(dialog, 0);
                break;
            case R.id.privacy_setting_dialog_tv_forget_psw:
                setLoginMode(true);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the type also refreshes the title and the forgot-password link; viewType must be set
     * before the first confirmation or title update, since both switch on it.
     */
    public void setPrivacyViewType(PrivacyMode.PrivacyViewType viewType) {
        this.viewType = viewType;
        updateTitle();
    }

    public void setPrivacyModeListener(PrivacyMode.IPrivacyModeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Picks the prompt per type: the four single-check types and MODIFY_PSW show a different
     * prompt when PrivacyManager reports a server-set password and keep the forgot-password link,
     * while the types that set a new password hide it.
     */
    public void updateTitle() {
        switch (viewType) {
            case MINE_LOCK:
            case MINE_UNLOCK:
            case SETTING_LOCK:
            case SETTING_UNLOCK:
                if (PrivacyManager.getInstance().isFromServer()) {// 是否设置了服务器密码
                    showTitle(titleTv, R.string.privacy_mode_is_server_psw_notice);
                } else {
                    showTitle(titleTv, R.string.privacy_mode_please_input_psw);
                }
                forgetPswTv.setVisibility(View.VISIBLE);
                break;
            case MODIFY_PSW:
                if (PrivacyManager.getInstance().isFromServer()) {
                    showTitle(titleTv, R.string.privacy_mode_is_server_psw_notice2);
                } else {
                    showTitle(titleTv, R.string.privacy_mode_please_input_old_psw);
                }
                forgetPswTv.setVisibility(View.VISIBLE);
                break;
            case SETTING_PSW:
                showTitle(titleTv, R.string.privacy_mode_setting_count_psw_title);
                forgetPswTv.setVisibility(View.GONE);
                break;
            case UPDATE:
                showTitle(titleTv, R.string.privacy_mode_update_title);
                forgetPswTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the lock-password widget and the login password field. Entering hides the
     * widget and the forgot link and focuses the login field; leaving shows the widget again and
     * refocuses it through its performClick, and leaves the title to the caller, which
     * confirmListener restores through updateTitle.
     */
    private void setLoginMode(boolean bool) {
        loginMode = bool;
        if (bool) {
            pswEt.setVisibility(View.GONE);
            loginPswEtLl.setVisibility(View.VISIBLE);
            // Posted, so focus and the keyboard are requested on a later UI pass, after this
            // method has returned.
            loginPswEt.post(new Runnable() {
                @Override
                public void run() {
                    loginPswEt.setFocusable(true);
                    loginPswEt.requestFocus();
                    ViewUtil.showSoftInput(loginPswEt);
                }
            });
            
            forgetPswTv.setVisibility(View.GONE);
            showTitle(titleTv, R.string.privacy_mode_please_input_login_psw);
        } else {
            pswEt.setVisibility(View.VISIBLE);
            pswEt.performClick();
            loginPswEtLl.setVisibility(View.GONE);
            
            forgetPswTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the hosting dialog and routes its cancel events to cancelDismissListener; the dialog
     * passed in must be non-null.
     */
    public void setCurrentDialog(Dialog dialog) {
        this.dialog = dialog;
        this.dialog.setOnCancelListener(cancelDismissListener);
    }

    private boolean isFirstInputEmpty() {
        return TextUtils.isEmpty(firstPsw);
    }

    /**
     * Exactly four characters, matching the widget's four checkboxes.
     */
    private boolean isPswComplete() {
        return pswEt.getText().length() == 4;
    }

    /**
     * Requires four characters and equality with firstPsw; with firstPsw 1234, an entry of 1234
     * matches, while 123 or 1243 does not.
     */
    private boolean isSecondInputMatch() {
        return isPswComplete() && pswEt.getText().toString().equals(firstPsw);
    }

    private boolean isNewPswEmpty() {
        return TextUtils.isEmpty(newPsw);
    }

    // mShowing 为 false 时 dismiss() 不生效，借此让对话框在点击按钮后保持显示
    private void setDialogShowing(DialogInterface dialogInterface, boolean showing) {
        // Stores !showing. The field is looked up only on the direct superclass of the dialog's
        // class; if it is absent there or reflection fails, the error is logged and dismiss
        // behaves normally.
        try {
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialogInterface, !showing);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Finishes a lock after the server accepts the new password. With a signed-in user it calls
     * enableStatus with the password and logs the result, clears the server-origin flag, shows a
     * toast and calls onLocked with firstPsw; without a user it shows the not-logged-in notice,
     * calls onUnlocked and returns false.
     */
    private boolean lockWithPsw(String psw) {
        boolean result = true;
        if (UserManager.getInstance().getUser() != null) {
            PrivacyManager.getInstance().isServerPassword(psw);
            Log.d("isSaved=" + PrivacyManager.getInstance().enableStatus(psw));
            PrivacyManager.getInstance().setFromServer(false);
            ToastUtil.showToast(getContext(), R.string.privacy_mode_lock_success);
            if (modeListener != null) {
                modeListener.onLocked(firstPsw);
            }
        } else {
            result = false;
            ToastUtil.showToast(getContext(), R.string.login_notice_not_login);
            if (modeListener != null) {
                modeListener.onUnlocked();
            }
        }
        return result;
    }

    /**
     * Same steps as lockWithPsw but with the modify-success toast; reached from MODIFY_PSW through
     * verifyWithServer.
     */
    private boolean modifyPsw(String psw) {
        boolean result = true;
        if (UserManager.getInstance().getUser() != null) {
            PrivacyManager.getInstance().isServerPassword(psw);
            Log.d("isSaved=" + PrivacyManager.getInstance().enableStatus(psw));
            PrivacyManager.getInstance().setFromServer(false);
            ToastUtil.showToast(getContext(), R.string.privacy_mode_modify_psw_ok);
            if (modeListener != null) {
                modeListener.onLocked(firstPsw);
            }
        } else {
            result = false;
            ToastUtil.showToast(getContext(), R.string.login_notice_not_login);
            if (modeListener != null) {
                modeListener.onUnlocked();
            }
        }
        return result;
    }

    private void showTitle(TextView view, int resId) {
        view.setTextColor(getResources().getColor(R.color.privacy_setting_dialog_title_color));
        view.setText(resId);
    }

    /**
     * Shows the text in the notice colour and shakes it: a horizontal offset of up to 10 pixels
     * either side, repeated over 5 cycles within 1000 ms, which is 200 ms per full swing.
     */
    private void showErrorNotice(TextView view, int resId) {
        view.setTextColor(getResources().getColor(R.color.privacy_setting_dialog_notice_color));
        view.setText(resId);

        TranslateAnimation translate = new TranslateAnimation(0, 10, 0, 0);
        translate.setDuration(1000);
        translate.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(translate);
    }

    /**
     * Sends the new password through PrivacyRequestManager. On success it finishes through
     * modifyPsw or lockWithPsw, depending on isModify; on failure it shows the returned message
     * and calls onUnlocked.
     */
    private void verifyWithServer(final String password, final boolean isModify) {
        PrivacyRequestManager manager = new PrivacyRequestManager();
        manager.setPassword(password, new PrivacyRequestManager.OnPrivacyRequestListener() {
            @Override
            public void onSuccess() {
                if (isModify) {
                    modifyPsw(password);
                } else {
                    lockWithPsw(password);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(getContext(), message);
                if (modeListener != null) {
                    modeListener.onUnlocked();// 回调取消模式
                }
            }
        });
    }

}
