/*
 * Sends an activation code to the pay service and shows the answer on this screen. A code given
 * through setActivationCode fills the input when the next screen opens. Pressing the button checks
 * the code, makes the user sign in first if needed, then runs the request on a worker thread. The
 * result is posted back to the main thread, and a success makes LoginManager read the user's
 * membership again.
 */
package com.cyvolio.cloud.member.activation.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Turns an activation code (from a promotion or typed in) into membership at the pay service. The
 * user must be signed in; the service says whether the code was taken.
 */
public class ActivationActivity extends BaseActivity {

    /** Address of the activation service. */
    public static String serverUrl = "http://pay.vendor.example/phonepay/activate/";

    /**
     * Static, so it lives across screens until one onCreate takes it.
     */
    private static String pendingCode;

    private EditText codeInput;
    private TextView resultText;
    private Button activateButton;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** A code the next activation screen starts with. */
    public static void setActivationCode(String code) {
        pendingCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activation_activity);
        codeInput = (EditText) findViewById(R.id.activation_code);
        resultText = (TextView) findViewById(R.id.activation_result);
        activateButton = (Button) findViewById(R.id.activation_submit);
        findViewById(R.id.activation_back).setOnClickListener(v -> finish());
        if (pendingCode != null) {
            codeInput.setText(pendingCode);
            // Cleared after use, so that a later activation screen starts empty.
            pendingCode = null;
        }
        activateButton.setOnClickListener(v -> activate());
    }

    private void activate() {
        final String code = codeInput.getText().toString().trim();
        // The typed code is trimmed first, so a code of only spaces counts as empty and sends
        // nothing.
        if (code.length() == 0) {
            resultText.setText(R.string.activation_empty);
            return;
        }
        final LoginManager account = LoginManager.getInstance();
        if (!account.isLoggedIn()) {
            // The login screen opens, and only a successful sign-in (EVENT_LOGIN with error 0)
            // runs activate again, which reads the input afresh. A failed or cancelled sign-in
            // leaves the screen as it was.
            account.login(this, (event, errorCode) -> {
                if (event == LoginManager.EVENT_LOGIN && errorCode == 0) {
                    activate();
                }
            }, 16);
            return;
        }
        // The button stays disabled until the answer is posted back, so only one request runs at a
        // time.
        activateButton.setEnabled(false);
        resultText.setText(R.string.activation_sending);
        final String url = serverUrl + "?userid=" + account.getUserId() + "&sessionid=" + account.getSessionId()
                + "&code=" + encode(code);
        new Thread(() -> {
            final String message = send(url);
            // The views are touched only on the main thread, so the worker hands its message to
            // the main Handler.
            main.post(() -> {
                activateButton.setEnabled(true);
                resultText.setText(message);
                if (getString(R.string.activation_done).equals(message)) {
                    LoginManager.getInstance().refreshUserInfo();
                }
            });
        }, "activation").start();
    }

    private String send(String url) {
        try {
            JSONObject j = new JSONObject(HttpRequest.getJsonp(url, 10000));
            // A "ret" of 0 is success. A missing "ret" counts as -1, which is a refusal that shows
            // the server's "msg" or the default refused text.
            return j.optInt("ret", -1) == 0 ? getString(R.string.activation_done) : j.optString("msg", getString(R.string.activation_refused));
        } catch (Exception e) {
            // Any failure, whether network, timeout or JSON that does not parse, shows the single
            // network message.
            return getString(R.string.activation_network);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
