/*
 * Shows the signed-in user's profile: nickname, membership badge, rounded avatar, membership
 * expiry or remaining trial days, and a privacy-mode switch, with entries to the payment,
 * privilege and logout screens. onCreate registers this activity as a login-state listener and
 * wires the views once. onResume calls initStatus, which refills every field from UserManager's
 * current MemberInfo. The avatar is scaled and rounded on a worker thread and handed back through
 * the handler. Logout runs on another thread, and the activity finishes when the login state
 * leaves LOGINED.
 */
package com.cyvolio.cloud.action.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.ExtensionActivity;
import com.cyvolio.cloud.alipay.XunleiVipPayActivity;
import com.cyvolio.cloud.manager.FreeDaysManager;
import com.cyvolio.cloud.manager.PrivacyModeManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.UserManager.LoginState;
import com.cyvolio.cloud.manager.UserManager.LoginStateListener;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.util.bitmap.BitmapLoadTask;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.bitmap.RoundBitmapUtil;
import com.cyvolio.cloud.view.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserinfoActivity extends BaseActivity implements View.OnClickListener, LoginStateListener {
    private Button btn_logout;
    private ImageView header_image;
    private TextView get_more_exp_data;
    private Bitmap mBitmap;
    private TextView show_userName;
    private TextView vip_timeline;
    private TextView pay_vip_text;
    private TextView tv_privacy_mode_tip;
    private View goPayLayout;
    /**
     * Sent as the "referfrom" extra to the payment screen; initStatus sets it from membership
     * type, and it stays unchanged for a VIP whose vas_type is not 2, 3 or 4.
     */
    private String referfrom;
    /**
     * Counterpart of referfrom for the privilege screen.
     */
    private String referfromTequan;

    private RelativeLayout expvip_moreday_layout;
    private RelativeLayout vip_privilege_layout;
    private ImageView mTvViP;
    private FreeDaysManager mFreeDaysManager;
    private FreeDaysManager.FreeDaysListener mFreeDaysListener;
    private Button mBtnPrivacySetting;

    Logger log = new Logger(UserinfoActivity.class);

    /**
     * Built on the main thread, so handleMessage runs there; it is how the toRoundBitmap worker
     * hands its result to the ImageView.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // rounded avatar bitmap is ready
                case 2333:
                    header_image.setImageBitmap((Bitmap) msg.obj);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);
        log.debug("onCreate");

        mFreeDaysManager = new FreeDaysManager(this);

        // Paired with removeLoginStateListener in onDestroy.
        UserManager.getInstance().addLoginStateListener(this);
        this.initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        log.debug("onResume");
        initStatus();
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeLoginStateListener(this);
        // setListener and unregisterListener are static, so this activity's listener stays
        // registered until removed here.
        FreeDaysManager.unregisterListener(mFreeDaysListener);
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    private void initView() {
        expvip_moreday_layout = (RelativeLayout) findViewById(R.id.expvip_moreday_layout);
        expvip_moreday_layout.setOnClickListener(this);
        vip_privilege_layout = (RelativeLayout) findViewById(R.id.vip_privilege_layout);
        vip_privilege_layout.setOnClickListener(this);
        get_more_exp_data = (TextView) findViewById(R.id.get_more_exp_data);
        pay_vip_text = (TextView) findViewById(R.id.pay_vip_text);
        tv_privacy_mode_tip = (TextView) findViewById(R.id.tv_privacy_mode_tip);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        findViewById(R.id.go_pay_page).setOnClickListener(this);
        header_image = (ImageView) findViewById(R.id.header_image);

        show_userName = (TextView) findViewById(R.id.show_userName);
        vip_timeline = (TextView) findViewById(R.id.vip_timeline);

        goPayLayout = findViewById(R.id.go_pay_layout);
        goPayLayout.setOnClickListener(this);
        mTvViP = (ImageView) findViewById(R.id.tv_vip);
        mFreeDaysManager = new FreeDaysManager(this);
        // Reads the count back through the static getRemainDays rather than the remainDays
        // argument. While a retrieval is running and the previous vas value is 0 it shows the
        // retrieving text; otherwise it formats the day count.
        FreeDaysManager.setListener(mFreeDaysListener = new FreeDaysManager.FreeDaysListener() {
            @Override
            public void onChange(int preVas, int nowVas, int remainDays) {
                int remin = FreeDaysManager.getRemainDays();
                if (FreeDaysManager.retrieving && preVas == 0) {
                    vip_timeline.setText(R.string.retrieving);
                } else {
                    String str = String.format(getString(R.string.exp_vip_over_due_data), Integer.valueOf(remin));
                    SpannableString spanStr = new SpannableString(str);
                    // For 7 days or fewer, a red span covers one character at the first occurrence
                    // of the number, so with remin 5 only the '5' turns red.
                    if (remin <= 7) {
                        int numIndex = str.indexOf(Integer.toString(remin));
                        ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
                        spanStr.setSpan(span, numIndex, numIndex + 1, 0);
                    }
                    vip_timeline.setText(spanStr);
                }
            }
        });

        initPrivacyUI();
    }

    /**
     * The button's tag holds the state it displays; the click handler reads the tag, and the
     * result callback redraws from PrivacyModeManager so drawable and tag stay in step.
     */
    private void initPrivacyUI() {
        mBtnPrivacySetting = (Button) findViewById(R.id.chb_privacy_setting);
        boolean isPrivacy = PrivacyModeManager.isPrivacyModeOn();
        mBtnPrivacySetting.setBackgroundResource(isPrivacy ? R.drawable.swich_open : R.drawable.swich_close);
        mBtnPrivacySetting.setTag(isPrivacy);
        mBtnPrivacySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPrivacyOpen = (Boolean) mBtnPrivacySetting.getTag();
                // Passes 1 when the tag says on and 0 when off; onResult ignores error and redraws
                // from the manager's state.
                PrivacyModeManager.setPrivacyMode(isPrivacyOpen ? 1 : 0, UserinfoActivity.this, new PrivacyModeManager.PrivacyListener() {
                    @Override
                    public void onResult(int error, boolean privacy) {
                        resetBtnPrivacySetting();
                    }
                }, null);
            }
        });
    }

    /**
     * With a null MemberInfo the avatar is left as is, the badge is hidden and the non-VIP branch
     * shows trial days.
     */
    private void initStatus() {
        MemberInfo memberInfo = UserManager.getInstance().getMemberInfo();
        // If both nickname and user name are empty, the text view keeps its earlier text.
        if (memberInfo != null && memberInfo._nickname != null && memberInfo._nickname.length() > 0) {
            show_userName.setText(memberInfo._nickname);
        } else {
            if (!(UserManager.getInstance().getUserName() == null || UserManager.getInstance().getUserName().length() <= 0)) {
                show_userName.setText(UserManager.getInstance().getUserName());
            }
        }

        //vip
        int defaultIcon = -1;
        // A -1 result, or no MemberInfo, hides the badge.
        int vipIcon = defaultIcon;
        if (null != memberInfo) {
            vipIcon = VipIconUtil.getVipIcon(memberInfo.isVip, memberInfo.vas_type, memberInfo.vip_level);
        }

        if (vipIcon == defaultIcon) {
            mTvViP.setVisibility(View.GONE);
        } else {
            mTvViP.setVisibility(View.VISIBLE);
            mTvViP.setImageResource(vipIcon);
        }

        btn_logout.setVisibility(View.VISIBLE);

        //头像
        if (memberInfo != null) {
            log.debug("user info:vip_level=" + memberInfo.vip_level + " head url=" + memberInfo.head_image_url);
        }
        // A cached local file is decoded on the UI thread; otherwise head_image_url is fetched by
        // BitmapLoadTask. Either result goes to toRoundBitmap, which ignores null.
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.local_icon_url)) {
            log.debug("user head url load local");
            toRoundBitmap(BitmapFactory.decodeFile(memberInfo.local_icon_url));
        } else if (memberInfo != null) {
            BitmapLoadTask task = new BitmapLoadTask(new BitmapLoadTask.BitmapLoadCallback() {
                @Override
                public void onLoaded(Bitmap b) {
                    toRoundBitmap(b);
                }

            });
            task.execute(memberInfo.head_image_url);
        }


        //vip 时间
        if (memberInfo != null && memberInfo.isVip) {
            log.debug("payid==" + memberInfo.payid);
            // timeFormat returns null for a missing or unparseable expire_date, and the pay name
            // is shown instead.
            String timeString = timeFormat(memberInfo.expire_date);
            if (timeString == null) {
                vip_timeline.setText(memberInfo.payname);
            } else {
                vip_timeline.setText(timeString);
            }

            expvip_moreday_layout.setVisibility(View.GONE);
            get_more_exp_data.setText(R.string.renewals);
            // vas_type picks the button label and both referral codes: renewal for 3 and 4,
            // upgrade for 2; other values keep the previous ones.
            if (memberInfo.vas_type == 3) {
                pay_vip_text.setText("续费");
                referfrom = "YBA-013";
                referfromTequan = "YBA-017";
            }

            if (memberInfo.vas_type == 2) {
                pay_vip_text.setText("升级白金会员");
                referfrom = "YBA-012";
                referfromTequan = "YBA-016";
            }
            if (memberInfo.vas_type == 4) {
                pay_vip_text.setText("续费");
                referfrom = "YBA-014";
                referfromTequan = "YBA-018";
            }
            tv_privacy_mode_tip.setText("手机续费会员限时折扣中");
        } else {
            int remin = FreeDaysManager.getRemainDays();
            // While FreeDaysManager is retrieving and reports 0 days, the retrieving text replaces
            // the day count.
            if (FreeDaysManager.retrieving && remin == 0) {
                vip_timeline.setText(R.string.retrieving);
            } else {
                String str = String.format(getString(R.string.exp_vip_over_due_data), Integer.valueOf(remin));
                SpannableString spanStr = new SpannableString(str);
                if (remin <= 7) {
                    int numIndex = str.indexOf(Integer.toString(remin));
                    ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
                    spanStr.setSpan(span, numIndex, numIndex + 1, 0);
                }
                vip_timeline.setText(spanStr);
            }
            referfrom = "YBA-011";
            referfromTequan = "YBA-015";
            expvip_moreday_layout.setVisibility(View.VISIBLE);
            pay_vip_text.setText("开通会员");
            tv_privacy_mode_tip.setText("飞云全终端下载加速！");
            // Writes vas_type 1 into the shared MemberInfo for any non-VIP.
            if (null != memberInfo) {
                memberInfo.vas_type = 1;
            }
        }
        resetBtnPrivacySetting();
    }

    /**
     * Loads the default avatar only for its width, crops the input to a square 4 px smaller and
     * rounds it; a 120 px default gives 116 x 116. Returns without posting if either bitmap is
     * null.
     */
    private void toRoundBitmap(final Bitmap bitmap) {
        new Thread() {
            public void run() {
                Bitmap roundBitmap = null;
                Bitmap headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_avatar);
                if (bitmap == null || headBitmap == null) {
                    return;
                }

                // OPTIONS_RECYCLE_INPUT recycles the source bitmap, so it must not be used after
                // this.
                Bitmap b = ThumbnailUtils.extractThumbnail(bitmap, headBitmap.getWidth() - 4, headBitmap.getWidth() - 4, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                if (null != b) {
                    roundBitmap = RoundBitmapUtil.toRound(getResources(), b);
                    Message msg = new Message();
                    msg.what = 2333;
                    msg.obj = roundBitmap;
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }


    /**
     * The tag is what the click handler reads, so it is written together with the drawable.
     */
    private void resetBtnPrivacySetting() {
        boolean isPrivacy = PrivacyModeManager.isPrivacyModeOn();
        mBtnPrivacySetting.setBackgroundResource(isPrivacy ? R.drawable.swich_open : R.drawable.swich_close);
        mBtnPrivacySetting.setTag(isPrivacy);
    }

    /**
     * Turns yyyyMMdd text into yyyy-MM-dd; returns null for null input or a parse failure, whose
     * exception is only printed.
     */
    private String timeFormat(String expire_date) {
        String time = null;
        SimpleDateFormat target = new SimpleDateFormat("yyyy-MM-dd");
        if (expire_date != null) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                Date d = sf.parse(expire_date);
                time = target.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;

    }


    /**
     * Both pay views open the payment screen only when a network is available, attaching the
     * referral code if one is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expvip_moreday_layout:
                mFreeDaysManager.showMoreDays();
                break;
            case R.id.go_pay_layout:
            case R.id.go_pay_page:
                if (!ToastUtil.isNetworkAvailable()) {
                    ToastUtil.show(this, "当前网络不可用！", 1);
                    return;
                }
                Intent alipayIntent = new Intent(this, XunleiVipPayActivity.class);
                if (referfrom != null) {
                    alipayIntent.putExtra("referfrom", referfrom);
                }
                startActivity(alipayIntent);
                break;
            case R.id.vip_privilege_layout:
                Intent vipIntent = new Intent(this, ExtensionActivity.class);
                if (referfromTequan != null) {
                    vipIntent.putExtra("referfrom", referfromTequan);
                }
                startActivity(vipIntent);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button logs out; both buttons dismiss first.
     */
    private void showLogoutDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
        builder.setMessage(R.string.logout_info);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logoutAnsync();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs privacy reset and then logout on a worker thread. The screen closes later, when
     * onChange sees the new login state.
     */
    private void logoutAnsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrivacyModeManager.reset();
                UserManager.getInstance().logout(true);
            }
        }).start();
    }

    /**
     * Any state other than LOGINED closes the screen; finish is posted so it runs on the UI thread
     * whichever thread reports the change.
     */
    @Override
    public void onChange(LoginState oldState, LoginState newState, Object extra) {
        if (newState != LoginState.LOGINED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
