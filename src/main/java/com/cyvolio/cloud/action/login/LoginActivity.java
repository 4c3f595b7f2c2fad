/*
 * Shows a full-width login form anchored to the bottom of the screen. It collects an account and
 * password, checks them and passes them to the UserManager singleton, which reports the outcome
 * through the LoginStateListener onChange callback. onCreate reads the intent extras and the last
 * saved username. initView prefills and wires the fields, and initLogin validates the input and
 * starts the login while a LoadingDialog is shown. onChange then dismisses the dialog and, on
 * success, saves the credentials and closes the screen. Each close path here goes through
 * finishActivity, which unregisters the listener and hides the keyboard. A second route starts a
 * web login activity whose returned user and session ids reach loginWithSession in
 * onActivityResult.
 */
package com.cyvolio.cloud.action.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

public class LoginActivity extends Activity implements View.OnClickListener, UserManager.LoginStateListener {
    /**
     * Intent extra read in onCreate, defaulting to true when absent; when false, onChange skips
     * the success toast.
     */
    public static final String INTENT_DATA_SHOW_LOGINSUCESS_TOAST = "INTENT_DATA_SHOW_LOGINSUCESS_TOAST";
    private boolean mIntentDataShowLoinSucessToast = true;

    /**
     * Serves both as the request code when starting the web login activity and as the result code
     * that onActivityResult requires before it reads the returned ids.
     */
    public static final int REQUEST_CODE = 100001;
    /**
     * Extra keys in the returned intent whose values onActivityResult passes to loginWithSession.
     */
    public static final String INTENT_KEY_USERID = "key_userid";
    public static final String INTENT_KEY_SESSIONID = "key_sessionId";

    private LinearLayout mainlogin_layout;
    private TextView login_tips;
    private EditText mEditUsername;

    private EditText mEditPassword;

    private Button mBtnLogin;
    private CheckBox mCheckBoxAutoLogin;
    private Button mBtnLoginForXiaomi;
    private TextView mBtnRegister;
    private LoadingDialog mDialog;
    private String mAccount;
    private String mPassword;
    private PreferenceHelper sharePrefence;
    /**
     * Username that initLogin saved under "login_username_default" on an earlier attempt; it is
     * used as prefill only when mAccount is null.
     */
    private String mAccountOld;
    private ImageView deleteUsernameImg;
    private ImageView deleteUserpswImg;
    private InputMethodManager imInputMethodManager;
    /**
     * Controls whether finishActivity plays the slide-out transition; finishActivity(false) clears
     * it before another screen is launched.
     */
    private boolean isAnim = true;
    public Handler loginHandler = new Handler();
    private Runnable pendingRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        setWindowSize();
        mIntentDataShowLoinSucessToast = getIntent().getBooleanExtra(INTENT_DATA_SHOW_LOGINSUCESS_TOAST, true);
        sharePrefence = PreferenceHelper.getInstance(this);
        mAccountOld = sharePrefence.getString("login_username_default", null);

        initView();
        // Paired with removal in finishActivity and onDestroy, so onChange reaches this screen
        // only while it is open.
        UserManager.getInstance().addLoginStateListener(this);
    }

    /**
     * Widens the window to the display width and pins it to the bottom edge, so the form shows as
     * a panel over whatever lies behind it.
     */
    private void setWindowSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = display.getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is tested, so a drag that starts inside the window and moves
        // above it does not close it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float h = event.getY();
            int[] location = new int[2];
            mainlogin_layout.getLocationOnScreen(location);
            Log.d("tag", "mainlogin_layout=" + location[1] + "" + h);

            // A touch at or above the top of the window closes it
            if (h <= 0) {

                finishActivity();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeLoginStateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        imInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDialog = new LoadingDialog(this);
        // Pressing back while the loading dialog is up cancels a login still in progress, unless
        // the user is already logged in; returning false lets the dialog still handle back itself.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().cancelLogin();
                }
                return false;
            }
        });
        mainlogin_layout = (LinearLayout) findViewById(R.id.mainlogin_layout);
        mEditUsername = (EditText) findViewById(R.id.editTextLoginUsername);
        mEditPassword = (EditText) findViewById(R.id.editTextLoginPassword);
        login_tips = (TextView) findViewById(R.id.login_tips);

        // Optional message shown above the form; a missing or empty extra leaves the tips blank.
        String intent_tips = getIntent().getStringExtra("login_tips");
        if (intent_tips != null) {
            if (!intent_tips.equals("")) {
                login_tips.setText(intent_tips);
            } else {
                login_tips.setText("");
            }
        } else {
            login_tips.setText("");
        }
        // When the intent carries both a username and a password, they fill the form and a login
        // starts at once; otherwise the account and password remembered by UserManager become the
        // prefill.
        mAccount = getIntent().getStringExtra("username");
        mPassword = getIntent().getStringExtra("password");
        if (mAccount != null && mAccount.length() > 0 && mPassword != null && mPassword.length() > 0) {
            mEditUsername.setText(mAccount);
            mEditPassword.setText(mPassword);
            initLogin();
        } else {
            mAccount = UserManager.getInstance().getAccount();
            mPassword = UserManager.getInstance().getPassword();
        }
        if (mAccount != null && !mAccount.equals("")) {
            mEditUsername.setText(mAccount);
            mEditUsername.setSelection(mEditUsername.length());
        }

        // The fallback applies only when mAccount is null; an empty string from UserManager does
        // not trigger it.
        if (mAccount == null && mAccountOld != null) {
            mEditUsername.setText(mAccountOld);
            mEditUsername.setSelection(mEditUsername.length());
        }

        mEditUsername.requestFocus();

        // The password is filled only when both the account and the password are non-empty.
        if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mAccount)) {
            mEditPassword.setText(mPassword);
            mEditPassword.setSelection(mEditPassword.length());
        }

        // The "remotebind" extra clears both fields after all the prefilling above, so the form
        // starts empty.
        if (getIntent().getBooleanExtra("remotebind", false)) {
            mEditUsername.setText("");
            mEditPassword.setText("");
        }

        // Text set above is applied before the watchers are attached, so the clear icons' starting
        // visibility is set by hand; the watchers keep it in sync after that.
        deleteUsernameImg = (ImageView) findViewById(R.id.deleteUsernameImg);
        if (mAccount != null && mAccount.length() > 0) {
            deleteUsernameImg.setVisibility(View.VISIBLE);
        } else {
            deleteUsernameImg.setVisibility(View.INVISIBLE);
        }

        if (mAccountOld != null && mAccountOld.length() > 0) {
            deleteUsernameImg.setVisibility(View.VISIBLE);
        } else {
            deleteUsernameImg.setVisibility(View.INVISIBLE);
        }

        deleteUsernameImg.setOnClickListener(this);

        deleteUserpswImg = (ImageView) findViewById(R.id.deleteUserpswImg);
        if (mEditPassword != null && mEditPassword.length() > 0) {
            deleteUserpswImg.setVisibility(View.VISIBLE);
        } else {
            deleteUserpswImg.setVisibility(View.INVISIBLE);
        }
        deleteUserpswImg.setOnClickListener(this);

        // Caps the username at maxLength (40) characters and shows or hides the clear icon on
        // every edit.
        mEditUsername.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private int maxLength = 40;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteUsernameImg.setVisibility(View.VISIBLE);

                } else {
                    deleteUsernameImg.setVisibility(View.INVISIBLE);
                }
                selectionStart = mEditUsername.getSelectionStart();
                selectionEnd = mEditUsername.getSelectionEnd();
                // Over 50 characters, the field is cleared and a toast is shown. From 41 to 50,
                // the excess is cut just before the cursor. Example: pasting makes 45 characters
                // with the cursor at 10, so excess is 5 and tempSelection is 5; characters 5 to 9
                // are removed and the cursor moves to 5. If the cursor sits before the excess (say
                // at 2), tempSelection falls back to 40 and the last 5 characters are cut. The
                // setText call re-enters this watcher, but the length is now 40, so it stops
                // there.
                if (lastText != null && lastText.length() > 50) {
                    ToastUtil.show(LoginActivity.this, "\u7528\u6237\u540d\u4e0d\u80fd\u8d85\u8fc740\u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT);
                    mEditUsername.setText("");
                } else if (lastText != null && lastText.length() > maxLength) {
                    int excess = s.length() - maxLength;
                    int tempSelection = selectionStart >= excess ? selectionStart - excess : maxLength;
                    s.delete(tempSelection, tempSelection + excess);
                    mEditUsername.setText(s);
                    mEditUsername.setSelection(tempSelection);
                }
            }
        });

        // Applies the same scheme to the password with a cap of 16: 17 or 18 characters are
        // trimmed, and more than 18 clears the field with a toast.
        mEditPassword.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private int maxLength = 16;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteUserpswImg.setVisibility(View.VISIBLE);

                } else {
                    deleteUserpswImg.setVisibility(View.INVISIBLE);
                }
                selectionStart = mEditPassword.getSelectionStart();
                selectionEnd = mEditPassword.getSelectionEnd();
                if (lastText != null && lastText.length() > 18) {
                    ToastUtil.show(LoginActivity.this, "\u5bc6\u7801\u4e0d\u80fd\u8d85\u8fc716\u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT);
                    mEditPassword.setText("");
                } else if (lastText != null && lastText.length() > maxLength) {
                    int excess = s.length() - maxLength;
                    // Example: 18 characters with the cursor at 18 gives excess 2 and
                    // tempSelection 16, so characters 16 and 17 are deleted and the cursor stays
                    // at 16.
                    int tempSelection = selectionStart >= excess ? selectionStart - excess : maxLength;
                    s.delete(tempSelection, tempSelection + excess);
                    mEditPassword.setText(s);
                    mEditPassword.setSelection(tempSelection);
                }
            }
        });
        mBtnLogin = (Button) findViewById(R.id.buttonLogin);
        mBtnLogin.setOnClickListener(this);


        mBtnRegister = (TextView) findViewById(R.id.buttonRegister);
        mBtnRegister.setOnClickListener(this);

        mBtnLoginForXiaomi = (Button) findViewById(R.id.button_forward_xiao_login);
        mBtnLoginForXiaomi.setOnClickListener(this);

        // The auto-login preference defaults to true when it was never saved; each toggle writes
        // it back immediately.
        boolean auto = PreferenceHelper.getInstance(this).getBoolean("auto_login", true);
        mCheckBoxAutoLogin = (CheckBox) findViewById(R.id.checkBoxAutoLogin);
        mCheckBoxAutoLogin.setChecked(auto);
        mCheckBoxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.getInstance(LoginActivity.this).putBoolean("auto_login", isChecked);

            }
        });
        // Underlined link that opens the password recovery page in an external viewer through
        // ACTION_VIEW.
        TextView forget_psw = (TextView) findViewById(R.id.forget_mypsw_textview);
        forget_psw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_psw.getPaint().setAntiAlias(true);
        forget_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://account.example/password_find.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deleteUsernameImg:
            mEditUsername.setText("");
            deleteUsernameImg.setVisibility(View.INVISIBLE);
            break;
        case R.id.deleteUserpswImg:
            mEditPassword.setText("");
            deleteUserpswImg.setVisibility(View.INVISIBLE);
            break;
        case R.id.buttonLogin:
            // Focus moves to the password field first, and its window token is then used to hide
            // the keyboard.
            mEditPassword.requestFocus();
            imInputMethodManager.hideSoftInputFromWindow(mEditPassword.getWindowToken(), 0);
            initLogin();
            break;
        // Registration opens only when the network is available; the login screen then closes
        // without the slide animation.
        case R.id.buttonRegister:
            if (ToastUtil.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 101);
                finishActivity(false);
            } else {
                ToastUtil.show(LoginActivity.this, "", 1000);
            }
            break;
        // The web login is started for a result under REQUEST_CODE, which onActivityResult turns
        // into a session login.
        case R.id.button_forward_xiao_login:
            Intent xiaomi = new Intent(this, LoginForXiaomiActivity.class);
            startActivityForResult(xiaomi, REQUEST_CODE);
            finishActivity(false);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the animation choice in the isAnim field, which the no-argument overload reads.
     */
    private void finishActivity(boolean isAnim) {
        this.isAnim = isAnim;
        finishActivity();
    }

    private void finishActivity() {
        // Removes any queued callback so it cannot run after the screen has finished.
        if (pendingRunnable != null) {
            loginHandler.removeCallbacks(pendingRunnable);
        }

        // Unregistering here as well as in onDestroy stops onChange from reaching this screen
        // between finish and destruction.
        UserManager.getInstance().removeLoginStateListener(this);
        imInputMethodManager.hideSoftInputFromWindow(mEditUsername.getWindowToken(), 0);
        finish();
        if (isAnim) {
            overridePendingTransition(R.anim.translate_between_interface_top_out, R.anim.translate_between_interface_top_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishActivity so the listener is dropped and the keyboard hidden;
        // super still receives the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the username, then the password, then the network; each failure shows a toast and
     * returns before UserManager is called.
     */
    private void initLogin() {
        // A username of exactly one space counts as empty. Longer whitespace-only names pass this
        // check, but they are trimmed before the login call.
        if (mEditUsername.getText().length() < 1 || mEditUsername.getText().toString().equals(" ")) {
            ToastUtil.show(this, this.getResources().getString(R.string.please_enter_account), Toast.LENGTH_SHORT);
            mEditUsername.requestFocus();
            return;
        } else {
            // Saved before the password check, so the username is remembered even when the attempt
            // stops for a missing password.
            sharePrefence.putString("login_username_default", mEditUsername.getText().toString());
        }
        if (mEditPassword.getText().length() < 1) {
            ToastUtil.show(this, this.getResources().getString(R.string.please_enter_account), Toast.LENGTH_SHORT);
            mEditPassword.requestFocus();
            return;
        }
        if (isNetworkConnected()) {
            // Resets the shared cancel flag so a cancel from an earlier attempt does not affect
            // this one.
            AppConfig.loginCanceled = false;
            ToastUtil.showDialog(mDialog, "");
            // Both values are trimmed, so spaces typed at either end are not sent; the outcome
            // arrives later through onChange.
            UserManager.getInstance().login(mEditUsername.getText().toString().trim(), mEditPassword.getText().toString().trim());
        } else {
            ToastUtil.show(LoginActivity.this, "", 1000);
        }
    }

    /**
     * No active network gives false; otherwise the active network's availability flag decides.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Gate for actions that need a session. It returns true when the user is logged in; otherwise
     * it opens this screen with the slide-in transition and returns false, so the caller should
     * stop.
     */
    public static boolean checkOperateLoginState(Activity activity) {
        boolean result = true;
        if (!UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);

            activity.overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
            result = false;
        }
        return result;
    }

    @Override
    public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object description) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (newState == UserManager.LoginState.LOGINED) {
            // The auto-login checkbox value is passed for both boolean parameters, together with
            // the trimmed credentials as typed.
            UserManager.getInstance().saveLoginInfo(mCheckBoxAutoLogin.isChecked(), mCheckBoxAutoLogin.isChecked(), mEditUsername.getText().toString().trim(), mEditPassword.getText().toString().trim());
            if (mIntentDataShowLoinSucessToast) {
                ToastUtil.show(this, "", 1);
            }
            setResult(0);
            finishActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result whose request code and result code both equal REQUEST_CODE is handled; the
        // session login then reports through onChange just like a password login.
        if (requestCode == REQUEST_CODE && resultCode == LoginActivity.REQUEST_CODE) {
            String userId = data.getStringExtra(INTENT_KEY_USERID);
            String sessionId = data.getStringExtra(INTENT_KEY_SESSIONID);
            UserManager.getInstance().loginWithSession(userId, sessionId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
