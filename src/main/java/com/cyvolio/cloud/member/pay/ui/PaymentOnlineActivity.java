/*
 * Runs the membership payment screen: it works out which product the signed-in user can buy (open,
 * renew or upgrade a VIP or SVIP tier), shows it on one or two pager pages, and pays through
 * Alipay or WeChat. onCreate reads the launch extras, builds the views, then calls setupPayState,
 * which picks a setup method from the LoginManager tier; that method, or selectTab, sets
 * productType, vasType and payStyle and calls loadPayInfo to request plans. submitPay turns the
 * chosen pay way into a pay call through buildPayParam, and onPayResult or onWxPayResult close the
 * attempt and report it. The static payState and the isPaying flags carry an attempt across
 * pauses, because WeChat returns only through onResume.
 */
package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.base.util.WxUtil;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonDialog;
import com.cyvolio.cloud.member.activation.ui.ActivationActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.ui.LoginActivity;
import com.cyvolio.cloud.member.pay.core.OrderLoader;
import com.cyvolio.cloud.member.pay.core.PayHelper;
import com.cyvolio.cloud.member.pay.core.PayStateManager;
import com.cyvolio.cloud.member.pay.model.PaymentPlan;
import com.cyvolio.cloud.member.pay.core.PriceApi;
import com.cyvolio.cloud.member.pay.model.PriceListResult;
import com.cyvolio.cloud.member.pay.model.UpgradePriceResult;
import com.cyvolio.cloud.model.protocol.report.ReportParams;
import com.cyvolio.cloud.model.protocol.report.ReportSender;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.search.ui.SearchPagerAdapter;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.util.DialogHelper;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.common.pay.XLOnPayListener;
import com.cyvolio.common.pay.XLPayUtil;
import com.cyvolio.common.pay.param.XLAlipayParam;
import com.cyvolio.common.pay.param.XLPayParam;
import com.cyvolio.common.pay.param.XLPriceParam;
import com.cyvolio.common.pay.param.XLWxPayParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentOnlineActivity extends BaseActivity implements View.OnClickListener {
    private static final int VALUE_TWO = 2;

    private static final int VALUE_THREE = 3;

    public enum InitType {
        initLeft, initRight
    }

    public interface InitListener {
        void onInit(InitType type);
    }

    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_OUT = "out";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_PAY_PAGE_ENTER = "payPageEnter";
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_ONE_ALT = 1;

    static final String TAG = PaymentOnlineActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this page; each error dialog replaces the
     * reference, and dismissErrorDialog in onDestroy dismisses the latest one and sets it back to
     * null.
     */
    private static CommonDialog errorDialog = null;

    /**
     * Static and public, so it outlives one page instance: payWithWeixin sets 1, onWxPayResult
     * sets 2 on success or 1 on failure, and resetPayState sets 0; onResume resets the page
     * whenever it is above 0.
     */
    public static int payState = 0;// 支付标记，0无支付，1微信支付中或失败，2微信支付成功。
    private RelativeLayout loadOrPayLayout;
    private TextView loadOrPayButton;
    private int fromSource;
    /**
     * Compared in submitPay against "payway_alipay", "payway_weixin" and "payway_card"; onCreate
     * starts it at Alipay and the two pay-type rows in onClick overwrite it just before
     * submitting.
     */
    private String payWay;// 支付方式：支付宝，微信

    private long userId;

    /**
     * Keyed by month count 1 to 12, filled by onPriceListLoaded from the twelve-entry price array.
     */
    private SparseArray<Double> priceMap;// 月份价格

    /**
     * Written as 0 or 2 by the setup methods; selectTab only tests whether it is 0, so any
     * non-zero value takes the renew branch.
     */
    private int memberState;// 会员状态：0未购买，2已购买
    private int svipState;// svip状态：0未购买，1已购买

    String payFrom;
    /**
     * True when the pay_from extra contains "bird_", for example "bird_menu"; null or empty gives
     * false. Such launches get a single product page instead of two tabs.
     */
    private boolean isBirdPay;

    /**
     * While a flag is false, selecting its tab shows loading and calls loadPayInfo again, and
     * loadPayInfo itself only requests plans for a tab whose flag is false.
     */
    boolean vipTabLoaded, svipTabLoaded;

    private String payChannel;// 支付渠道: 支付宝，weixin
    ProgressBar progressBar;
    /**
     * While true, onPause keeps payListener attached so the result from the external pay app still
     * reaches this page after it is paused.
     */
    private boolean isPaying;// 是否在支付宝、微信支付中
    /**
     * Set only for WeChat; onResume clears it together with isPaying, so the listener is attached
     * again when WeChat hands control back.
     */
    private boolean isWxPaying;// 是否在微信支付中
    private String productName;

    private TitleBarView titleBar;
    private View titleLeftButton;
    private TextView titleText;

    PaymentView monthPaymentView;// vip开通or续费界面
    PaymentView svipPaymentView;// 开通svip or升级界面

    private ViewPager paymentViewPager;
    private SearchPagerAdapter paymentPagerAdapter;

    private LinearLayout tabHost;

    PayTypeDialog payTypeDialog;
    View maskView;

    private RelativeLayout clientLayout;
    private RelativeLayout wapLayout;

    private TextView tabOneView = null, tabOneLine = null, tabTwoView = null, tabTwoLine = null;

    /**
     * 0 is the VIP page and 1 the SVIP page, matching the pager order built in initViewPager;
     * loadPayInfo, stopPaymentLoading and onUpgradePriceLoaded all pick their view from it.
     */
    int currentTab = 0;

    /**
     * getDefaultMonth and reportPayAction read the selected flag of its plans; the first selected
     * plan decides the month count.
     */
    ArrayList<PaymentPlan> orderList = new ArrayList<PaymentPlan>();
    private int operType = -1; // 操作类型 0：开通/使用期内；1：升级；2：续费
    private int productType = -1; // 商品类型 0：会员 1：套餐
    /**
     * Decides the amount passed to a payment: for 0 (upgrade) the upgrade price is passed with
     * order type 1, for any other value defaultMonth is passed with order type 0.
     */
    int payStyle = -1; // 支付类型 0：升级；1：VIP续费；2：会员开通； 3：过期VIP续费；4：过期SVIP续费
    /**
     * getPayTypeCode maps it to the report code: 3 gives "1", 2 gives "3", 5 gives "4", 0 gives
     * "2", and anything else gives an empty string.
     */
    int vasType = -1; // 购买类型（3：VIP，5：SVIP）
    private String nowDate = "";

    private String reportRefer = "shoulei_001";

    private int accelerateTaskId = -1;

    /**
     * Cleared by submitPay once a payment starts and set again when a result arrives or
     * resetPayState runs; while false, both the title back button and the back key leave the page
     * open.
     */
    private boolean canGoBack = true;// 点击返回键能否退出界面
    int pauseCounter = 0;

    private final LoginManager.LoginDataListener loginDataListener = new LoginDataListenerImpl(this);
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    private PaymentOnlineActivity.InitListener initListener = new InitListenerImpl(this);

    /**
     * -1 means not yet worked out; reportPayAction fills it from getDefaultMonth on first use and
     * keeps that value from then on.
     */
    int defaultMonth = -1;

    ArrayList<PaymentPlan> monthOrderList = new ArrayList<PaymentPlan>();
    ArrayList<PaymentPlan> svipOrderList = new ArrayList<PaymentPlan>();

    private PaymentCallback paymentCallback = new PaymentCallbackImpl(this);
    private XLOnPayListener payListener = new PayListenerImpl(this);
    private TaskEvents.EventListener messageListener = new MessageListenerImpl(this);
    /**
     * Field initializers run top to bottom, so messageListener is already assigned when this
     * handler wraps it; moving this line above it would hand the handler null. onDestroy releases
     * the handler.
     */
    private TaskEvents.EventHandler messageHandler = new TaskEvents.EventHandler(messageListener);
    PriceApi.PriceListener priceListener = new PriceListenerImpl(this);

    private DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_get_order);

        // 请求所有可选套餐
        new OrderLoader(null, null).load(2);

        payWay = "payway_alipay";

        if (getIntent().hasExtra("bar_or_button")) {
            StatReporter.reportNotiAccelerateButton("paypage");
        }

        if (getIntent().hasExtra(EXTRA_PAY_PAGE_ENTER)) {
            StatReporter.reportPayPageEnter(getIntent().getExtras().getString(EXTRA_PAY_PAGE_ENTER));
            Logger.info("shoulei_g", this.getClass() + "---onCreate---getIntent().getExtras().getString(PAY_PAGE_ENTER)---"
                    + getIntent().getExtras().getString(EXTRA_PAY_PAGE_ENTER) + Thread.currentThread().getId());
        }
        // Default -1; the setup methods reached from setupPayState overwrite it in most branches,
        // so the extra only survives when none of them assigns it.
        payStyle = getIntent().getIntExtra("paystyle", -1);
        Logger.info("shoulei_g", this.getClass() + "---onCreate---mPayStyle" + payStyle + "---" + Thread.currentThread().getId());
        nowDate = getIntent().getStringExtra("nowdate");

        if (getIntent().hasExtra("report_refer")) {
             reportRefer = getIntent().getStringExtra("report_refer");

            if ("shoulei_swjs_019".equals(reportRefer)) {
                StatReporter.reportKuaiNiaoNotification("member");
            }
        }
        // A value of 3 changes two exits: after the activation code page is opened this page
        // closes, and after a successful WeChat payment onResume closes it.
        fromSource = getIntent().getIntExtra("from", 1);
        // 1 makes the VIP and diamond setups open straight on the upgrade page; 2 makes
        // setupRenewState stay on the renew page instead of moving to the upgrade page.
        operType = getIntent().getIntExtra("operType", -1);
        accelerateTaskId = getIntent().getIntExtra("accelerate_task_id", -1);

        payFrom = getIntent().getStringExtra("pay_from");
        isBirdPay = !TextUtils.isEmpty(payFrom) && payFrom.contains("bird_");

        Logger.info(TAG, "mNowDate=" + nowDate);

        // Both init calls must come before handleIntent and setupPayState, which use
        // paymentViewPager, the tab labels and both payment views; calling them later would hit
        // null fields.
        initViews();
        initPaymentViews();

        handleIntent(getIntent());

        setupPayState();

        // Added here and removed in onDestroy, so the listener lives exactly as long as the page.
        LoginManager.getInstance().addDataListener(loginDataListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCounter = 0;

        // Paying hands control to another app, which pauses this page; the listener is only
        // detached when no payment is running so the result is not lost.
        if (!isPaying) {
            XLPayUtil.getInstance().detachListener(payListener);
        }
        Logger.info("shoulei_g", this.getClass() + "---onPause---");
    }

    // 选择不同标签
    final void selectTab(int index) {
        this.currentTab = index;
        switch (index) {
        case 0:
            tabOneView.setSelected(true);
            tabOneLine.setVisibility(View.VISIBLE);
            tabTwoView.setSelected(false);
            tabTwoLine.setVisibility(View.GONE);

            if (memberState == 0) {
                productName = getResources().getString(R.string.open_vip);
                productType = 0;

                vasType = 3;// 开通VIP

                payStyle = 2;
                if (!vipTabLoaded) {
                    monthPaymentView.showLoading();
                    monthPaymentView.updatePrivileges(false, vasType);
                    loadPayInfo();
                }
            } else {
                productType = 0;
                payStyle = 1;
                // Stays 2 for a normal VIP; becomes 3 or 10 for a VIP member by level, 10 for
                // diamond, and -1 when no tier matches.
                int privilegeType = 2;

                if (LoginManager.getInstance().isNormalVip()) {
                    productName = getResources().getString(R.string.rebuy_normal);
                    vasType = 2;
                } else if (LoginManager.getInstance().isVipMember()) {
                    int level = LoginManager.getInstance().getVipLevel();
                    // Levels 1 to 5 count as plain VIP; any other level, for example 7, gets the
                    // diamond string and privilege type 10.
                    productName = getResources().getString(
                            ((level >= 1 && level <= 5) ? R.string.rebuy_vip : R.string.rebuy_vip_diamond));
                    vasType = 3;
                    privilegeType = ((level >= 1 && level <= 5) ? 3 : 10);
                } else if (LoginManager.getInstance().isDiamond()) {
                    productName = getResources().getString(R.string.rebuy_vip_diamond);
                    vasType = 3;
                    privilegeType = 10;
                } else {
                    privilegeType = -1;
                }
                if (!vipTabLoaded) {
                    monthPaymentView.showLoading();
                    monthPaymentView.updatePrivileges(false, privilegeType);
                    loadPayInfo();
                }
            }
            break;
        case 1:
            tabOneView.setSelected(false);
            tabOneLine.setVisibility(View.GONE);
            tabTwoView.setSelected(true);
            tabTwoLine.setVisibility(View.VISIBLE);

            if (svipState == 0) {
                productType = 0;

                vasType = 5;
                payStyle = 2;

                productName = getResources().getString(R.string.open_svip);
                if (!svipTabLoaded) {
                    svipPaymentView.showLoading();
                    svipPaymentView.updatePrivileges(false, vasType);
                    loadPayInfo();
                }
            } else {
                productType = 1;
                payStyle = 0;
                if (LoginManager.getInstance().isNormalVip()) {
                    // A "bird_" launch upgrades a normal VIP straight to SVIP (vasType 5);
                    // otherwise the normal VIP upgrades to VIP (vasType 3).
                    vasType = isBirdPay ? 5 : 3;
                    productName = getResources().getString(isBirdPay ? R.string.upgrade_svip : R.string.update_vip);
                } else if (LoginManager.getInstance().isVipMember() || LoginManager.getInstance().isDiamond()) {
                    vasType = 5;
                    productName = getResources().getString(R.string.upgrade_svip);
                }
                if (!svipTabLoaded) {
                    svipPaymentView.showLoading();
                    svipPaymentView.updatePrivileges(true, vasType);
                    loadPayInfo();
                }
            }
            break;
        // Any index other than 0 or 1 hides both labels and shrinks their text to 14sp instead of
        // selecting a page.
        default:
            tabOneView.setSelected(false);
            tabOneView.setVisibility(View.GONE);
            tabTwoView.setSelected(false);
            tabTwoView.setVisibility(View.GONE);

            tabOneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabTwoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            break;
        }
    }

    /**
     * Runs from onCreate and again from every onResume, so each call builds a new TitleBarView and
     * re-registers the click listeners. The title is looked up only while titleText is null, so a
     * title set by showSingleProductView is not overwritten on resume.
     */
    private void initViews() {
        titleBar = new TitleBarView(this);
        titleLeftButton = findViewById(R.id.titlebar_left);

        titleLeftButton.setOnClickListener(this);
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.titlebar_title);
            titleText.setText(getResources().getString(R.string.member_pay));
        }
        titleBar.rightText.setVisibility(View.VISIBLE);
        titleBar.rightText.setText(getResources().getString(R.string.activation_code_pay));
        titleBar.rightText.setTextColor(getResources().getColor(R.color.global_text_color_2));
        titleBar.rightText.setOnClickListener(this);

        loadOrPayLayout = (RelativeLayout) findViewById(R.id.rl_load_or_pay_layout);
        // An empty user id means nobody is signed in, so the bar with the sign-in button is shown.
        if (TextUtils.isEmpty(XLUserUtil.getInstance().getCurrentUser().getStringValue(XLUserInfo.USERINFOKEY.UserID))) {
            loadOrPayLayout.setVisibility(View.VISIBLE);
        } else {
            loadOrPayLayout.setVisibility(View.GONE);
        }
        loadOrPayButton = (TextView) findViewById(R.id.btn_go_to_load_or_pay);
        loadOrPayButton.setOnClickListener(this);

        payTypeDialog = (PayTypeDialog) findViewById(R.id.pay_type_dialog);
        maskView = findViewById(R.id.view_mask);
        payTypeDialog.setEnabled(true);
        maskView.setOnClickListener(this);

        clientLayout = (RelativeLayout) findViewById(R.id.ll_client);
        wapLayout = (RelativeLayout) findViewById(R.id.ll_wap);

        clientLayout.setOnClickListener(this);
        wapLayout.setOnClickListener(this);

        payTypeDialog.setListener(new PayTypeListener(this));
    }

    /**
     * Renew styles 1, 3 and 4 load order type 1, and every other style, including 0, 2 and -1,
     * loads type 0; for example payStyle 4 calls load(1). Results go to messageHandler. Nothing is
     * requested once the current page is marked loaded.
     */
    final void loadPayInfo() {
        switch (currentTab) {
        case 0:
            if (!vipTabLoaded) {
                new OrderLoader(messageHandler, null).load(payStyle == 1 || payStyle == 3 || payStyle == 4 ? 1 : 0);
            }
            break;
        case 1:
            if (!svipTabLoaded) {
                new OrderLoader(messageHandler, null).load(payStyle == 1 || payStyle == 3 || payStyle == 4 ? 1 : 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends one pay event twice, through StatReporter and through ReportSender. payStyle maps to a
     * product label and an isrenew code: 2 gives "0", 0 gives "2", and 1, 3 or 4 give "1"; any
     * other style leaves the label null and the code empty. The reported month is defaultMonth,
     * for example 12 when no plan is selected.
     */
    private void reportPayAction(String actionName, String pageSrc, int monthInterface, String payType, String errorMsg) {
        String defaultProType = null, isRenew = "";
        switch (payStyle) {
        case 2:
            defaultProType = "开通";
            isRenew = "0";
            break;
        case 0:
            defaultProType = "升级";
            isRenew = "2";
            break;
        case 1:
        case 3:
        case 4:
            defaultProType = "续费";
            isRenew = "1";
            break;
        default:
            break;
        }
        // This local string hides the int field of the same name, so both product_type and
        // default_product_type carry the vasType code, not the field.
        String productType = getPayTypeCode();
        String defaultProductType = productType;

        if (!ListUtil.isEmpty(orderList)) {
            int ilen = orderList.size();
            for (int i = 0; i < ilen; i++) {
                if (orderList.get(i).selected) {
                    PaymentPlan plan = orderList.get(i);
                    break;
                }
            }
        }

        if (defaultMonth == -1) {
            defaultMonth = getDefaultMonth();
        }
        String monthstr = "" + defaultMonth;

        Logger.debug("pay", "monthstr:  " + monthstr + "monthInterface:  " + defaultMonth);

        StatReporter.reportPayEvent(pageSrc, "", monthstr, defaultProType, isRenew, productType, defaultProductType, monthstr,
                payType, errorMsg);

        ReportParams.Builder params = ReportParams.Builder.create()
                .add("vip_type", LoginManager.getInstance().isVip() ? String.valueOf(LoginManager.getInstance().getVipType()) : "0")
                .add("is_vip", LoginManager.getInstance().isVip() ? "1" : "0").add("month", monthstr)
                .add("default_month", "" + getDefaultMonth()).add("default_product", defaultProType).add("isrenew", isRenew)
                .add("product_type", productType).add("default_product_type", defaultProductType);

        if (!TextUtils.isEmpty(payType)) {
            params.add("pay_channel", payType);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            params.add("failtype", errorMsg);
        }
        // Cancel and type-click events are sent without is_login; every other action includes it.
        if (!actionName.equals("pay_cancel") && !actionName.equals("pay_type_click")) {
            params.add("is_login", LoginManager.getInstance().isLoggedIn() ? "1" : "0");
        }

        Logger.debug("pay", "extra:  " + params.toJson());

        ReportSender.send(actionName, params);
    }

    /**
     * Both pages share one init listener and one retry callback, so either page reports back
     * through the same objects; the first label starts selected to match page 0.
     */
    private void initPaymentViews() {
        monthPaymentView = new PaymentView(this);
        svipPaymentView = new PaymentView(this);
        monthPaymentView.setInitListener(initListener);
        svipPaymentView.setInitListener(initListener);

        monthPaymentView.setRetryListener(paymentCallback);
        svipPaymentView.setRetryListener(paymentCallback);

        tabHost = (LinearLayout) findViewById(R.id.payment_tab_host);

        tabOneView = (TextView) findViewById(R.id.tv_payment_tab_one);
        tabOneView.setSelected(true);
        tabOneLine = (TextView) findViewById(R.id.tv_payment_tab_one_line);
        tabTwoView = (TextView) findViewById(R.id.tv_payment_tab_two);
        tabTwoLine = (TextView) findViewById(R.id.tv_payment_tab_two_line);

        tabOneView.setOnClickListener(this);
        tabTwoView.setOnClickListener(this);

        initViewPager();
    }

    /**
     * Page 0 is the VIP view and page 1 the SVIP view; currentTab, selectTab and showTab rely on
     * this order.
     */
    private void initViewPager() {
        paymentViewPager = (ViewPager) findViewById(R.id.payment_tab_viewPagerCompat);
        paymentViewPager.setOnPageChangeListener(pageChangeListener);
        List<View> views = new ArrayList<View>();

        views.add(monthPaymentView);
        views.add(svipPaymentView);

        paymentPagerAdapter = new SearchPagerAdapter(views);
        paymentViewPager.setAdapter(paymentPagerAdapter);
    }

    /**
     * Re-enables submit on both pages, then picks a setup. Signed-out, non-VIP, expired and new
     * users get the open state; otherwise the first matching tier wins in the order normal VIP,
     * SVIP, diamond, VIP member. If no tier matches, nothing else is set up.
     */
    final void setupPayState() {
        userId = LoginManager.getInstance().getUserId();
        clearPaymentViews();
        if (!LoginManager.getInstance().isLoggedIn() || !LoginManager.getInstance().isVip()
                || LoginManager.getInstance().isExpired()) {
            setupOpenState();
        } else if (!LoginManager.getInstance().isNewUser()) {
            if (LoginManager.getInstance().isNormalVip()) {
                setupRenewState();
            } else if (LoginManager.getInstance().isSvip()) {
                setupSvipState();
            } else if (LoginManager.getInstance().isDiamond()) {
                setupVipDiamondState();
            } else if (LoginManager.getInstance().isVipMember()) {
                setupRebuyVipState();
            }
        } else {
            setupOpenState();
        }
    }

    /**
     * With a "bird_" launch it shows one page at once. Otherwise it stays on the upgrade page when
     * already there or when operType is 1, and if not, level 1 to 5 gets a single SVIP renewal
     * page (payStyle 4) and other levels load the diamond renewal on the VIP page.
     */
    private void setupVipDiamondState() {
        tabOneView.setText(getResources().getString(R.string.rebuy_vip_diamond));
        tabTwoView.setText(getResources().getString(R.string.upgrade_svip));

        memberState = 2;
        svipState = 1;

        int level = LoginManager.getInstance().getVipLevel();
        if (isBirdPay) {
            // Example: level 3 gives payStyle 4, productType 0 and no upgrade flag; level 8 gives
            // payStyle 0, productType 1 and the upgrade flag.
            payStyle = (level >= 1 && level <= 5) ? 4 : 0;
            productType = (level >= 1 && level <= 5) ? 0 : 1;
            showSingleProductView(productType, 5, getResources().getString(R.string.rebuy_svip),
                    (level >= 1 && level <= 5) ? false : true);
            return;
        }

        // When the state is set up again while the SVIP page is showing, this forces the upgrade
        // branch so the user stays on that page.
        if (currentTab == 1) {
            operType = 1;
            productType = 1;
        }

        if (operType == 1) {
            showTab(1);
            selectTab(1);
        } else {
            productType = 0;
            payStyle = 1;

            if (level >= 1 && level <= 5) {
                productName = getResources().getString(R.string.rebuy_svip);
                vasType = 5;
                payStyle = 4;
                showSingleProductView(productType, 5, getResources().getString(R.string.rebuy_svip), false);
            } else {
                productName = getResources().getString(R.string.rebuy_vip_diamond);
                vasType = 3;
                monthPaymentView.updatePrivileges(false, 10);
                monthPaymentView.showLoading();
                loadPayInfo();
            }
        }
    }

    /**
     * Same flow as setupVipDiamondState for a VIP member, except that a "bird_" launch always
     * becomes an SVIP upgrade and the renewal stays on the VIP page with vasType 3.
     */
    private void setupRebuyVipState() {
        int level = LoginManager.getInstance().getVipLevel();
        tabOneView.setText(getResources().getString((level >= 1 && level <= 5) ? R.string.rebuy_vip : R.string.rebuy_vip_diamond));

        tabTwoView.setText(getResources().getString(R.string.upgrade_svip));
        memberState = 2;
        svipState = 1;

        if (isBirdPay) {
            payStyle = 0;
            productType = 1;
            showSingleProductView(productType, 5, getResources().getString(R.string.upgrade_svip), true);
            return;
        }

        if (currentTab == 1) {
            operType = 1;
            productType = 1;
        }
        if (operType == 1) {
            showTab(1);
            selectTab(1);
        } else {
            productName = getResources().getString(
                    (level >= 1 && level <= 5) ? R.string.rebuy_vip : R.string.rebuy_vip_diamond);
            productType = 0;
            vasType = 3;
            // Level 1 to 5 uses vasType 3 as the privilege type; any other level uses 10.
            int privilegeType = ((level >= 1 && level <= 5) ? vasType : 10);
            payStyle = 1;
            monthPaymentView.updatePrivileges(false, privilegeType);
            monthPaymentView.showLoading();
            loadPayInfo();
        }
    }

    /**
     * Leaves memberState, svipState and the tab texts as they are and shows one SVIP renewal page.
     */
    private void setupSvipState() {
        payStyle = 4; // 过期SVIP续费
        showSingleProductView(0, 5, getResources().getString(R.string.rebuy_svip), false);
    }

    /**
     * A "bird_" launch gets one SVIP upgrade page, operType 2 renews the normal VIP on page 0, and
     * any other case moves to the upgrade page.
     */
    private void setupRenewState() {
        tabOneView.setText(getResources().getString(R.string.renew_normal));
        tabTwoView.setText(getResources().getString(R.string.update_vip));
        memberState = 2;
        svipState = 1;

        if (isBirdPay) {
            payStyle = 0;
            productType = 1;
            showSingleProductView(productType, 5, getResources().getString(R.string.upgrade_svip), true);
        } else if (operType == 2) {
            productType = 0;
            productName = getResources().getString(R.string.renew_normal);
            vasType = 2;
            payStyle = 1;
            monthPaymentView.showLoading();
            monthPaymentView.updatePrivileges(false, vasType);
            loadPayInfo();
        } else {
            showTab(1);
            selectTab(1);
        }
    }

    /**
     * Shows the open products. PayStateManager state 3 loads the current page with vasType 3 or 5,
     * state 4 moves to the SVIP page, and any other state leaves both pages without a plan
     * request.
     */
    private void setupOpenState() {
        tabOneView.setText(getResources().getString(R.string.payment_title));
        tabTwoView.setText(getResources().getString(R.string.open_svip));

        productName = getResources().getString(R.string.payment_title);
        memberState = 0;
        svipState = 0;

        payStyle = 2;

        if (isBirdPay) {
            showSingleProductView(0, 5, getResources().getString(R.string.open_svip),
                    false);
            return;
        }

        if (PayStateManager.getInstance().getState() == 3) {
            switch (currentTab) {
            case 0:
                vasType = 3;
                monthPaymentView.showLoading();
                monthPaymentView.updatePrivileges(false, vasType);
                break;
            case 1:
                vasType = 5;
                svipPaymentView.showLoading();
                svipPaymentView.updatePrivileges(false, vasType);
                break;
            }
            loadPayInfo();
        } else if (PayStateManager.getInstance().getState() == 4) {
            showTab(1);
            selectTab(1);
            return;
        }

    }

    /**
     * Replaces the two-page pager with the VIP view alone and hides the tab strip. currentTab is
     * set to 0 first because loadPayInfo and stopPaymentLoading choose their view from it.
     */
    private void showSingleProductView(int productType, int vasType, String title, boolean upgrade) {
        currentTab = 0;
        titleText.setText(title);
        productName = title;

        paymentViewPager.removeAllViews();
        List<View> views = new ArrayList<View>();
        views.add(monthPaymentView);
        paymentPagerAdapter = new SearchPagerAdapter(views);
        paymentViewPager.setAdapter(paymentPagerAdapter);

        this.productType = productType;
        this.vasType = vasType;
        monthPaymentView.showLoading();
        monthPaymentView.updatePrivileges(upgrade, this.vasType);

        // The tab host shrinks to a 13.5dp strip, converted to pixels for this screen, instead of
        // being removed.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(
                PaymentOnlineActivity.this, 13.5F));

        tabHost.setLayoutParams(params);

        tabOneView.setVisibility(View.GONE);
        tabOneLine.setVisibility(View.GONE);
        tabTwoView.setVisibility(View.GONE);
        tabTwoLine.setVisibility(View.GONE);

        svipPaymentView.setVisibility(View.GONE);

        loadPayInfo();
    }

    /**
     * Runs for the launch intent and for each onNewIntent. An index of -1 (absent) or 0 keeps the
     * first page; for example index 1 moves the pager to the SVIP page with the soft input hidden.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            int index = intent.getIntExtra(EXTRA_INDEX, -1);
            if (index != -1 && index != VALUE_ZERO) {
                // Keep the soft input hidden.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                paymentViewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Sets currentTab before paging so the methods that read it see the new page.
     */
    private final void showTab(int index) {
        currentTab = index;
        paymentViewPager.setCurrentItem(index);
    }

    /**
     * Signed-out users are sent to sign in instead. A missing WeChat app returns before any flag
     * changes, so the page can still be left. Otherwise the PayHelper flags are reset, back is
     * blocked, and an upgrade (payStyle 0) pays the upgrade price with order type 1 while every
     * other style pays defaultMonth with order type 0; for example payStyle 0 and price 30 call
     * payWithAlipay(30, 1, vasType).
     */
    private void submitPay() {
        if (payTypeDialog.isShowing()) {
            payTypeDialog.dismiss();
        }
        StatReporter.reportPayButtonClick("payButton");
        Logger.info("shoulei_g", this.getClass() + "onClick---payButton" + Thread.currentThread().getId());
        // 请求支付串
        if (!LoginManager.getInstance().isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("login_from", getClass().getSimpleName());
            i.putExtra("login_type", 1);
            this.startActivity(i);
        } else {
            if ("payway_alipay".equals(payWay)) {
                StatReporter.reportChooseFastRecharge("alipay");// 选择支付宝支付
            } else if ("payway_weixin".equals(payWay)) {
                StatReporter.reportChooseFastRecharge("wxpay");// 选择微信支付
            }

            if ("payway_weixin".equals(payWay) && !WxUtil.isWxInstalled(this)) {
                ToastUtil.showToast(this, ToastType.XLTOAST_TYPE_ALARM, getString(R.string.pay_weixin_not_install));
                return;
            }

            PayHelper.isPaySucceeded = false;
            PayHelper.isPayHandled = false;
            canGoBack = false;

            if ("payway_alipay".equals(payWay)) {
                payChannel = "alipay";
                if (payStyle == 0) {
                    reportPayAction("pay_type_click", "pay_type_click", price, payChannel, "");
                    payWithAlipay(price, 1, vasType);
                } else {
                    reportPayAction("pay_type_click", "pay_type_click", defaultMonth, payChannel, "");
                    payWithAlipay(defaultMonth, VALUE_ZERO, vasType);
                }
            } else if ("payway_weixin".equals(payWay)) {
                payChannel = "wechart";

                if (payStyle == 0) {
                    reportPayAction("pay_type_click", "pay_type_click", price, payChannel, "");
                    payWithWeixin(price, 1, vasType);
                } else {
                    reportPayAction("pay_type_click", "pay_type_click", defaultMonth, payChannel, "");
                    payWithWeixin(defaultMonth, VALUE_ZERO, vasType);
                }
            } else if ("payway_card".equals(payWay)) {
                if (payStyle == 0) {
                    onEmptyLongPayWithType(userId, price, price);
                } else {
                    onEmptyLongPay(userId, defaultMonth);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left:
            // While a payment is running canGoBack is false and the button does nothing.
            if (canGoBack) {
                reportPayBack();
                clearPaymentViews();
                finish();
            }
            break;
        case R.id.btn_go_to_load_or_pay:
            // 跳转登录
            if (!LoginManager.getInstance().isLoggedIn()) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("login_from", getClass().getSimpleName());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("login_type", 1);
                startActivity(i);
            }
            break;
        case R.id.titlebar_right_1:
            Logger.info("shoulei_g", this.getClass() + "R.id.titlebar_right_iv---" + Thread.currentThread().getId());
            StatReporter.reportPayWayPay();
            StatReporter.reportClickMemberRecharge("activation");
            if (!LoginManager.getInstance().isLoggedIn()) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("login_from", getClass().getSimpleName());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("login_type", 1);
                startActivity(i);
            } else {
                Intent i = new Intent(this, ActivationActivity.class);
                // A source of 3 is passed on to the activation page and this page closes behind
                // it; any other source passes 0 and stays.
                if (fromSource == 3) {
                    i.putExtra("from", 3);
                } else {
                    i.putExtra("from", 0);
                }
                startActivity(i);
                if (fromSource == 3) {
                    this.finish();
                }
            }
            break;
        case R.id.view_mask:
            if (payTypeDialog.isShowing()) {
                payTypeDialog.dismiss();
            }
            break;
        case R.id.tv_payment_tab_one:
            showTab(0);
            selectTab(0);
            StatReporter.reportClickSearchTabEnter("hot");
            break;
        case R.id.tv_payment_tab_two:
            showTab(1);
            selectTab(1);
            StatReporter.reportClickSearchTabEnter("hotsearch");
            break;
        case R.id.ll_client:
            payWay = "payway_alipay";
            submitPay();
            break;
        case R.id.ll_wap:
            payWay = "payway_weixin";
            submitPay();
            break;
        }
    }

    /**
     * Handles the Alipay result. Before branching it clears isPaying, sends message 3, re-enables
     * submit, hides loading and allows back, so the page is usable whichever branch runs. 0 is
     * success and opens the success page; 200 is a failure, 201 a cancel, and any other code shows
     * memo as the tip. An exception in a branch shows a generic dialog and reports "666".
     */
    final void onPayResult(int resultStatus, String memo) {
        isPaying = false;
        sendHandlerMessage(3, null);
        this.clearPaymentViews();
        stopPaymentLoading();

        canGoBack = true;

        stopPaymentViews();
        try {
            switch (resultStatus) {
            case 0:
                StatReporter.reportBuyResult(1, "0");
                PayHelper.isPaySucceeded = true;
                PayHelper.isPayHandled = true;
                StatReporter.reportPaymentOrder(0, getPaymentSrc(), VALUE_ZERO, payStyle);
                // Success marks the pay state and drops the cached payment data before the user
                // info is refreshed and the success page opens.
                PayHelper.setPayState(this, true);
                LoginManager.getInstance().clearPaymentCache();
                LoginManager.getInstance().refreshUserInfo();
                LoginManager.getInstance().refreshUserInfo();
                navigateToSuccess();
                break;
            default:
                StatReporter.reportBuyResult(1, memo);
                String tip = memo;
                switch (resultStatus) {
                case 200:
                    if (productType == 1) {
                        reportPayAction("pay_fail", "pay_fail", price, "alipay", memo);
                    } else {
                        reportPayAction("pay_fail", "pay_fail", defaultMonth, "alipay", memo);
                    }
                    tip = "交易失败";
                    break;
                case 201:
                    tip = getResources().getString(R.string.pay_back);
                    StatReporter.reportPaymentOrder(1, getPaymentSrc(), VALUE_ZERO, payStyle);
                    if (productType == 1) {
                        reportPayAction("pay_cancel", "pay_cancel", price, "alipay", memo);
                        reportPayAction("pay_fail", "pay_fail", price, "alipay", memo);
                    } else {
                        reportPayAction("pay_cancel", "pay_cancel", defaultMonth, "alipay", memo);
                        reportPayAction("pay_fail", "pay_fail", defaultMonth, "alipay", memo);
                    }
                    break;
                default:
                    break;
                }

                popupOneBtnDialog(tip, null);
                break;
            }
        } catch (Exception e) {
            showErrorDialog("交易异常");
            StatReporter.reportBuyResult(1, "666");
        }
    }

    /**
     * Handles the WeChat result. resetPayState sets payState to 0, so the assignments below must
     * follow it. 0 is success; 103 is a failure, 101 a cancel, and other codes show memo as the
     * tip.
     */
    final void onWxPayResult(int resultStatus, String memo) {
        isPaying = false;
        isWxPaying = false;
        resetPayState();
        String tip = memo;
        if (resultStatus == 0) {
            StatReporter.reportBuyResult(2, "0");
            PayHelper.isPaySucceeded = true;
            PayHelper.isPayHandled = true;
            payState = 2;
            PayHelper.setPayState(this, true);
            LoginManager.getInstance().clearPaymentCache();
            LoginManager.getInstance().refreshUserInfo();
            LoginManager.getInstance().refreshUserInfo();
            navigateToSuccess();
        } else {
            StatReporter.reportBuyResult(2, resultStatus + "");
            payState = 1;
            if (this != null) {
                StatReporter.reportPaymentOrder(1, getPaymentSrc(), VALUE_ZERO, payStyle);
                StatReporter.reportBuyResult(1, memo);
                switch (resultStatus) {
                case 103:
                    if (productType == 1) {
                        reportPayAction("pay_fail", "pay_fail", price, "wechart", memo);
                    } else {
                        reportPayAction("pay_fail", "pay_fail", defaultMonth, "wechart", memo);
                    }
                    tip = "交易失败";
                    break;
                case 101:
                    tip = getResources().getString(R.string.pay_back);
                    if (productType == 1) {
                        reportPayAction("pay_cancel", "pay_cancel", price, "wechart", memo);
                        reportPayAction("pay_fail", "pay_fail", price, "wechart", memo);
                    } else {
                        reportPayAction("pay_cancel", "pay_cancel", defaultMonth, "wechart", memo);
                        reportPayAction("pay_fail", "pay_fail", defaultMonth, "wechart", memo);
                    }
                    break;
                }

                popupOneBtnDialog(tip, null);
                PayHelper.setPayState(this, false);
            }
        }
    }

    /**
     * buildPayParam sends 2 before a payment starts; onPayResult and resetPayState send 3 when it
     * ends. A null obj leaves the message without one.
     */
    private void sendHandlerMessage(int msgType, Object obj) {
        Message msg = new Message();
        msg.what = msgType;
        if (obj != null) {
            msg.obj = obj;
        }
        messageHandler.sendMessage(msg);
    }

    /**
     * Each call adds a new ProgressBar centred in the content frame; the field only keeps the
     * latest one.
     */
    final void showProgress() {
        FrameLayout layout = (FrameLayout) this.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(params);
        layout.addView(progressBar);
    }

    /**
     * Disables submit on both pages, then requests a price using the productType field as the
     * order type.
     */
    private void queryPrice(int month, int vasType) {
        this.resetPaymentViews();

        requestPrice(String.valueOf(userId), priceListener, month, productType, vasType);
    }

    final String getPayTypeCode() {
        String productType = "";
        switch (vasType) {
        case 0:
            productType = "2";
            break;
        case 3:
            productType = "1";
            break;
        case VALUE_TWO:
            productType = "3";
            break;
        case 5:
            productType = "4";
            break;
        }
        return productType;
    }

    /** A message with one button (the listener, if any, is told when it is pressed). */
    final void popupOneBtnDialog(String message, DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            DialogHelper.createInfoDialog(this, message, getString(R.string.pay_got_it), listener).show();
        }
    }

    private void showErrorDialog(String msg) {
        popupOneBtnDialog(msg, null);
    }

    /**
     * Returns the months of the first selected plan, or 12 when the list is empty or nothing is
     * selected. The local hides the field of the same name and the field is not changed here.
     */
    int getDefaultMonth() {
        Iterator<PaymentPlan> it = orderList.iterator();
        int defaultMonth = 12;
        while (it.hasNext()) {
            PaymentPlan plan = it.next();
            if (plan.selected) {
                defaultMonth = plan.months;
                break;
            }
        }
        return defaultMonth;
    }

    // 支付宝支付
    private void payWithAlipay(int powTotal, int orderType, int vasType) {
        XLPayParam param = buildPayParam(powTotal, orderType, vasType, new XLAlipayParam());
        if (param == null) {
            return;
        }
        ((XLAlipayParam) param).mActivity = this;// 支付页面上下文

        XLPayUtil.getInstance().userAliPay((XLAlipayParam) param, null);
        isPaying = true;
    }

    // 微信支付
    private void payWithWeixin(int powTotal, int orderType, int vasType) {
        XLPayParam param = buildPayParam(powTotal, orderType, vasType, new XLWxPayParam());
        if (param == null) {
            return;
        }
        ((XLWxPayParam) param).mAppId = "YOUR_WECHAT_APP_ID";// wx应用ID
        XLPayUtil.getInstance().userWxPay((XLWxPayParam) param, null);

        payState = 1;
        isPaying = true;
        isWxPaying = true;
    }

    /**
     * Skipped when userId is empty; Integer.valueOf throws NumberFormatException for text that is
     * not a number or is outside the int range.
     */
    public void requestPrice(String userId, PriceApi.PriceListener listener, int powTotal, int orderType, int vasType) {
        if (!TextUtils.isEmpty(userId)) {
            XLPriceParam price = new XLPriceParam();
            price.mUserId = Integer.valueOf(userId);
            price.mAccessToken = "";
            price.mOrderType = orderType;
            price.mVasType = vasType;
            XLPayUtil.getInstance().userGetPrice(price, null);
        }
    }

    /**
     * Returns null only when no parameter object is passed. It shows progress on both pages,
     * disables submit, fills the shared fields and sends message 2. The user id is cast from long
     * to int, so an id above the int range is truncated.
     */
    private XLPayParam buildPayParam(int powTotal, int orderType, int vasType, XLPayParam payParam) {
        if (payParam == null) {
            return null;
        }

        startPaymentViews();
        this.resetPaymentViews();

        payParam.mMonth = powTotal;
        payParam.mReferFrom = reportRefer;

        payParam.mOrderType = orderType;
        payParam.mSource = "shoulei_android";
        payParam.mVasType = vasType;
        payParam.mUserId = (int) LoginManager.getInstance().getUserId();

        sendHandlerMessage(2, null);

        return payParam;
    }

    /**
     * Sends message 3, hides loading and progress, re-enables submit, allows back again and clears
     * payState to 0.
     */
    private void resetPayState() {
        sendHandlerMessage(3, null);
        stopPaymentLoading();
        stopPaymentViews();
        clearPaymentViews();
        canGoBack = true;
        payState = 0;
    }

    /**
     * Reports success and opens the success page with request code 2, which onActivityResult
     * answers by refreshing the user and closing this page.
     */
    private void navigateToSuccess() {
        reportPayAction("pay_success", "pay_success", price, payChannel, "");
        Intent i = new Intent();
        i.putExtra("paystyle", payStyle);
        i.putExtra("userName", LoginManager.getInstance().getUserName());
        // getBuyTime gives the upgrade price for payStyle 0, otherwise months times 31; for
        // example 12 months gives 372.
        i.putExtra("buytime", String.valueOf(getBuyTime()));
        i.putExtra("payment_src", fromSource);
        i.putExtra("nowdate", nowDate);
        i.putExtra("productname", productName);
        i.putExtra("accelerate_task_id", accelerateTaskId);

        i.setClass(this, PaySuccessActivity.class);

        startActivityForResult(i, 2);
    }

    private void onEmptyLongPay(long userId, int powTotal) {
    }

    private void onEmptyLongPayWithType(long userId, int powTotal, int vasType) {
    }

    /**
     * Coming back from WeChat clears both pay flags so the listener is attached again. initViews
     * runs on every resume. A payState above 0 resets the page, and a successful WeChat payment
     * from source 3 also closes it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isWxPaying) {
            isWxPaying = false;
            isPaying = false;
        }
        if (!isPaying) {
            XLPayUtil.getInstance().attachListener(payListener);
        }
        initViews();
        if (payState > 0) {
            if (payState == 2) {
                if (fromSource == 3) {
                    this.resetPayState();
                    finish();
                } else {
                    this.resetPayState();
                }
            } else {
                this.resetPayState();
            }
        }
    }

    /**
     * Sends the back event with isrenew 0 for open, 1 for renew and 2 for upgrade; vip_type and
     * is_vip are only filled for a signed-in VIP.
     */
    private void reportPayBack() {
        Logger.debug("reportPayBackData", "reportPayBackData");
        String defaultProType = "";
        switch (payStyle) {
        case 2:
            defaultProType = "0";
            break;
        case 1:
        case 3:
        case 4:
            defaultProType = "1";
            break;
        case 0:
            defaultProType = "2";
            break;
        default:
            break;
        }
        // 返回上报
        StatReporter.reportPayEvent("pay_back", "", "", "", defaultProType, "", "", "", "", "");

        ReportSender.send(
                "pay_back",
                ReportParams.Builder
                        .create()
                        .add("is_login", LoginManager.getInstance().isLoggedIn() ? "1" : "0")
                        .add("vip_type",
                                LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().isVip() ? String.valueOf(LoginManager
                                        .getInstance().getVipType()) : "0")
                        .add("is_vip",
                                LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().isVip() ? "1" : "0")
                        .add("isrenew", defaultProType));
    }

    /**
     * Back first closes the pay type dialog if it is showing. While a payment is running it
     * returns false without calling super, so this method does not run the default back handling
     * and the page stays open. Otherwise it reports, disables submit, finishes and still passes
     * the key on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payTypeDialog.isShowing()) {
                payTypeDialog.dismiss();
                return true;
            }
            this.stopPaymentLoading();
            if (!canGoBack) {
                return false;
            }

            reportPayBack();
            this.resetPaymentViews();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startPaymentViews() {
        monthPaymentView.showProgress();
        svipPaymentView.showProgress();
    }

    private void stopPaymentViews() {
        monthPaymentView.hideProgress();
        svipPaymentView.hideProgress();
    }

    public interface StringResultCallback {
        public void onResult(String result);
    }

    public interface PaymentCallback {
        public void onStart();

        public void onOrdersLoaded(ArrayList<PaymentPlan> list);

        public void onStateChanged(int state);
    }

    /**
     * Returns true only for code 0, where prices[0] to prices[11] become months 1 to 12, for
     * example prices[11] under key 12; the array needs at least twelve entries or the loop throws.
     * Any other code shows the network dialog, and a null result returns false with no dialog.
     */
    final boolean onPriceListLoaded(PriceListResult result) {
        if (result != null) {
            if (result.code == 0) {
                double[] prices = result.prices;
                priceMap = new SparseArray<Double>();
                for (int i = 0; i <= 11; i++) {
                    priceMap.put(i + 1, prices[i]);
                }
                return true;
            } else {
                errorDialog = PayHelper.showDialog(this, getResources().getString(R.string.network_exception),
                        getString(R.string.quit), dialogClickListener);
                errorDialog.show();
            }
        }

        return false;
    }

    /**
     * The upgrade price from onUpgradePriceLoaded, stored as an int; an upgrade passes it as the
     * month argument of the payment and getBuyTime reports it.
     */
    int price;
    double discountPrice;

    /**
     * Returns true only for code 0, which stores the prices and shows them on the single VIP page
     * for a "bird_" launch or on the SVIP page when it is showing. Code 1 means no upgradable
     * order and shows a dialog only to a signed-in user; any other code shows the network dialog.
     */
    final boolean onUpgradePriceLoaded(UpgradePriceResult result) {
        if (result != null) {
            int code = result.code;
            if (code == 0) {
                price = result.price;
                discountPrice = result.discountPrice;
                String mobile = PayHelper.formatMobile(LoginManager.getInstance().getMobile(), "-");

                if (isBirdPay) {
                    monthPaymentView.showUpgradeResult(mobile, result.price, discountPrice, false);
                } else if (currentTab == 1) {
                    svipPaymentView.showUpgradeResult(mobile, result.price, discountPrice, false);
                }
                return true;
            } else if (code == 1) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    errorDialog = PayHelper.showDialog(this, "无可升级订单", "我知道了", dialogClickListener);
                    errorDialog.show();
                }
            } else {
                errorDialog = PayHelper.showDialog(this, getString(R.string.network_exception), getString(R.string.quit),
                        dialogClickListener);
                errorDialog.show();
            }
        }
        return false;
    }

    /**
     * The ".0" pattern keeps one decimal and has no required integer digit: 12.34 gives "12.3" and
     * 0.5 gives ".5".
     */
    private String formatPrice(double price) {
        DecimalFormat dataFormat = new DecimalFormat(".0");
        return dataFormat.format(price);
    }

    /**
     * Enables submit on both pages; resetPaymentViews disables it.
     */
    public void clearPaymentViews() {
        monthPaymentView.enableSubmit();
        svipPaymentView.enableSubmit();
    }

    final void resetPaymentViews() {
        monthPaymentView.disableSubmit();
        svipPaymentView.disableSubmit();
    }

    /**
     * errorDialog is static, so it is dismissed and cleared here; otherwise the static field would
     * keep the dialog, and the page it was shown on, reachable after the page closes.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestory");
        // the sign-in listener added in onCreate goes with the page, so a later sign-in does not reach a closed page
        LoginManager.getInstance().removeDataListener(loginDataListener);
        this.stopPaymentLoading();
        this.dismissErrorDialog();
        messageHandler.release();
        super.onDestroy();
    }

    final void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Hides loading only on the view for currentTab; any value other than 0 or 1 hides nothing.
     */
    final void stopPaymentLoading() {
        switch (currentTab) {
        case 0:
            monthPaymentView.hideLoading();
            break;
        case 1:
            svipPaymentView.hideLoading();
        default:
            break;
        }
    }

    /**
     * Upgrade reports the price; other styles report months times 31, for example 3 months gives
     * 93.
     */
    private int getBuyTime() {
        return payStyle == 0 ? price : defaultMonth * 31;
    }

    private int getPaymentSrc() {
        return payStyle == 0 ? price : defaultMonth * 31;
    }

    /**
     * Request 2 comes from navigateToSuccess; whatever the result code, the user info is refreshed
     * and this page returns result 1 and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            LoginManager.getInstance().clearPaymentCache();
            LoginManager.getInstance().refreshUserInfo();
            LoginManager.getInstance().refreshUserInfo();
            setResult(1);
            finish();
        }
    }

}
