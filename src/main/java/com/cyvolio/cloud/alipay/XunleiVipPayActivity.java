/*
 * Runs the membership purchase screen. onCreate reads the shared member info to pick the offer,
 * requests prices, and wires the duration check boxes and the payment-way rows. The submit button
 * then places an order through VipOrderManager. Price, upgrade and order replies all arrive on one
 * Handler under what codes 1000 to 1003, and a payment result string arrives under code 1. An
 * order reply either starts AlipayPayer with the decoded ext string or opens an http page in
 * WebPayActivity, whose result comes back in onActivityResult. The fields month, payway, type,
 * vastype and paytype are set by the UI handlers and read when orders and StatsReporter reports
 * are built.
 */
package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Widget fields after desc are only looked up in onCreate's non-sub-account branch.
 */
public class XunleiVipPayActivity extends Activity {
    private RelativeLayout safe_layout;
    private Button submit_order;
    private TextView desc;
    private TextView count;
    private TextView title_text;
    private TextView pay_money;
    private CheckBox one_btn, six_btn, twlve_btn;
    private UserManager deeManager;
    private LoadingDialog progressDialog;
    private RelativeLayout wap_layout;
    private TextView cell;
    private RelativeLayout credit_layout;
    private ImageView pay_logo;
    /**
     * Null until the 1000 message delivers a PriceInfo; checkboxListener treats null as prices not
     * loaded and queries again.
     */
    private PriceInfo priceInfo;
    /**
     * Once the 1002 message sets this, pay() submits an upgrade order instead of a month-based
     * one, and payCallback reports its day count.
     */
    private UpdateVipInfo updateVipInfo;
    private TextView update_money;
    private TextView update_days;
    private TextView update_desc;
    private OrderInfo orderInfo;
    private RelativeLayout update_layout;
    private RelativeLayout money_layout, time_layout;
    /**
     * Read from the launching intent and forwarded with every order submission and stats report.
     */
    private String referfrom;
    /**
     * Title text set in getPriceInfo; its first two characters (开通, 续费 or 升级) are mapped by
     * payCallback to 0, 1 or 2, and switchSuccessUI passes on the rest.
     */
    private String paytype;

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so every
     * message handled here runs on the UI thread and may touch views.
     */
    private android.os.Handler handler = new android.os.Handler()
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                {

                    String alipay_str = (String) msg.obj;

                    int errorCode = -1;

                    if (alipay_str != null)
                    {
                        if (alipay_str.contains("resultStatus="))
                        {
                            // For a result such as resultStatus={9000};memo=..., index points at
                            // the r; the 13-character key ends at +13, so +14 to +18 skips the
                            // brace and takes the four digits 9000.
                            int res_index = alipay_str.indexOf("resultStatus=");
                            String res_str = alipay_str.substring(res_index + 14, res_index + 18);

                            // Only a slice that matches the numeric pattern is parsed; otherwise
                            // errorCode stays -1 and errorTips shows its default text.
                            if (isNumber(res_str))
                            {
                                errorCode = Integer.parseInt(res_str);
                            }

                            // 9000 is the only status treated as paid; every other code goes to
                            // errorTips.
                            if(errorCode == 9000 )
                            {
                                switchSuccessUI();
                            }else{
                                errorTips(errorCode);
                            }
                        }

                        // Reported whether or not the key was found, so a string without
                        // resultStatus= is logged as -1 and shows no toast.
                        StatsReporter.getInstance().report(errorCode,alipay_str,Integer.valueOf(0),referfrom);
                    }else{
                        // A null result is shown to the user as code 4000 but reported as -1.
                        errorTips(4000);
                        StatsReporter.getInstance().report(-1,alipay_str,Integer.valueOf(0),referfrom);
                    }

                }
                break;

                case 1000:
                {
                    // Any object other than a PriceInfo counts as a failed query and is only
                    // reported as -1.
                    if(msg.obj instanceof PriceInfo)
                    {
                        priceInfo = (PriceInfo) msg.obj;
                        // Checking this box fires checkboxListener, which now sees priceInfo set
                        // and fills count and desc with the twelve-month price, so the screen
                        // opens on that offer.
                        twlve_btn.setChecked(true);
                        cell.setVisibility(View.VISIBLE);
                        setDiscountPrice();

                        if ( priceInfo != null && deeManager.getMemberInfo() != null)
                            StatsReporter.getInstance().report(priceInfo.getRet(),type,deeManager.getMemberInfo().vas_type,referfrom);

                    }else{
                        if(deeManager.getMemberInfo() != null)
                            StatsReporter.getInstance().report(-1,type,deeManager.getMemberInfo().vas_type,referfrom);
                    }
                }
                break;
                case 1001:
                {
                    payCallback(msg);
                }
                break;

                case 1002:
                {
                    if (msg.obj instanceof UpdateVipInfo)
                    {
                        updateVipInfo = (UpdateVipInfo) msg.obj;

                        // Ret 0 switches to upgrade mode: the duration and amount rows are hidden,
                        // and price and days come from the upgrade info. Ret 1 only shows a toast,
                        // and other values change nothing on screen.
                        if (updateVipInfo.getRet() == 0)
                        {

                            money_layout.setVisibility(View.GONE);
                            time_layout.setVisibility(View.GONE);
                            update_layout.setVisibility(View.VISIBLE);
                            update_money.setText("云播特惠:" + updateVipInfo.getPrice() + "元");
                            update_days.setText("可补升级天数:" + updateVipInfo.getTdays() + "天");

                            int flag = Integer.parseInt(updateVipInfo.getFlag());

                            if (flag == 1) {
                                update_desc.setVisibility(View.VISIBLE);
                                DecimalFormat    df   = new DecimalFormat("###.00");
                                Double discpirce= 0.0;

                                // The original price is the offer price divided by the discount,
                                // or 5/4 of it without a positive discount. For example, price 40
                                // with no discount gives 50. Formatting with ###.00 and parsing
                                // back rounds to two decimals, so the label shows 50.0.
                                if(updateVipInfo.getDiscount() != null && updateVipInfo.getDiscount() > 0)
                                    discpirce = Double.parseDouble(df.format(Double.parseDouble(updateVipInfo.getPrice()) / updateVipInfo.getDiscount()));
                                else
                                    discpirce = Double.parseDouble(df.format(Double.parseDouble(updateVipInfo.getPrice()) * 5.0d / 4.0d));
                                update_desc.setText("(原价" + discpirce + "元)");
                            } else
                                update_desc.setVisibility(View.INVISIBLE);

                        }else if(updateVipInfo.getRet() == 1)
                            ToastUtil.show(XunleiVipPayActivity.this, "无升级订单", Toast.LENGTH_SHORT);

                        if (updateVipInfo != null && deeManager.getMemberInfo() != null )
                            StatsReporter.getInstance().report(updateVipInfo.getRet(),type,deeManager.getMemberInfo().vas_type,referfrom);

                    }else{
                        if(deeManager != null && deeManager.getMemberInfo() != null)
                            StatsReporter.getInstance().report(-1,type,deeManager.getMemberInfo().vas_type,referfrom);
                    }
                }
                break;

                // 1001 and 1003 share payCallback, which tells them apart by what when choosing
                // the length to report.
                case 1003:
                {
                    payCallback(msg);
                }
                break;
            }
        }
    };

    /**
     * Tests the whole string for an optional sign, then digits with an optional fraction or a bare
     * fraction; for example 9000 matches but 000} does not.
     */
    private boolean isNumber(String str)
    {
        boolean isnumber = false;

        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";

        isnumber = str.matches(reg);

        return isnumber;
    }

    /**
     * Turns a payment status code into a toast; any code not listed gets the same text as 4000.
     */
    private void errorTips(int errorCode)
    {
        String err_infor = "";

        switch(errorCode)
        {
            case 6000:
                err_infor = "支付服务器正在进行升级操作";
                break;
            case 6001:
                err_infor = "您中途取消支付操作";
                break;
            case 6002:
                err_infor = "网络连接异常";
                break;
            case 4000:
                err_infor = "系统异常";
                break;
            case 4001:
                err_infor = "数据格式不正确";
                break;
            case 4003:
                err_infor = "您绑定的支付宝账户被冻结或不允许支付";
                break;
            case 4004:
                err_infor = "您已经解除绑定";
                break;
            case 4005:
                err_infor = "绑定失败或没有绑定";
                break;
            case 4006:
                err_infor = "订单支付失败";
                break;
            case 4010:
                err_infor = "重新绑定账户";
                break;
            default:
                err_infor = "系统异常";
                break;
        }

        ToastUtil.show(XunleiVipPayActivity.this, err_infor, Toast.LENGTH_SHORT);
    }

    private void payCallback(Message msg){
        ToastUtil.dismissLoading(progressDialog);
        // The int local named paytype is declared later, so here paytype still means the String
        // field; after that line the local shadows it.
        String type = paytype.substring(0,2);

        // Stays 0 when the prefix matches none of the three words.
        int paytype = 0;

        if(type.equals("开通"))
            paytype = 0;
        else if(type.equals("续费"))
            paytype = 1;
        else if(type.equals("升级"))
            paytype = 2;

        int timel = 0 ;
        // A regular order reports the chosen month count; an upgrade reports its day count, or 0
        // when no upgrade info is held.
        if(msg.what == 1001)
        {
            timel = month;
        }else if(updateVipInfo != null){
            timel = Integer.parseInt(updateVipInfo.getTdays());
        }

        if (msg.obj instanceof OrderInfo) {
            orderInfo = (OrderInfo) msg.obj;

            // Ret "0" means the order was created; its ext field is URL-decoded as UTF-8, a
            // charset every Java platform must support, and passed to the payer.
            if (orderInfo.getRet().equals("0")) {
                String ext = null;
                try {
                    ext = URLDecoder.decode(orderInfo.getExt(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                openZhiFuBao(ext);

            } else
                ToastUtil.show(XunleiVipPayActivity.this, orderInfo.getMsg(), Toast.LENGTH_SHORT);

            // The report parses ret with Integer.parseInt, so ret is expected to be a numeric
            // string.
            if (orderInfo != null && deeManager.getMemberInfo() != null)
                StatsReporter.getInstance().report(Integer.parseInt(orderInfo.getRet()), "orderid", orderInfo.getExt(), payway, Integer.valueOf(timel), Integer.valueOf(deeManager.getMemberInfo().vas_type), paytype,referfrom);

        } else {
            String result = (String) msg.obj;

            if (result != null && result.contains("http://")) {
                Intent intent = new Intent();
                intent.putExtra("html", result);
                intent.setClass(XunleiVipPayActivity.this, WebPayActivity.class);
                // Request code 100 routes WebPayActivity's result to onActivityResult, which reads
                // only the result code.
                startActivityForResult(intent, 100);

                if (deeManager.getMemberInfo() != null) {
                    String orderid = "orderId";
                    // Takes the 20 characters after orderId= as the id; when the key is absent,
                    // the placeholder "orderId" is reported instead.
                    if (result.contains("orderId=")) {
                        int sw_index = result.indexOf("orderId=");
                        orderid = result.substring(sw_index + 8, sw_index + 28);
                    }
                    StatsReporter.getInstance().report(0, orderid, "orderid", payway, Integer.valueOf(timel), Integer.valueOf(deeManager.getMemberInfo().vas_type), paytype,referfrom);
                }

            } else {
                ToastUtil.show(XunleiVipPayActivity.this, "系统出错", Toast.LENGTH_SHORT);
                if (deeManager.getMemberInfo() != null)
                    StatsReporter.getInstance().report(-1, "orderid", result, payway, Integer.valueOf(timel), Integer.valueOf(deeManager.getMemberInfo().vas_type), paytype,referfrom);
            }
        }
    }
    /**
     * 开通会员成功
     */
    private void switchSuccessUI() {
        // Registers a member-info callback with an empty body before the result screen opens.
        updateMemberInfo();
        Intent intent = new Intent(XunleiVipPayActivity.this, XunleiPayResultActivity.class);
        if (deeManager.getMemberInfo() != null) {
            intent.putExtra("username", deeManager.getMemberInfo()._username);
        }

        // month holds the duration resolved in pay(); on the upgrade path it is whatever the check
        // boxes gave there.
        intent.putExtra("time",String.valueOf(month));

        String type = paytype;

        // Drops the two-character action prefix so only the membership name is passed; a null
        // title stays null.
        if(type != null)
            type = type.substring(2, paytype.length());

        intent.putExtra("paytype", type);

        startActivity(intent);
        // Finishing leaves the result screen in this activity's place.
        finish();
    }

    private void updateMemberInfo() {
        UserManager.getInstance().addMemberCallback(new UserManager.MemberCallback() {
            @Override
            public void onResult(int ret) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps payway to a stats code: safe 0, wap 1, credit 2.
        int paytyp = 0;

        if (payway.equals("wap")) {
            paytyp = 1;
        }

        if(payway.equals("credit"))
            paytyp = 2;


        // WebPayActivity result codes: 1000 means paid, 1001 means failed, and 999 is reported as
        // 7000 with no toast; other codes are ignored. The first two read orderid from data, so
        // they need a non-null intent.
        if (resultCode == 1000) {
            String orderid = data.getStringExtra("orderid");
            switchSuccessUI();
            StatsReporter.getInstance().report(9000,orderid,paytyp,referfrom);
        }

        if (resultCode == 1001) {
            String orderid = data.getStringExtra("orderid");
            ToastUtil.show(XunleiVipPayActivity.this, "支付失败", Toast.LENGTH_SHORT);
            StatsReporter.getInstance().report(-1,orderid,paytyp,referfrom);
        }

        if(resultCode == 999)
        {
            StatsReporter.getInstance().report(7000,"orderid",paytyp,referfrom);
        }
    }

    /**
     * Hands the decoded order string to AlipayPayer when the checker allows it.
     */
    protected void openZhiFuBao(String ext) {
        AlipayChecker alipayChecker = new AlipayChecker(this);
        // Returns without any message from here when the checker reports unavailable.
        if (!alipayChecker.isAvailable()) {
            return ;
        }

        try {
            AlipayPayer payer = new AlipayPayer();
            // Passes this activity's handler and the code 1, which is the value the handler's
            // result-string branch switches on.
            payer.pay(ext, handler, 1 ,this);
        } catch (Exception e1) {
            // Any exception thrown while starting the payer becomes a toast with the
            // remote-call-failed string.
            ToastUtil.show(XunleiVipPayActivity.this, getResources().getString(R.string.remote_call_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shown instead of the purchase form to sub-accounts.
     */
    private void showCantPayDialog() {
        CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(this);
        alertDialogBuilder.setMessage("会员充值暂不支持企业/钻石子帐号。");
        alertDialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = alertDialogBuilder.create();
        // Finishing in the dismiss listener closes the screen however the dialog is dismissed, not
        // only through its button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                XunleiVipPayActivity.this.finish();
            }
        });
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunlei_pay);
        // Shared UserManager instance; its member info can be null, and the uses below check for
        // that.
        deeManager = UserManager.getInstance();
        progressDialog = new LoadingDialog(this);
        referfrom = getIntent().getStringExtra("referfrom");

        update_layout = (RelativeLayout) findViewById(R.id.update_layout);
        money_layout = (RelativeLayout) findViewById(R.id.money_layout);
        time_layout = (RelativeLayout) findViewById(R.id.time_layout);
        cell = (TextView) findViewById(R.id.cell);
        update_days = (TextView) findViewById(R.id.update_days);
        update_money = (TextView) findViewById(R.id.update_money);
        update_desc = (TextView) findViewById(R.id.update_desc);
        pay_money = (TextView) findViewById(R.id.pay_money);
        title_text = (TextView) findViewById(R.id.title_text);
        pay_logo = (ImageView) findViewById(R.id.pay_logo);
        desc = (TextView) findViewById(R.id.desc);
        // Kept hidden until setDiscountPrice or the 1002 branch decides to show it.
        desc.setVisibility(View.INVISIBLE);
        // Sub-accounts get only the dialog: no price query, check-box listeners or payment-way
        // setup.
        if (deeManager.getMemberInfo() != null && deeManager.getMemberInfo().isSonAccount) {
            showCantPayDialog();
        } else {
            // pay_logo and title_text, which getPriceInfo writes, are already bound above.
            getPriceInfo();
            submit_order = (Button) findViewById(R.id.submit_order);
            submit_order.setOnClickListener(listener);
            findViewById(R.id.btnBack).setOnClickListener(listener);
            count = (TextView) findViewById(R.id.count);
            safe_layout = (RelativeLayout) findViewById(R.id.safe_layout);
            wap_layout = (RelativeLayout) findViewById(R.id.wap_layout);
            credit_layout = (RelativeLayout) findViewById(R.id.credit_layout);
            one_btn = (CheckBox) findViewById(R.id.one_btn);
            six_btn = (CheckBox) findViewById(R.id.six_btn);
            twlve_btn = (CheckBox) findViewById(R.id.twlve_btn);

            one_btn.setOnCheckedChangeListener(checkboxListener);
            six_btn.setOnCheckedChangeListener(checkboxListener);
            twlve_btn.setOnCheckedChangeListener(checkboxListener);

            safe_layout.setOnClickListener(listener);
            wap_layout.setOnClickListener(listener);
            credit_layout.setOnClickListener(listener);
            // Selects safe as the starting payment way, so payway is set before submit can be
            // clicked.
            initPayWay();
        }
    }

    /**
     * 获取会员充值的价格信息
     **/

    private void getPriceInfo()
    {
        // Writes vas_type 1 into the shared member info for non-VIP users, so they always fall to
        // the last branch below.
        if (null != deeManager.getMemberInfo() && !deeManager.getMemberInfo().isVip) {
            deeManager.getMemberInfo().vas_type = 1;
        }

        // vas_type 3 and 4 renew the same level with type 0; 2 upgrades to level 3 with type 1;
        // any other value opens level 3 with type 0.
        if ((deeManager.getMemberInfo() != null) && deeManager.getMemberInfo().vas_type == 3) { // 白金续费
            vastype = 3;
            type = 0;
            paytype = "续费迅雷白金会员";
            pay_logo.setImageResource(R.drawable.golder);
        } else if ((deeManager.getMemberInfo() != null) && deeManager.getMemberInfo().vas_type == 4){
            vastype = 4;
            type = 0;
            paytype = "续费迅雷钻石会员";
            pay_logo.setImageResource(R.drawable.diamond);
        }else if ((deeManager.getMemberInfo() != null) && deeManager.getMemberInfo().vas_type == 2) {// 白银升级
            vastype = 3;
            type = 1;
            paytype = "升级迅雷白金会员";
            pay_logo.setImageResource(R.drawable.golder);
        } else {// 非迅雷会员
            vastype = 3;
            type = 0;
            paytype = "开通迅雷白金会员";
            pay_logo.setImageResource(R.drawable.golder);
        }

        title_text.setText(paytype);

        if (!ToastUtil.isNetworkAvailable()) {
            ToastUtil.show(XunleiVipPayActivity.this, "当前网络不可用！", Toast.LENGTH_LONG);
        } else {
            // Skipped silently without member info. The handler's 1000 case accepts a PriceInfo
            // reply and its 1002 case an UpdateVipInfo.
            if (null != deeManager.getMemberInfo())
                VipOrderManager.getInstance().queryPrice(deeManager.getMemberInfo().userid, type, vastype, handler);
        }
    }

    private void setDiscountPrice()
    {
        // Shows the promotional label and desc when the price flag is 1 or the twelve-month box is
        // checked; otherwise shows the plain amount label and hides desc.
        if (priceInfo.getFlag() == 1 || twlve_btn.isChecked()) {
            desc.setVisibility(View.VISIBLE);
            pay_money.setText("云播特惠");
        } else {
            desc.setVisibility(View.INVISIBLE);
            pay_money.setText("应付金额");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * One of "safe", "wap" or "credit"; sent with every order and mapped to a stats code in
     * onActivityResult.
     */
    String payway = null;
    /**
     * Marks safe as selected and resets the other two rows to the default background.
     */
    private void initPayWay() {
        payway = "safe";
        safe_layout.setBackgroundResource(R.drawable.payway_bg_press);
        wap_layout.setBackgroundResource(R.drawable.payway_bg_default);
        credit_layout.setBackgroundResource(R.drawable.payway_bg_default);
    }

    // 开通\续费会员
    int month = 0;

    /**
     * Resolves the duration from the check boxes and submits either an upgrade order or a regular
     * order. The reply comes back to the handler and then to payCallback.
     */
    private void pay() {
        if (!ToastUtil.isNetworkAvailable()) {
            ToastUtil.show(XunleiVipPayActivity.this, "当前网络不可用！", Toast.LENGTH_LONG);
        } else {
            if (payway == null) {
                showDialog("请选择支付方式");
            } else {
                // checkboxListener keeps at most one box checked. When none is checked, month
                // keeps its value, but unchecking a box already cleared month if it held that
                // box's duration.
                if (one_btn.isChecked()) {
                    month = 1;
                }
                if (six_btn.isChecked()) {
                    month = 6;
                }
                if (twlve_btn.isChecked()) {
                    month = 12;
                }

                // Held upgrade info overrides the duration: with ret 0, an upgrade order for its
                // day count is submitted; otherwise only a toast is shown.
                if (updateVipInfo != null) {

                    if (updateVipInfo.getRet() == 0) {
                        ToastUtil.showLoading(progressDialog, "正在提交订单...");

                        if(deeManager.getMemberInfo() != null)
                            VipOrderManager.getInstance().submitUpdateOrder(deeManager.getMemberInfo().userid, payway, Integer.parseInt(updateVipInfo.getTdays()), vastype, handler,referfrom);
                    } else {

                        ToastUtil.show(XunleiVipPayActivity.this, "无可升级订单", Toast.LENGTH_SHORT);
                    }
                } else {
                    // month 0 means no duration is selected, so the user is asked to choose one.
                    if (month != 0) {
                        ToastUtil.showLoading(progressDialog, "正在提交订单...");
                        if(deeManager.getMemberInfo() != null)
                            VipOrderManager.getInstance().submitOrder(deeManager.getMemberInfo().userid, payway, month, vastype, handler,referfrom);
                    } else {
                        showDialog("请选择购买时长");
                    }
                }
            }
        }
    }

    CompoundButton.OnCheckedChangeListener checkboxListener  = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Without prices, the change is reverted and a new query started. setChecked called
            // inside this listener does not call it again, because CompoundButton skips listeners
            // while it is already broadcasting. The toast appears only when online, since
            // getPriceInfo shows its own message when offline.
            if (priceInfo == null) {
                buttonView.setChecked(isChecked ? false : true);
                if (ToastUtil.isNetworkAvailable()) {
                    ToastUtil.show(XunleiVipPayActivity.this, "价格获取失败", Toast.LENGTH_SHORT);
                }
                getPriceInfo();
            } else {

                DecimalFormat    df   = new DecimalFormat("###.00");
                Double discpirce= 0.0;
                Map<Integer, Double> itemMa = priceInfo.getPrize();
                // Unchecking the other boxes below runs this listener again for them, so the label
                // ends up reflecting the final box states.
                setDiscountPrice();

                switch (buttonView.getId())
                {
                    case R.id.one_btn:

                        if (isChecked)
                        {
                            // Unchecking the other boxes first runs their branches, which write ￥0
                            // to count and desc; the price written afterwards replaces that, so
                            // this order must be kept.
                            six_btn.setChecked(false);
                            twlve_btn.setChecked(false);
                            one_btn.setTextColor(Color.WHITE);
                            six_btn.setTextColor(0xFFA7A7AF);
                            twlve_btn.setTextColor(0xFFA7A7AF);
                            // The price map is keyed by month count: 1, 6 and 12.
                            count.setText("￥" + itemMa.get(1));

                            if(priceInfo.getDiscount() != null && priceInfo.getDiscount() > 0)
                            {
                                // Original price is the offer divided by the discount, rounded to
                                // two decimals; for example 24 / 0.8 gives 30.0. Without a
                                // positive discount it is the monthly price times the months.
                                discpirce = Double.parseDouble(df.format(itemMa.get(1) / priceInfo.getDiscount()));
                                desc.setText("（原价" + discpirce + "元）");
                            }else{
                                discpirce = priceInfo.getMonthprice() * 1d;
                                desc.setText("（原价" + discpirce + "元）");
                            }

                        } else {
                            // Clears month only while it still holds this box's duration, so
                            // unchecking another box leaves a chosen month alone.
                            if (month == 1)
                                month = 0;

                            one_btn.setTextColor(0xFFA7A7AF);
                            count.setText("￥0");
                            desc.setText("（原价0元）");
                        }
                        break;

                    case R.id.six_btn:

                        if (isChecked)
                        {
                            one_btn.setChecked(false);
                            twlve_btn.setChecked(false);
                            six_btn.setTextColor(Color.WHITE);
                            one_btn.setTextColor(0xFFA7A7AF);
                            twlve_btn.setTextColor(0xFFA7A7AF);
                            count.setText("￥" + itemMa.get(6));


                            if(priceInfo.getDiscount() != null && priceInfo.getDiscount() > 0)
                            {
                                discpirce = Double.parseDouble(df.format(itemMa.get(6) / priceInfo.getDiscount()));
                                desc.setText("（原价" + discpirce + "元）");
                            }else{
                                // For example, a monthly price of 15 gives 90.0.
                                discpirce = priceInfo.getMonthprice() * 6d;
                                desc.setText("（原价" + discpirce + "元）");
                            }
                        } else {

                            if (month == 6)
                                month = 0;

                            six_btn.setTextColor(0xFFA7A7AF);
                            count.setText("￥0");
                            desc.setText("（原价0元）");
                        }
                        break;

                    case R.id.twlve_btn:

                        if (isChecked)
                        {
                            one_btn.setChecked(false);
                            six_btn.setChecked(false);
                            twlve_btn.setTextColor(Color.WHITE);
                            one_btn.setTextColor(0xFFA7A7AF);
                            six_btn.setTextColor(0xFFA7A7AF);
                            count.setText("￥" + itemMa.get(12));
                            if(priceInfo.getDiscount() != null && priceInfo.getDiscount() > 0)
                            {
                                discpirce = Double.parseDouble(df.format(itemMa.get(1)/priceInfo.getDiscount() * 12));
                                desc.setText("（原价" + discpirce + "元）");
                            }else{
                                discpirce = priceInfo.getMonthprice() * 12d;
                                desc.setText("（原价" + discpirce + "元）");
                            }
                        } else {

                            if (month == 12)
                                month = 0;

                            twlve_btn.setTextColor(0xFFA7A7AF);
                            count.setText("￥0");
                            desc.setText("（原价0元）");
                        }
                        break;
                }
            }
        }
    };

    // 0：开通或续费 1：升级
    private int type = -1;
    // 会员类型 3：白金 4：钻石
    private int vastype = -1;
    /**
     * Besides the three payment-way rows and back, the only view registered with this listener is
     * submit_order, which falls through to pay().
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.safe_layout) {

                initPayWay();

            } else if (v.getId() == R.id.wap_layout) {

                payway = "wap";
                wap_layout.setBackgroundResource(R.drawable.payway_bg_press);
                safe_layout.setBackgroundResource(R.drawable.payway_bg_default);
                credit_layout.setBackgroundResource(R.drawable.payway_bg_default);

            } else if(v.getId() == R.id.credit_layout) {
                credit_layout.setBackgroundResource(R.drawable.payway_bg_press);
                wap_layout.setBackgroundResource(R.drawable.payway_bg_default);
                safe_layout.setBackgroundResource(R.drawable.payway_bg_default);
                // Sets payway last, after the row backgrounds are updated.
                payway = "credit";

            } else if (v.getId() == R.id.btnBack) {
                finish();
            } else {
                pay();
            }
        }
    };

    /**
     * @描述: 显示dialog
     * @param message
     */
    private void showDialog(String message) {
        // Builds a one-button message dialog; unlike showCantPayDialog, it does not finish the
        // activity when closed.
        CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(
                this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });

        alertDialogBuilder.show();
    }
}
