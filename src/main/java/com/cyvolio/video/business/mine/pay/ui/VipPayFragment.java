/*
 * Screen for buying or upgrading VIP membership: it requests prices, lets the user pick a duration
 * and a payment way, and submits the order. Price and header data arrive as PreGetVipPriceEvent
 * and VipPriceEvent on the EventBus while the fragment is registered, between onCreate and
 * onDestroy; the order reply goes to the inherited VipOrderEvent handler. A monthly price fills
 * the duration and amount views. An upgrade price hides those views and shows the upgrade layout,
 * and submitOrder chooses startUpgrade or startOrder by which kind of price arrived. On success it
 * opens VipPayResultFragment with the user name, months and payment label.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.pay.data.PayTimeEnum;
import com.cyvolio.video.business.mine.pay.data.PayWayEnum;
import com.cyvolio.video.business.mine.pay.data.PreGetVipPriceEvent;
import com.cyvolio.video.business.mine.pay.data.UpdateVipPricePo;
import com.cyvolio.video.business.mine.pay.data.VipPriceEvent;
import com.cyvolio.video.business.mine.pay.data.VipPricePo;
import com.cyvolio.video.business.mine.pay.manager.VipPayManager;
import com.cyvolio.video.business.mine.pay.manager.VipPriceManager;
import com.cyvolio.video.business.mine.pay.util.PayUtil;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.support.util.NetUtil;

public class VipPayFragment extends AVipPayFragment {

    /** 支付方式前面icon */
    ImageView payLogo;
    /** 标题 */
    TextView titleText;

    // 升级部分
    /** 金额布局 */
    View updateLayout;

    // 时间部分
    /** 时间布局 */
    View timeLayout;
    /** 金额布局 */
    View moneyLayout;
    /** 1个月 */
    CheckBox oneMonthCb;
    /** 6个月 */
    CheckBox sixMonthCb;
    /** 12个月 */
    CheckBox twelveMonthCb;
    /** 12个月hot标记 */
    ImageView hotIcon;
    /** 原价 */
    TextView descText;
    /** 应付金额/云播特惠 */
    TextView payMoneyText;
    /** 金额 */
    TextView countText;
    /**
     * Made visible only once a monthly price arrives.
     */
    TextView cellText;
    /** 支付方式 */
    View safeLayout;
    View wapLayout;
    View creditLayout;
    /** 提交 */
    Button submitButton;


    // view升级部分
    /** 可补升级天数 */
    TextView updateDaysText;
    /** 升级价格 */
    TextView updateMoneyText;
    /** 升级原价 */
    TextView updateDescText;

    private VipPriceManager priceManager;
    /**
     * vipPrice holds the monthly prices and updatePrice the upgrade offer. updatePrice being
     * non-null decides the submit path.
     */
    private VipPricePo vipPrice;
    private UpdateVipPricePo updatePrice;
    private VipPayManager payManager;

    /** 选择的时间 */
    private PayTimeEnum payTime = null;
    private String payTypeDesc;

    /**
     * priceType and promoType come from PreGetVipPriceEvent and are sent with every order. If that
     * event has not arrived, -1 and 0 are sent.
     */
    private int priceType = -1;
    private int promoType = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听事件
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件
        EventBus.unregister(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.open_member_fragment);
    }

    /**
     * 初始化控件属性
     */
    @Override
    public void initViewProperty() {
        setTitle(R.string.open_member_fragment_title);
        // payWay starts null, so this call always selects SAFE and highlights its row. The views
        // must already be bound at this point.
        selectPayWay(PayWayEnum.SAFE);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // When arguments exist but lack referfrom, referFrom becomes null and does not keep
            // the superclass default.
            referFrom = getArguments().getString("referfrom");
        }

        payManager = new VipPayManager();
        priceManager = new VipPriceManager();
        // With no network the screen closes before any price request. Sub-accounts get the
        // unsupported dialog and no price request, so the loading dialog is never shown for them.
        if (!NetUtil.isNetAvailable()) {
            showToast(R.string.net_connect_error);
            super.finish();
            return;
        }

        UserPo user = UserManager.getInstance().getUser();
        if (user != null && user.isSubAccount) {
            priceManager.showUnsupportedDialog(getActivity());
        } else {
            showLoading();
            priceManager.requestPrice(createDataTask((DataTask.DataTaskListener) null), referFrom);
        }
    }

    // 选择时间
    void chooseOneMonth() {
        selectPayTime(PayTimeEnum.ONE_MONTH);
    }

    void chooseSixMonth() {
        selectPayTime(PayTimeEnum.SIX_MONTH);
    }

    void chooseTwelveMonth() {
        selectPayTime(PayTimeEnum.TWLVE_MONTH);
    }

    // 选择支付方式
    void chooseSafePay() {
        selectPayWay(PayWayEnum.SAFE);
    }

    void chooseWapPay() {
        selectPayWay(PayWayEnum.WAP);
    }

    void chooseCreditPay() {
        selectPayWay(PayWayEnum.CREDIT);
    }

    /**
     * 提交生成订单
     */
    void submitOrder() {
        if (!NetUtil.isNetAvailable()) {
            showToast(R.string.net_connect_error);
            return;
        }

        if (payWay == null) {
            showToast("请选择支付方式");
            return;
        }

        // A non-null updatePrice means an upgrade price was received, so the order covers its
        // tdays. Otherwise payTime stays null until the monthly price arrives, and submitting
        // earlier only shows the loading notice.
        if (updatePrice != null) {// 升级部分
            if (updatePrice.ret != 0) {
                showToast("无可升级订单");
            } else {
                showLoading();
                payManager.startUpgrade(createDataTask((DataTask.DataTaskListener) null), payWay, updatePrice.tdays, priceType, referFrom,promoType);
            }
        } else {
            if (payTime == null) {
                showToast("数据加载中，请稍后...");
                return;
            }
            showLoading();
            payManager.startOrder(createDataTask((DataTask.DataTaskListener) null), payWay, payTime, priceType, referFrom,promoType);
        }

    }

    public void onEvent(PreGetVipPriceEvent event) {
        dismissLoading();
        payLogo.setImageResource(event.iconRes);
        titleText.setText(event.title);
        priceType = event.vasType;
        payTypeDesc = event.title;
        promoType = event.actionType;
    }

    // 立即获取VIP价格返回
    public void onEvent(VipPriceEvent event) {
        dismissLoading();
        // Type 0 carries monthly prices and preselects twelve months. Any other type carries an
        // upgrade offer, shown only when its ret is 0. updatePrice is kept either way, so a later
        // submit reports that there is no upgradeable order.
        if (event.type == 0) {// 按月充值
            vipPrice = event.vipPrice;
            cellText.setVisibility(View.VISIBLE);
            selectPayTime(PayTimeEnum.TWLVE_MONTH);
        } else {
            updatePrice = event.updatePrice;
            if (updatePrice.ret == 0) { 
                showUpdatePrice();
            } else {
                showToast("无升级订单");
            }
        }
    }



    /**
     * 选择支付方式
     */
    private void selectPayWay(final PayWayEnum payW) {
        // Only one row is selected at a time, and choosing the current way again changes nothing.
        if (payWay != payW) {
            payWay = payW;

            safeLayout.setSelected(false);
            wapLayout.setSelected(false);
            creditLayout.setSelected(false);

            switch (payWay) {
                case SAFE:
                    safeLayout.setSelected(true);
                    break;
                case WAP:
                    wapLayout.setSelected(true);
                    break;
                case CREDIT:
                    creditLayout.setSelected(true);
                    break;
            }
        }
    }

    /**
     * 选择时间
     */
    private void selectPayTime(final PayTimeEnum p) {
        // All three buttons are reset to grey and the amounts to zero before the choice is
        // applied. With no monthly price loaded, the activity is finished instead.
        if (payTime == p) {
            return;
        }
        payTime = p;

        oneMonthCb.setSelected(false);
        sixMonthCb.setSelected(false);
        twelveMonthCb.setSelected(false);

        oneMonthCb.setTextColor(0xffa7a7af);
        sixMonthCb.setTextColor(0xffa7a7af);
        twelveMonthCb.setTextColor(0xffa7a7af);

        countText.setText("￥0");
        descText.setText("（原价0元）");

        if (vipPrice == null) {
            showToast("价格获取失败，请稍后重试！");

            getActivity().finish();
        } else {
            int month = 1;
            switch (payTime) {
                case ONE_MONTH:
                    month = 1;
                    oneMonthCb.setSelected(true);
                    oneMonthCb.setTextColor(0xffffffff);
                    break;
                case SIX_MONTH:
                    month = 6;
                    sixMonthCb.setSelected(true);
                    sixMonthCb.setTextColor(0xffffffff);
                    break;
                case TWLVE_MONTH:
                    month = 12;
                    twelveMonthCb.setSelected(true);
                    twelveMonthCb.setTextColor(0xffffffff);
                    break;
            }
            // The original price and the promo label show when the price flag is 1 or twelve
            // months is chosen. Example: six months with monthprice 15 shows the prize entry for 6
            // as the amount and an original price of 6 × 15 = 90.
            if (vipPrice.flag == 1 || twelveMonthCb.isSelected()) {
                descText.setVisibility(View.VISIBLE);
                payMoneyText.setText("云播特惠");
            } else {
                descText.setVisibility(View.INVISIBLE);
                payMoneyText.setText("应付金额");
            }
            double bean = vipPrice.prize.get(month);
            countText.setText("￥" + PayUtil.formatPrice(bean));

            double cell = month * vipPrice.monthprice;
            descText.setText(String.format("（原价%s元）", PayUtil.formatPrice(cell)));
        }
    }

    /**
     * 显示升级价格
     */
    private void showUpdatePrice() {
        moneyLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.VISIBLE);

        updateMoneyText.setText("云播特惠:" + updatePrice.price + "元");
        updateDaysText.setText("可补升级天数:" + updatePrice.tdays + "天");
        // With flag 1, the original price is derived from the upgrade price: divided by discount
        // when discount is positive, otherwise scaled by 5/4. Example: price "40" gives 40 / 0.8 =
        // 50 with a discount of 0.8, and 40 × 5 / 4 = 50 with none.
        if (updatePrice.flag == 1) {
            updateDescText.setVisibility(View.VISIBLE);
            double cell = 0;
            if (updatePrice.discount != null && updatePrice.discount.doubleValue() > 0) {
                cell = Double.parseDouble(updatePrice.price) / updatePrice.discount.doubleValue();
            } else {
                cell = Double.parseDouble(updatePrice.price) * 5 / 4;
            }
            updateDescText.setText(String.format("(原价%s元)", PayUtil.formatPrice(cell)));
        } else {
            updateDescText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onPaySuccess() {
        // Months are passed only when a duration was chosen, so the result screen leaves time
        // blank when payTime is null. The payment label drops the first two characters of the
        // title from PreGetVipPriceEvent: a five-character title leaves its last three.
        UserManager.getInstance().refreshUserInfo();

        Bundle bundle = new Bundle();
        bundle.putString("username", UserManager.getInstance().getUser().userName);
        if (payTime != null) {
            bundle.putInt("time", payTime.getMonths());
        }
        bundle.putString("paytype", payTypeDesc.substring(2, payTypeDesc.length()));

        startFragment(VipPayResultFragment.class, bundle);
    }

}
