/*
 * Account-and-password login screen. It prefills the last account from UserManager and the
 * auto-login checkbox from LoginPreferenceManager, and it can log in at once when account and
 * password arrive as arguments. doLogin validates input, decides whether a saved password stands
 * in for an empty field, and calls UserManager.login. A listener registered in onResume shows the
 * progress dialog and finishes the activity on success. A menu item opens the WebView login
 * screen.
 */
package com.cyvolio.video.business.mine.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.LoginPreferenceManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.register.RegisterFragment;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.BaseWebFragment;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ViewUtil;

public class LoginFragment extends BaseFragment {

    EditText accountEt;

    EditText pswEt;

    Button loginBtn;

    CheckBox autoLoginCb;

    TextView forgetPswTv;

    View accountDeleteIv;

    View pswDeleteIv;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The login theme is applied to the host activity before super.onCreate and before
        // onCreateView inflates the layout.
        getActivity().setTheme(R.style.Theme_Videoactionbar_login);
        super.onCreate(savedInstanceState);
        /*  启用菜单 */
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.login_fragment);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.login_fragment_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_login_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the WebView-login item is handled here; any other item falls through to super.
        boolean handled = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_login_for_xiaomi:
                ViewUtil.hideSoftInput(accountEt);
                ViewUtil.hideSoftInput(pswEt);
                startFragment(LoginForXiaomiFragment.class, null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Called by the injected TextWatcher after every edit: non-empty text shows the clear icon,
     * and empty text removes it from layout.
     */
    void updateAccountDeleteVisibility() {
        if (accountEt.length() > 0) {
            accountDeleteIv.setVisibility(View.VISIBLE);
        } else {
            accountDeleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // initArguments runs last, so an account passed in arguments overwrites the saved account
        // filled in by initAccount.
        initAccount();
        initLoadingDialog();
        initArguments();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            String account = bundle.getString("intent_key_account");
            String password = bundle.getString("intent_key_password");
            // Both values must be non-empty; otherwise the arguments are ignored entirely.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                accountEt.setText(account);
                pswEt.setText(password);
                // Passing loginBtn takes the login branch of onViewClicked by its id, so the
                // keyboard is hidden before doLogin runs.
                onViewClicked(loginBtn);
            }
        }
    }

    private void initAccount() {
        String uid = UserManager.getInstance().getAccount();
        if (!TextUtils.isEmpty(uid)) {
            accountEt.setText(uid);
            setEditFocus(accountEt, false);
            // With a saved password, the field stays empty and shows a hint instead; doLogin then
            // sends null so the saved one is used.
            if (UserManager.getInstance().hasSavedPassword()) { // 若密码已保存，无需让用户输入密码
                pswEt.setHint("（未更改）");
                setEditFocus(pswEt, false);
            } else {
                setEditFocus(pswEt, true);
            }
        } else {
            setEditFocus(accountEt, true);
        }
        autoLoginCb.setChecked(LoginPreferenceManager.isAutoLogin());
    }

    private void setEditFocus(final EditText editText, boolean focus) {
        if (focus) { // 让输入框获得焦点
            // After a 200 ms delay, the field takes focus, the cursor moves to the end (text "abc"
            // gives selection 3) and the keyboard opens.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    ViewUtil.showSoftInput(editText);
                }
            }, 200);
        } else {
            editText.clearFocus();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (UserManager.getInstance().isLoggedIn()) {
            getActivity().finish(); // 已登录，直接关闭
            showToast(R.string.login_notice_has_logined);
        } else {
            // A login already under way, for example one started before this screen resumed, is
            // reflected at once by the dialog. The listener added below dismisses it when the
            // result arrives.
            if (UserManager.getInstance().isLogining()) { // 处于登录中状态
                showToast(R.string.login_notice_is_logining);
                progressDialog.show();
            }
        }

        UserManager.getInstance().addUserListener(userListener); // 注册监听器
    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is hidden for both fields whenever the screen leaves the foreground.
        ViewUtil.hideSoftInput(accountEt);
        ViewUtil.hideSoftInput(pswEt);

        UserManager.getInstance().removeUserListener(userListener); // 反注册监听器
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here so it does not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clearing the text also fires the TextWatcher, which hides this icon.
            case R.id.login_fragment_iv_account_delete: {
                accountEt.setText("");
                accountEt.setFocusable(true);
                accountEt.requestFocus();
            }
                break;
            // This icon toggles password visibility; it does not clear the field.
            case R.id.login_fragment_iv_psw_delete: {
                togglePswVisibility();
            }
                break;
            case R.id.login_fragment_btn_login: {
                ViewUtil.hideSoftInput(accountEt);
                ViewUtil.hideSoftInput(pswEt);
                doLogin();
            }
                break;
            case R.id.login_fragment_btn_register:
                ViewUtil.hideSoftInput(accountEt);
                ViewUtil.hideSoftInput(pswEt);
                startFragment(RegisterFragment.class, null);

                break;
            case R.id.login_fragment_tv_forget_psw: {
                ViewUtil.hideSoftInput(accountEt);
                ViewUtil.hideSoftInput(pswEt);
                
                Bundle bundle = new Bundle();
                bundle.putString("fragment_title",
                        getString(R.string.find_psw_fragment_title));
                // BaseWebFragment receives its title and page address through the "fragment_title"
                // and "html_url" argument keys.
                bundle.putString("html_url", "http://account.example/password_find.html");
                startFragment(BaseWebFragment.class, bundle);
            }
            break;

        }
    }

    /**
     * 切换密码框可见性状态
     */
    private void togglePswVisibility() {
        // The methods are compared by identity against the singleton. Shown text switches to
        // masked, and any other method, including the layout's default, switches to shown. The
        // icon's selected state records that the text is shown.
        if (pswEt.getTransformationMethod() == HideReturnsTransformationMethod
                .getInstance()) {
            pswEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            pswDeleteIv.setSelected(false);
        } else {
            pswEt
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            pswDeleteIv.setSelected(true);
        }
        // Moves the cursor to the end after the display mode changes.
        pswEt.setSelection(pswEt.getText().length());
    }

    private void doLogin() {
        // The account is trimmed but the password is not, so spaces around the password are sent
        // as typed.
        String account = accountEt.getText().toString().trim();
        String password = pswEt.getText().toString();
        // True only if the typed account matches the stored one. With "alice" saved, typing
        // "alice" allows an empty password, while typing "bob" requires one.
        boolean passwordSaved = UserManager.getInstance().hasSavedPassword()
                && account.equals(UserManager.getInstance().getAccount()); // 是否已保存密码
        // Checks run in order: account first, then password, then network. Only the first failure
        // is reported.
        if (TextUtils.isEmpty(account)) {
            accountEt.requestFocus();
            showToast(R.string.login_notice_please_enter_account);
        } else if (TextUtils.isEmpty(password) && !passwordSaved) {
            pswEt.requestFocus();
            showToast(R.string.login_notice_please_enter_psw);
        } else {
            if (NetUtil.getHasNet()) {
                // With a saved password for this account and nothing typed, null is sent so the
                // saved password is used.
                if (passwordSaved && TextUtils.isEmpty(password)) { // 已保存密码时传null
                    password = null;
                }
                // The checkbox value decides whether UserManager should log in automatically.
                UserManager.getInstance().login(account, password, autoLoginCb.isChecked());
            } else {
                showToast(R.string.net_connect_error);
            }
        }
    }

    /**************************************
     * 加载对话框
     **************************************/
    private void initLoadingDialog() {
        progressDialog = DialogUtil.createProgressDialog(getActivity(), null, getString(R.string.login_notice_is_logining), null);
    }

    /**************************************
     * 监听器
     **************************************/
    private final UserManager.UserListener userListener = new UserManager.UserListener() {
        @Override
        public void onUserLoginInProgress() {
            progressDialog.show();
        }

        @Override
        public void onUserLoginFailed(int errorCode) {
            progressDialog.dismiss();
            // The error code is turned into a user message by UserManager.
            showToast(UserManager.getInstance().getErrorMessage(errorCode));
        }

        @Override
        public void onUserLogin(UserPo user) {
            progressDialog.dismiss();
            // Successful login closes the host activity.
            getActivity().finish(); // 登录成功，直接关闭
        }

        @Override
        public void onUserLogout() {

        }

        @Override
        public void onUpdateUserInfo(UserPo userPo) {

        }
    };

}
