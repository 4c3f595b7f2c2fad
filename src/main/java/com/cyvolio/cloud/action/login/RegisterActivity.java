/*
 * Runs the account sign-up screen. A two-page pager switches between email entry and phone-number
 * entry. A submit click checks the account text on the device, then walks a chain of messages on a
 * background HandlerThread: account check, then password check, then either registration (email)
 * or a hand-off to the SMS verification screen (phone). RegisterManager results come back as MSG_*
 * messages to the same handler, which onCreate registers with the manager. The widget fields are
 * shared by both pages and initView rebinds them whenever a page is selected. type, strMail,
 * mPassword and mVerifycode carry state from one step of the chain to the next.
 */
package com.cyvolio.cloud.action.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.RegisterManager;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Both pager pages reuse one set of widget fields, so any listener that reads editTextMail,
 * editTextPassword or checkBoxReaded sees the page last passed to initView.
 */
public class RegisterActivity extends Activity {
    private ImageView btnBack;
    private Button submit;
    private TextView agree_btn;
    public static final int REG_REQUEST_CODE = 101;
    /**
     * Stays null until initView runs; the back-button and verify-code handlers depend on that
     * having happened.
     */
    private InputMethodManager imInputMethodManager = null;
    private ViewPager mPager;
    private List<View> listViews;
    private ImageView cursor;
    private TextView mailTab, phoneTab;
    private TextView register_type;
    private View mailview, phoneview;
    /**
     * Codes for steps posted to the worker thread. They share one switch with RegisterManager's
     * MSG_* codes, so their values must stay distinct from those.
     */
    private final int HMSG_GET_VERIFYCODE = 90;
    private final int HMSG_START_REGISTER = 91;
    private final int HMSG_CHECK_ACCOUNT = 92;
    private final int HMSG_CHECK_PASSWORD = 93;
    /**
     * Bound to hThread's looper, so NetworkThread.handleMessage runs on the worker thread, not the
     * UI thread.
     */
    private Handler hHandler;
    CustomDialog.AlertDialogBuilder builder;
    private EditText editTextMail;
    private EditText editTextPassword;
    private ImageView deleteUsernameImg;
    private ImageButton deleteUserpswImg;
    private LoadingDialog mDialog;
    private CheckBox checkBoxReaded;
    /**
     * Trimmed account text, either an email or a phone number. isInputName and checkMail set it,
     * and it is sent to the manager and passed on to the login or SMS screen.
     */
    private String strMail = null;
    /**
     * Set by checkPassword only after the length and Chinese-character checks pass.
     */
    private String mPassword = null;
    private RegisterManager mRegistManager;
    private NetworkThread hThread;

    /**
     * Inflated once in onCreate; showVerfyCodeDialog wraps it in a dialog built lazily on first
     * use.
     */
    private View dialogView;
    private EditText code_text;
    private ImageView code_image;
    private Button btn_ok;
    private Button btn_cancel;
    Dialog dialog;
    private LinearLayout layout;

    /**
     * Filled from the code dialog's OK button and passed to register; it stays null if that dialog
     * was never confirmed.
     */
    private String mVerifycode = null;
    /**
     * Account kind from checkAccountType. The branches treat 1 as email, 2 as phone and -3 as text
     * containing Chinese; any other value counts as invalid input.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        // A null parent means the dialog view is not attached here; its buttons are wired now so
        // they work whenever the dialog shows.
        dialogView = LayoutInflater.from(this).inflate(R.layout.register_dialog_verfycode, null);
        layout = (LinearLayout) findViewById(R.id.layout);
        code_text = (EditText) dialogView.findViewById(R.id.code_text);
        code_image = (ImageView) dialogView.findViewById(R.id.code_image);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        code_image.setOnClickListener(code_listener);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(code_listener);
        btn_ok.setOnClickListener(code_listener);
        mRegistManager = RegisterManager.getInstance();

        // start() must come before getLooper(), because getLooper waits for the started thread to
        // prepare its looper. The thread object also serves as the handler's callback.
        hThread = new NetworkThread("NetWork-Communicate-Thread");
        hThread.start();
        hHandler = new Handler(hThread.getLooper(), hThread);

        // initViewPager inflates mailview, so it has to run before initView(mailview) below.
        initTextView();
        initViewPager();
        // The short delay lets the tabs get laid out first, so getWidth and getLeft give real
        // sizes. The work is posted back to the UI thread because hHandler runs on the worker
        // looper.
        hHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initImageView();
            }
        },200);
        initView(mailview);
        // Registered last so manager results only arrive once the views and fields are bound.
        mRegistManager.addHandler(hHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the manager from posting results to this screen after it is
        // destroyed.
        mRegistManager.removeHandler(hHandler);
        super.onDestroy();
    }

    /**
     * Binds the shared fields to the widgets of the given page and configures them for email or
     * phone by currentItem. onCreate and onPageSelected both call it, so listeners, filters and
     * the loading dialog are set again on every page switch.
     */
    private void initView(View view) {
        register_type = (TextView) view.findViewById(R.id.register_type);
        agree_btn = (TextView) view.findViewById(R.id.agree_btn);
        agree_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        agree_btn.setOnClickListener(listener);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(listener);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(listener);
        checkBoxReaded = (CheckBox) view.findViewById(R.id.checkBoxReaded);
        checkBoxReaded.setChecked(true);
        editTextMail = (EditText) view.findViewById(R.id.editTextMail);
        editTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
        // Keeps a page that was already showing its password in plain text as it is; any other
        // state is masked.
        if (editTextPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // currentItem is set in onPageSelected before initView, so it names the page being bound:
        // 1 means phone.
        if(currentItem == 1){
            editTextMail.setInputType(InputType.TYPE_CLASS_PHONE);
            editTextMail.setHint("请输入11位手机号");
            submit.setText("下一步");
            register_type.setText("手机号");
            // Caps the phone field at 11 characters, the count the hint asks for.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            editTextMail.setFilters(filters);
            // Unsigned with decimal allowed, so only digits and a decimal point can be typed.
            DigitsKeyListener listener = new DigitsKeyListener(false,true);
            editTextMail.setKeyListener(listener);
        }else{
            editTextMail.setHint("请输入邮箱");
            submit.setText("注册");
            register_type.setText("邮箱");
            // The email page allows up to 40 characters instead.
            InputFilter[] filters = {new InputFilter.LengthFilter(40)};
            editTextMail.setFilters(filters);
        }


        mDialog = new LoadingDialog(this);
        imInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the clear button only while the account field has text; the watcher reads the
        // deleteUsernameImg field, which is assigned a few lines below before any edit can fire
        // it.
        editTextMail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            }
        });
        // The 16-character cap matches the upper bound checkPassword enforces.
        editTextPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        deleteUsernameImg = (ImageView) view.findViewById(R.id.deleteUsernameImg);
        // Each page keeps its text across switches, so the clear button's starting visibility
        // follows what is already there.
        if (editTextMail.getText().toString() != null && editTextMail.getText().toString().length() > 0) {
            deleteUsernameImg.setVisibility(View.VISIBLE);
        } else {
            deleteUsernameImg.setVisibility(View.INVISIBLE);
        }
        deleteUsernameImg.setOnClickListener(listener);
        deleteUserpswImg = (ImageButton) view.findViewById(R.id.deleteUserpswImg);
        deleteUserpswImg.setOnClickListener(listener);
        // Resets the eye icon every time a page is bound.
        deleteUserpswImg.setBackgroundResource(R.drawable.eye1);
    }

    private void initTextView(){
        mailTab = (TextView) findViewById(R.id.text1);
        phoneTab = (TextView) findViewById(R.id.text2);
        // Tab indices 0 and 1 match the order in which initViewPager adds mailview and phoneview.
        mailTab.setOnClickListener(new PageTabClickListener(0));
        phoneTab.setOnClickListener(new PageTabClickListener(1));
    }

    /**
     * Sizes the tab underline to the first tab and records how far it must slide to reach the
     * second.
     */
    private void initImageView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cursor = (ImageView) findViewById(R.id.cursor);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
                // The cursor overhangs the first tab by 15 px on each side. With mailTab at left 40 and
                // width 100, it gets width 130 and leftMargin 25.
                lp.width = mailTab.getWidth() +30;
                lp.leftMargin = mailTab.getLeft()-15;
                cursor.setLayoutParams(lp);
                // Slide distance between the two tabs' right edges; with mailTab right at 140 and
                // phoneTab right at 300 the cursor moves 160 px.
                offset = phoneTab.getRight() - mailTab.getRight();
                cursor.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both pages come from the same layout and differ only by what initView sets on them.
     */
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        phoneview = mInflater.inflate(R.layout.register_phone_item, null);
        mailview = mInflater.inflate(R.layout.register_phone_item, null);
        listViews.add(mailview);
        listViews.add(phoneview);
        mPager.setAdapter(new ViewListPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Checks connectivity first; only then posts HMSG_GET_VERIFYCODE to the worker handler.
     */
    private void getVerfyCode(){
        if (!ToastUtil.isNetworkAvailable(RegisterActivity.this)) {
            ToastUtil.showToast(RegisterActivity.this, "无网络连接",
                    1000);
        } else {
            Message msg = new Message();
            msg.what = HMSG_GET_VERIFYCODE;
            hHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the three controls inside the verify-code dialog: OK, cancel, and the code image,
     * which falls through to the last branch.
     */
    private OnClickListener code_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {//提交验证码
                mVerifycode = code_text.getText().toString().trim();
                // "".endsWith(x) is true only for an empty x, so the branch runs for any non-empty
                // trimmed code.
                if (mVerifycode != null && !"".endsWith(mVerifycode)) {
                    imInputMethodManager.hideSoftInputFromWindow(code_text.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Confirming the code restarts the chain at the account check, carrying the
                    // code in mVerifycode.
                    checkMail();
                } else {
                    ToastUtil.showToast(RegisterActivity.this, "请输入验证码",
                            Toast.LENGTH_SHORT);
                }
            } else if(v.getId() == R.id.btn_cancel) {//关闭验证码
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }else {//获取图片
                getVerfyCode();
            }
        }
    };

    /**
     * Shared click handler for the page widgets, the back button and submit. Any view not matched
     * by id falls through to the submit checks at the end.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.deleteUsernameImg) {
                editTextMail.setText("");
                deleteUsernameImg.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.deleteUserpswImg) {
                // Toggles masking: a visible password gets masked and shows eye2, and a masked one
                // is revealed and shows eye1.
                if (editTextPassword.getTransformationMethod() != PasswordTransformationMethod.getInstance()) {
                    deleteUserpswImg.setBackgroundResource(R.drawable.eye2);
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    deleteUserpswImg.setBackgroundResource(R.drawable.eye1);
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Keeps the caret at the end of the password after its display changes.
                CharSequence text = editTextPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }else if (v.getId() == R.id.agree_btn) {
                Intent intent = new Intent(RegisterActivity.this,
                        AgreementActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.btnBack) {
                imInputMethodManager.hideSoftInputFromWindow(editTextMail.getWindowToken(), 0);
                finish();
            } else if (!ToastUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(RegisterActivity.this, "无网络连接",
                        1000);
            } else if (checkBoxReaded.isChecked()) {
                // isInputName rejects empty or wrong-tab input with a toast; checkMail then
                // repeats those checks and also sends the account-check message.
                if (isInputName()) {
                    checkMail();
                    InputMethodManager imm = (InputMethodManager) getSystemService(RegisterActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                ToastUtil.showToast(RegisterActivity.this,
                        "请勾选星云网络服务协议",
                        0);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Worker looper callback. It handles both the screen's own HMSG_* steps and the manager's
     * MSG_* results, so each step of the chain runs here off the UI thread.
     */
    class NetworkThread extends HandlerThread implements Handler.Callback {

        public NetworkThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HMSG_START_REGISTER: {
                    // Registration is started only for type 1 (email); phone accounts go to
                    // SmsVerifyActivity instead.
                    if (RegisterActivity.this.type == 1) {
                        mRegistManager.register(
                                1,
                                RegisterActivity.this.strMail,
                                RegisterActivity.this.mPassword,
                                RegisterActivity.this.mVerifycode, "1006");
                    }
                    break;
                }
                // arg1 is the manager's result code: 0 moves on to the password check, and any
                // other value goes to errorHandle.
                case RegisterManager.MSG_CHECK_ACCOUNT:
                    if (msg.arg1 == 0) {
                        checkPassword();
                    } else {
                        errorHandle(msg.what, msg.arg1);
                    }
                    break;
                case RegisterManager.MSG_REGISTER:
                    // Reports the elapsed time with account kind 2 for phone and 1 otherwise,
                    // along with the result code.
                    long time1 = (Long) msg.obj;
                    if (RegisterActivity.this.type == 2) {
                        com.cyvolio.cloud.provider.stats.StatsReporter.getInstance().report(msg.arg1, 2, time1);

                    } else {
                        com.cyvolio.cloud.provider.stats.StatsReporter.getInstance().report(msg.arg1, 1, time1);
                    }

                    // Codes 0 and 6010 are both treated as success: the screen opens the login
                    // screen prefilled with the account and password, then closes.
                    if (msg.arg1 == 0 || msg.arg1 == 6010) {
                        ToastUtil.dismissDialog(mDialog);
                        imInputMethodManager.hideSoftInputFromWindow(editTextMail.getWindowToken(), 0);
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("username", RegisterActivity.this.strMail);
                        intent.putExtra("password", RegisterActivity.this.mPassword);
                        startActivity(intent);
                        finish();
                    } else {
                        errorHandle(msg.what, msg.arg1);
                    }
                    break;
                // arg1 carries type and obj the account text, both set in checkMail.
                case HMSG_CHECK_ACCOUNT:
                    String mail = (String) msg.obj;
                    mRegistManager.checkAccount(msg.arg1, mail);
                    break;
                // After the password passes, phone accounts open SMS verification for a result,
                // while email accounts post HMSG_START_REGISTER to this same handler.
                case RegisterManager.MSG_CHECK_PASSWORD: {
                    if (msg.arg1 == 0) {
                        if (RegisterActivity.this.type == 2) {
                            ToastUtil.dismissDialog(mDialog);
                            Intent intent = new Intent(RegisterActivity.this,
                                    SmsVerifyActivity.class);
                            intent.putExtra("phone_num", RegisterActivity.this.strMail);
                            intent.putExtra("password", RegisterActivity.this.mPassword);
                            // A RESULT_OK from that screen makes onActivityResult finish this
                            // screen as well.
                            startActivityForResult(intent,
                                    100);
                        } else {
                            hHandler.obtainMessage(HMSG_START_REGISTER).sendToTarget();
                        }
                    } else {
                        errorHandle(msg.what, msg.arg1);
                    }
                    break;
                }
                // obj holds the password that checkPassword already validated.
                case HMSG_CHECK_PASSWORD: {
                    String password = (String) msg.obj;
                    mRegistManager.submitPassword(password);
                    break;
                }

            }

            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    }

    /**
     * Dismisses the loading dialog, then picks a toast from the step that failed (msg) and the
     * result code (error).
     */
    private void errorHandle(int msg, int error) {
        ToastUtil.dismissDialog(mDialog);
        switch (msg) {
            // 1001 means the account is already taken and 1002 an incorrect email; any other code
            // shows a generic failure that names phone or email by type.
            case RegisterManager.MSG_CHECK_ACCOUNT:
                if (error == 1001) {
                    if (type == 2) {
                        ToastUtil.showToast(this, "手机号已使用，请重新输入", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(this, "该邮箱已使用，请重新输入", Toast.LENGTH_SHORT);
                    }
                } else if (error == 1002) {
                    ToastUtil.showToast(this, "邮箱地址不正确，请重新输入", Toast.LENGTH_SHORT);
                } else {
                    if (type == 2) {
                        ToastUtil.showToast(this, "检测手机号失败，请稍后重试", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(this, "检测邮箱失败，请稍后重试", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case RegisterManager.MSG_REGISTER:
                // On the phone tab, any registration failure shows the verify-code-wrong message;
                // on the email tab only 6006 does.
                if (currIndex == 1) {
                    ToastUtil.showToast(this, "验证码错误，请重新输入", Toast.LENGTH_SHORT);
                } else if (error == 6006) {
                    ToastUtil.showToast(this, "验证码错误", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(this, "注册失败", Toast.LENGTH_SHORT);
                }
                break;
            // Only 2001 (too simple) and 2002 (wrong length) show a toast; any other code just
            // dismisses the loading dialog.
            case RegisterManager.MSG_CHECK_PASSWORD:
                if (error == 2001) {
                    ToastUtil.showToast(this, "密码太简单，请重新输入", Toast.LENGTH_SHORT);
                } else if(error == 2002){
                    ToastUtil.showToast(this, "密码长度不正确，请重新输入", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Serves the fixed list of page views; each view is its own key, so nothing is created or
     * copied per position.
     */
    public class ViewListPagerAdapter extends PagerAdapter {
        public List<View> views;

        public ViewListPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the view itself.
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No page state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号

    /**
     * Selects the pager page whose index it was built with; the page change then runs through
     * PageChangeListener.
     */
    public class PageTabClickListener implements OnClickListener {
        private int index = 0;

        public PageTabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    }


    public class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            Animation animation = null;
            currentItem = position;
            switch (position) {
                case 0:

                    // Animations run only between pages 0 and 1, from offset to 0 going back to
                    // email, or from 0 to offset going to phone.
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(offset, 0, 0, 0);
                    }
                    initView(mailview);
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, offset, 0, 0);
                    }
                    initView(phoneview);
                    break;
            }
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            // cursor stays null until the delayed initImageView runs, so an early page change
            // skips the slide.
            if (cursor != null&&animation !=null) {
                cursor.startAnimation(animation);
            }
        }
    }

    /**
     * Page whose widgets the fields are bound to; initView reads it, while errorHandle and the
     * checks read currIndex.
     */
    private int currentItem=0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //验证码对话框布局初始化.
    private void showVerfyCodeDialog() {
        code_text.setText("");
        if (builder == null) {
            builder = new CustomDialog.AlertDialogBuilder(this);
            builder.setTitle("验证码");
            builder.setView(dialogView);
            dialog = builder.create();
        }

        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    //检测是否符合条件.
    public boolean isInputName(){
        strMail = editTextMail.getText().toString().trim();
        if (strMail == null || strMail.length()<2) {
            if(currIndex == 1 ){
                ToastUtil.showToast(this, "手机号码不能为空", Toast.LENGTH_SHORT);
            }else{
                ToastUtil.showToast(this, "邮箱不能为空", Toast.LENGTH_SHORT);
            }
            return false;
        }
        // Type 1 on the phone tab, or type 2 on the email tab, is a mismatch with the page the
        // user is on.
        type = mRegistManager.checkAccountType(strMail);
        if (type == 1 && currIndex ==1) {
            ToastUtil.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return false;
        }

        if (type == 2 && currIndex == 0) {
            ToastUtil.showToast(this, "请输入正确的邮箱", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Validates the account text again and, when its type is 1 or 2, shows the loading dialog and
     * posts HMSG_CHECK_ACCOUNT with the type in arg1 and the text in obj. Every other case ends in
     * a toast and sends nothing.
     */
    private void checkMail() {
        strMail = editTextMail.getText().toString().trim();
        if (strMail == null || strMail.length()<2) {
            if(currIndex == 1 ){
                ToastUtil.showToast(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT);
            }else{
                ToastUtil.showToast(RegisterActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT);
            }
            return;
        }
        type = mRegistManager.checkAccountType(strMail);
        if (type == 1 && currIndex ==1) {
            ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return ;
        }  else if (type == 2 && currIndex == 0) {
            ToastUtil.showToast(RegisterActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT);
            return ;
        }  else if (type != 2 && type != 1) {
            if (type == -3) {
                if(currIndex == 1 ){
                    ToastUtil.showToast(RegisterActivity.this, "手机号不能含有中文", Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.showToast(RegisterActivity.this, "邮箱不能含有中文", Toast.LENGTH_SHORT);
                }
            } else {
                if(currIndex == 1 ){
                    ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.showToast(RegisterActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT);
                }
            }
            return ;
        }  else {
            if (type == 1) {
                ToastUtil.showDialog(mDialog, "正在注册...");
            } else {
                ToastUtil.showDialog(mDialog, "正在验证...");
            }
            Message msg = hHandler.obtainMessage(HMSG_CHECK_ACCOUNT);
            msg.arg1 = type;
            msg.obj = strMail;
            msg.sendToTarget();
        }
    }

    /**
     * Called from the MSG_CHECK_ACCOUNT case once the account is accepted. Every failure path
     * dismisses the loading dialog that checkMail opened, so the screen never stays blocked.
     */
    private void checkPassword() {
        if (!ToastUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.dismissDialog(mDialog);
            ToastUtil.showToast(RegisterActivity.this, "无网络连接",
                    1000);
            return;
        }
        mPassword = editTextPassword.getText().toString().trim();
        // The same empty-string test as in the code dialog: any non-empty trimmed password goes on
        // to the range check.
        if (mPassword != null && !"".endsWith(mPassword)) {
            // The allowed range is 6 to 16 characters, so 5 is rejected and 16 accepted; the input
            // filter already stops typing beyond 16.
            if ((mPassword.length() < 6 || mPassword.length() > 16)) {
                ToastUtil.dismissDialog(mDialog);
                ToastUtil.showToast(RegisterActivity.this,
                        "请输入6-16位字符的密码", 0);
                return;
            }
            if (mRegistManager.isPasswordContainsChinese(mPassword)) {
                ToastUtil.dismissDialog(mDialog);
                ToastUtil.showToast(RegisterActivity.this, "密码不能含有中文",
                        Toast.LENGTH_SHORT);
                return;
            }
            // Only a password that passes both local checks reaches the manager, through
            // HMSG_CHECK_PASSWORD.
            Message msg = hHandler.obtainMessage(HMSG_CHECK_PASSWORD);
            msg.obj = mPassword;
            msg.sendToTarget();
        } else {
            ToastUtil.dismissDialog(mDialog);
            ToastUtil.showToast(RegisterActivity.this, "请输入6-16位字符的密码",
                    Toast.LENGTH_SHORT);
        }
    }

}
