package com.cyvolio.cloud.member.register.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.register.request.RegisterRequester;

import java.util.Timer;

/**
 * Registers an account with a phone number or a mail address. Next step checks that the account is
 * free and has a code sent; a phone then enters the SMS code and submits, a mail address is
 * registered at once (its code comes by mail). After registering the user is signed in and the
 * account goes back to the screen that opened this one ("account" extra).
 */
public class RegisterActivity extends BaseActivity {

    /** Seconds before another code may be asked for. */
    static final int COUNTDOWN = 60;

    EditText accountInput;
    EditText passwordInput;
    EditText nicknameInput;
    EditText codeInput;
    View accountClear;
    View passwordClear;
    View nicknameClear;
    View accountBox;
    View passwordBox;
    View nicknameBox;
    View codeBox;
    TextView codeError;
    TextView statusText;
    Button submitButton;
    Button sendCodeButton;
    ImageView passwordToggle;

    /** 0 not recognised, 1 mail address, 2 phone number. */
    int accountType;
    boolean emailMatched;
    /** An SMS code was sent and not yet submitted. */
    boolean codeSent;

    RegisterRequester requester;
    Handler handler;
    Handler timerHandler;
    private Timer timer;
    private int secondsLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_register_activity);
        accountInput = (EditText) findViewById(R.id.register_account);
        passwordInput = (EditText) findViewById(R.id.register_password);
        nicknameInput = (EditText) findViewById(R.id.register_nickname);
        codeInput = (EditText) findViewById(R.id.register_code);
        accountClear = findViewById(R.id.register_account_clear);
        passwordClear = findViewById(R.id.register_password_clear);
        nicknameClear = findViewById(R.id.register_nickname_clear);
        accountBox = findViewById(R.id.register_account_box);
        passwordBox = findViewById(R.id.register_password_box);
        nicknameBox = findViewById(R.id.register_nickname_box);
        codeBox = findViewById(R.id.register_code_box);
        codeError = (TextView) findViewById(R.id.register_error);
        statusText = (TextView) findViewById(R.id.register_status);
        submitButton = (Button) findViewById(R.id.register_submit);
        sendCodeButton = (Button) findViewById(R.id.register_send_code);
        passwordToggle = (ImageView) findViewById(R.id.register_password_toggle);

        handler = new RegisterHandler(this);
        requester = new RegisterRequester(handler);
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10101010) {
                    tick();
                }
            }
        };

        accountInput.addTextChangedListener(new AccountInputWatcher(this));
        accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
        accountInput.setOnEditorActionListener(new EditorActionListener(this));
        passwordInput.addTextChangedListener(new ClearButtonWatcher(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nicknameInput.addTextChangedListener(new ByteLimitTextWatcher(this));
        codeInput.addTextChangedListener(new EmptyTextWatcher(this));
        codeInput.setOnClickListener(new ClearErrorClickListener(this));
        accountClear.setOnClickListener(new ClearAccountClickListener(this));
        nicknameClear.setOnClickListener(new ClearPasswordClickListener(this));
        passwordClear.setOnClickListener(v -> {
            passwordInput.setText("");
            passwordInput.requestFocus();
        });
        findViewById(R.id.register_code_clear).setOnClickListener(new ClearCodeClickListener(this));
        accountBox.setOnClickListener(new FocusAccountClickListener(this));
        nicknameBox.setOnClickListener(new FocusPasswordClickListener(this));
        passwordToggle.setOnClickListener(new PasswordVisibilityClickListener(this));
        sendCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
        findViewById(R.id.register_protocol).setOnClickListener(new ProtocolClickListener(this));
        findViewById(R.id.register_back).setOnClickListener(v -> finish());
        findViewById(R.id.register_reset).setOnClickListener(new ResetClickListener(this));
        resetState();
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    // ---- steps

    /** Next step: the inputs must be valid, then the service checks that the account is free. */
    static void checkAccountInput(RegisterActivity a) {
        if (!a.isInputValid()) {
            a.codeError.setText(R.string.login_input_error);
            a.accountBox.setBackgroundResource(R.drawable.edit_error);
            return;
        }
        a.submitButton.setEnabled(false);
        showMessage(a, R.string.verify_code_sending);
        a.requester.checkAccount(a.accountInput.getText().toString().trim());
    }

    /** The phone is free and its SMS code is on the way: the code step opens. */
    static void onCheckBindSucceeded(RegisterActivity a) {
        a.dismissLoading();
        a.codeSent = true;
        a.codeBox.setVisibility(View.VISIBLE);
        a.codeInput.requestFocus();
        a.submitButton.setText(R.string.submit_register);
        final SubmitRegisterClickListener submit = new SubmitRegisterClickListener(a);
        // Submitting uses the code, so the next register answer is the registration's own.
        a.submitButton.setOnClickListener(v -> {
            a.codeSent = false;
            submit.onClick(v);
        });
        a.startCountdown();
    }

    /** Registered: the account is kept for the login screen and signed in. */
    static void onRegisterSucceeded(RegisterActivity a) {
        String account = a.accountInput.getText().toString().trim();
        LoginManager.getInstance().saveAccount(account);
        LoginManager.getInstance().login(account, a.passwordInput.getText().toString().trim());
        ToastUtil.showSuccess(a, a.getString(R.string.register_success));
    }

    /** Back to the screen that opened this one, with the new account. */
    static void showNextStep(RegisterActivity a) {
        Intent data = new Intent();
        data.putExtra("account", a.accountInput.getText().toString().trim());
        a.setResult(RESULT_OK, data);
        a.finish();
    }

    /** Back to the first step: no code asked for, the next-step button, no error. */
    void resetState() {
        stopCountdown();
        codeSent = false;
        codeBox.setVisibility(View.GONE);
        codeError.setText("");
        statusText.setText("");
        submitButton.setEnabled(true);
        submitButton.setText(R.string.register_next_step);
        submitButton.setOnClickListener(new NextStepClickListener(this));
        sendCodeButton.setEnabled(true);
    }

    /** A mail address or an 11-digit phone, a 6 to 16 character password and a nickname. */
    boolean isInputValid() {
        String password = passwordInput.getText().toString().trim();
        return (accountType == 1 || accountType == 2) && password.length() >= 6 && password.length() <= 16
                && nicknameInput.getText().toString().trim().length() > 0;
    }

    // ---- the send-code countdown

    void startCountdown() {
        stopCountdown();
        secondsLeft = COUNTDOWN;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(getString(R.string.send_verify_code_wait, secondsLeft));
        timer = new Timer("register-countdown", true);
        timer.schedule(new ScheduledMessageTask(this), 1000, 1000);
    }

    private void tick() {
        secondsLeft--;
        if (secondsLeft > 0) {
            sendCodeButton.setText(getString(R.string.send_verify_code_wait, secondsLeft));
            return;
        }
        stopCountdown();
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.send_verify_code_xl);
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // ---- messages

    static void showError(RegisterActivity a, String message) {
        a.statusText.setText("");
        a.codeError.setText(message);
    }

    static void showMessage(RegisterActivity a, int resId) {
        a.statusText.setText(resId);
    }

    void dismissLoading() {
        statusText.setText("");
    }

    static void resetErrorState(RegisterActivity a) {
        a.codeError.setText("");
        a.accountBox.setBackgroundResource(R.drawable.edit_normal);
        a.passwordBox.setBackgroundResource(R.drawable.edit_normal);
        a.nicknameBox.setBackgroundResource(R.drawable.edit_normal);
    }

    static void hideKeyboard(RegisterActivity a, View view) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
