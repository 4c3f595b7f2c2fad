/*
 * A scrolling membership purchase screen that lists privileges for a member type, offers up to
 * four plans, shows the price line and a submit button, and swaps to a failure or loading layout
 * when needed. The host fills it through updatePrivileges, then setPlans for plan choice or
 * showUpgradeResult for an upgrade quote. Slot clicks mark one PaymentPlan selected and redraw the
 * price, and submit opens login or reports the chosen months through the PaymentCallback. The slot
 * fields, currentPlan, amount and useUpgradePlans are shared by binding, clicks and price math.
 * showUpgradeResult formats updateTitle, which only updatePrivileges in update mode assigns.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.frame.settings.HelpActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.ui.LoginActivity;
import com.cyvolio.cloud.member.pay.model.PaymentPlan;
import com.cyvolio.cloud.device.DensityUtil;

import java.util.ArrayList;

/**
 * A single onClick serves retry, submit, the service agreement and all four plan slots, told apart
 * by view id.
 */
public class PaymentView extends ScrollView implements View.OnClickListener {
	public static final String HELP_URL = "http://m.helpsite.example/ios_page/publish/vip_help/index.html";
	/**
	 * TYPE_RENEW, TYPE_OPEN and TYPE_UPGRADE are matched against the memberType argument of
	 * setPlans to pick the submit text, not against the memberType field.
	 */
	public static final int TYPE_RENEW = 1;// 续费类型
	public static final int TYPE_OPEN = 2;// 开通类型
	public static final int TYPE_UPGRADE = 3;
	/**
	 * Value 0, the first case of the member type switch in updatePrivileges; the other cases there
	 * use bare numbers.
	 */
	private static final int MEMBER_TYPE_DIAMOND = 0;// 钻石会员
	private TextView memberPrivilege;
	private ImageView privilegeOneImg;
	private TextView privilegeOneText, tipOne;
	private ImageView privilegeTwoImg;
	private TextView privilegeTwoText;
	private TextView tipTwo;
	private ImageView privilegeThreeImg;
	private TextView privilegeThreeText;
	private TextView tipThree;
	private ImageView privilegeFourImg;
	private TextView privilegeFourText;
	private TextView tipFour;
	private TextView selectName; // 套餐选择文字、续费信息文字
	private RelativeLayout upgradeLayout; // 用来显示升级信息的父布局
	private TextView validity; // 文字：会员有效期
	private TextView validityDays; // 文字：天数
	private ViewGroup setSelectGroup; // 可选套餐的父布局
	private RelativeLayout setOneLayout;
	private TextView setOneName, setOnePrice, setOneMonth;
	private ImageView setOneSelected;
	private TextView dividerOne, setOneSave, setTwoSave, setThreeSave, setFourSave;
	private RelativeLayout setTwoLayout;
	private TextView setTwoName, setTwoPrice, setTwoMonth;
	private ImageView setTwoSelected;
	private TextView dividerTwo;
	private RelativeLayout setThreeLayout;
	private TextView setThreeName, setThreePrice, setThreeMonth;
	private ImageView setThreeSelected;
	private TextView dividerThree;
	private RelativeLayout setFourLayout;
	private TextView setFourName, setFourPrice, setFourMonth;
	private ImageView setFourSelected;

	/**
	 * selectedPlan holds slot one's plan and the others hold slots two to four. A field stays null
	 * when its slot is hidden, and a slot click replaces it with the entry at the same index of
	 * upgradePlans or renewPlans.
	 */
	private PaymentPlan selectedPlan, secondPlan, thirdPlan, fourthPlan;

	/**
	 * The list last passed to setPlans; slots are bound from its first four entries.
	 */
	private ArrayList<PaymentPlan> plans;// 套餐
	private RelativeLayout protocolLayout; // 协议的父布局

	private View failedView, loadingLayout;// 加载失败界面、加载中界面
	private RelativeLayout retryLayout; // 加载失败的重试按钮布局
	private PaymentOnlineActivity.PaymentCallback retryListener; // 重试和提交按钮的点击回调接口

	private RelativeLayout submitLayout;
	private TextView submitText, payAmountText;
	private ImageView submitProgressImg, progressImg;
	private String updateTitle;

	/**
	 * Tracks whether submitLayout is clickable; enableSubmit and disableSubmit set the two
	 * together.
	 */
	private boolean submitEnabled = true;// 提交按钮是否可用
	/**
	 * Set by updatePrivileges; it chooses the selectName text and makes submit report -1 instead
	 * of plan months.
	 */
	private boolean updateMode = false;// 是否为升级
	/**
	 * Plan whose months submit reports; null until setPlans finds a defaultSelected plan or a slot
	 * is clicked.
	 */
	private PaymentPlan currentPlan;
	private Context context;
	private View rootView;
	/**
	 * Base amount per month from setPlans; calculateSaving multiplies it by a plan's months to get
	 * the undiscounted total.
	 */
	private double amount;
	private PaymentOnlineActivity.InitListener initListener;
	/**
	 * Picks which list slot clicks read from. setPlans refills only the list matching this flag
	 * and leaves the other as it was.
	 */
	private boolean useUpgradePlans; // 是否使用升级的套餐
	private ArrayList<PaymentPlan> upgradePlans = new ArrayList<PaymentPlan>(); // 可选套餐集合--升级
	private ArrayList<PaymentPlan> renewPlans = new ArrayList<PaymentPlan>(); // 可选套餐集合--续费
	private int memberType;

	// 初始化
	public PaymentView(Context context) {
		// All three constructors store the context and inflate at once, so every view field is set
		// before any public method can run.
		super(context);
		this.context = context;
		initViews();
	}

	// 初始化
	public PaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	// 初始化
	public PaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	// 初始化回调监听
	public void setInitListener(PaymentOnlineActivity.InitListener initListener) {
		// onInit fires right away with initLeft when a listener is given; a null listener is
		// stored and nothing is called.
		this.initListener = initListener;
		if (initListener != null)
			initListener.onInit(PaymentOnlineActivity.InitType.initLeft);
	}

	// 重试与提交的回调监听
	public void setRetryListener(PaymentOnlineActivity.PaymentCallback retryListener) {
		this.retryListener = retryListener;
	}

	/**
	 * 界面初始化逻辑
	 */
	@SuppressLint("InflateParams")
	private final void initViews() {
		setVerticalScrollBarEnabled(false);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to this
		// ScrollView, which is why the later lookups can call findViewById on the view itself.
		rootView = inflater.inflate(R.layout.payment_view_layout, this);

		memberPrivilege = (TextView) rootView.findViewById(R.id.tv_member_privilege);
		privilegeOneImg = (ImageView) rootView.findViewById(R.id.member_privilege_one_img);
		privilegeOneText = (TextView) rootView.findViewById(R.id.member_privilege_one_tv);
		tipOne = (TextView) rootView.findViewById(R.id.member_tip_one_tv);

		privilegeTwoImg = (ImageView) rootView.findViewById(R.id.member_privilege_two_img);
		privilegeTwoText = (TextView) rootView.findViewById(R.id.member_privilege_two_tv);
		tipTwo = (TextView) rootView.findViewById(R.id.member_tip_two_tv);

		privilegeThreeImg = (ImageView) rootView.findViewById(R.id.member_privilege_three_img);
		privilegeThreeText = (TextView) rootView.findViewById(R.id.member_privilege_three_tv);
		tipThree = (TextView) rootView.findViewById(R.id.member_tip_three_tv);

		privilegeFourImg = (ImageView) rootView.findViewById(R.id.member_privilege_four_img);
		privilegeFourText = (TextView) rootView.findViewById(R.id.member_privilege_four_tv);
		tipFour = (TextView) rootView.findViewById(R.id.member_tip_four_tv);

		selectName = (TextView) findViewById(R.id.tv_set_select_name);
		upgradeLayout = (RelativeLayout) findViewById(R.id.rl_upgread_layout);
		validity = (TextView) findViewById(R.id.validity);
		validityDays = (TextView) findViewById(R.id.validity_days);

		// 第一个套餐组件
		setSelectGroup = (ViewGroup) findViewById(R.id.rl_set_select);

		setOneLayout = (RelativeLayout) findViewById(R.id.rl_set_one);
		// Every slot layout reuses the same child ids, so these lookups are scoped to the slot's
		// own layout; searching from the root would return slot one's children every time.
		setOneName = (TextView) setOneLayout.findViewById(R.id.tv_set_name);
		setOnePrice = (TextView) setOneLayout.findViewById(R.id.tv_set_price);
		setOneMonth = (TextView) setOneLayout.findViewById(R.id.tv_set_month);
		setOneSelected = (ImageView) setOneLayout.findViewById(R.id.iv_set_selected);
		// Dividers sit outside the slot layouts, so they are found from the root.
		dividerOne = (TextView) findViewById(R.id.tv_divider_one);
		setOneSave = (TextView) setOneLayout.findViewById(R.id.save_text);
		setOneLayout.setOnClickListener(this);

		// 第二个套餐组件
		setTwoLayout = (RelativeLayout) findViewById(R.id.rl_set_two);
		setTwoName = (TextView) setTwoLayout.findViewById(R.id.tv_set_name);
		setTwoPrice = (TextView) setTwoLayout.findViewById(R.id.tv_set_price);
		setTwoMonth = (TextView) setTwoLayout.findViewById(R.id.tv_set_month);
		setTwoSelected = (ImageView) setTwoLayout.findViewById(R.id.iv_set_selected);
		dividerTwo = (TextView) findViewById(R.id.tv_divider_two);
		setTwoSave = (TextView) setTwoLayout.findViewById(R.id.save_text);
		setTwoLayout.setOnClickListener(this);

		// 第三个套餐组件
		setThreeLayout = (RelativeLayout) findViewById(R.id.rl_set_three);
		setThreeName = (TextView) setThreeLayout.findViewById(R.id.tv_set_name);
		setThreePrice = (TextView) setThreeLayout.findViewById(R.id.tv_set_price);
		setThreeMonth = (TextView) setThreeLayout.findViewById(R.id.tv_set_month);
		setThreeSelected = (ImageView) setThreeLayout.findViewById(R.id.iv_set_selected);
		dividerThree = (TextView) findViewById(R.id.tv_divider_three);
		setThreeSave = (TextView) setThreeLayout.findViewById(R.id.save_text);
		setThreeLayout.setOnClickListener(this);

		// 第四个套餐
		setFourLayout = (RelativeLayout) findViewById(R.id.rl_set_four);
		setFourName = (TextView) setFourLayout.findViewById(R.id.tv_set_name);
		setFourPrice = (TextView) setFourLayout.findViewById(R.id.tv_set_price);
		setFourMonth = (TextView) setFourLayout.findViewById(R.id.tv_set_month);
		setFourSelected = (ImageView) setFourLayout.findViewById(R.id.iv_set_selected);
		setFourSave = (TextView) setFourLayout.findViewById(R.id.save_text);
		setFourLayout.setOnClickListener(this);
		// 加载失败界面
		failedView = findViewById(R.id.failed_get_data);
		// The retry button is looked up inside the failure layout, and its click goes to onClick
		// like the others.
		retryLayout = (RelativeLayout) failedView.findViewById(R.id.rl_retry);
		retryLayout.setOnClickListener(this);

		// 加载中界面
		loadingLayout = findViewById(R.id.get_pay_data_loading_layout);
		payAmountText = (TextView) findViewById(R.id.tv_pay_amount);

		submitLayout = (RelativeLayout) findViewById(R.id.rl_submit_btn);
		submitLayout.setOnClickListener(this);
		submitText = (TextView) findViewById(R.id.tv_buttom);
		submitProgressImg = (ImageView) findViewById(R.id.iv_buttom_progress);

		protocolLayout = (RelativeLayout) findViewById(R.id.ll_vip_server_protocal);
		protocolLayout.setOnClickListener(this);
		if (initListener != null)
			initListener.onInit(PaymentOnlineActivity.InitType.initLeft);
		// Uses the same id as submitProgressImg, so both fields point to the one progress image
		// that showProgress and hideProgress toggle.
		progressImg = (ImageView) findViewById(R.id.iv_buttom_progress);
	}

	/**
	 * 根据传过来的参数类型调整页面
	 * 
	 * @param update
	 *            是否为升级
	 * @param memberType
	 *            会员类型
	 */
	public void updatePrivileges(boolean update, int memberType) {
		// Each case sets the heading and the icon and text of all four privileges for its type. A
		// type with no case leaves the privilege rows as they were and sets an empty heading.
		updateMode = update;
		this.memberType = memberType;
		String title = "";
		switch (this.memberType) {
		case MEMBER_TYPE_DIAMOND:
			// updateTitle is assigned only in update mode and only by cases that have this branch;
			// selectName and showUpgradeResult read it later.
			if (updateMode) {
				updateTitle = getResString(R.string.update_title_for_diamond);
			}
			title = getResString(R.string.diamond_member_privilege);
			privilegeOneImg.setImageResource(R.drawable.ac_download);
			privilegeOneText.setText(getResString(R.string.ac_download));

			privilegeTwoImg.setImageResource(R.drawable.syn_play);
			privilegeTwoText.setText(getResString(R.string.syn_play));
			// Tip texts are fixed literals and are only ever set, never cleared, so a tip set for
			// one type stays visible after switching to a type that leaves it alone.
			tipTwo.setText("(不限时)");

			privilegeThreeImg.setImageResource(R.drawable.diamond);
			privilegeThreeText.setText(getResString(R.string.diamond));

			privilegeFourImg.setImageResource(R.drawable.accel_service);
			privilegeFourText.setText(getResString(R.string.accel_service));
			tipFour.setText("(不限时)");
			break;
		case 2:
			title = getResString(R.string.member_privilege);
			privilegeOneImg.setImageResource(R.drawable.ac_download);
			privilegeOneText.setText(getResString(R.string.ac_download));

			privilegeTwoImg.setImageResource(R.drawable.syn_play);
			privilegeTwoText.setText(getResString(R.string.syn_play));
			tipTwo.setText("(5小时/月)");

			privilegeThreeImg.setImageResource(R.drawable.ac_upgrage);
			privilegeThreeText.setText(getResString(R.string.ac_upgrade));

			privilegeFourImg.setImageResource(R.drawable.sp_nickname);
			privilegeFourText.setText(getResString(R.string.sp_nickname));
			break;
		case 3:
			if (updateMode) {
				updateTitle = getResString(R.string.update_vip);
			}
			title = getResString(R.string.platinum_member_privilege);
			privilegeOneImg.setImageResource(R.drawable.ac_download);
			privilegeOneText.setText(getResString(R.string.ac_download));

			privilegeTwoImg.setImageResource(R.drawable.syn_play);
			privilegeTwoText.setText(getResString(R.string.syn_play));
			tipTwo.setText("(不限时长)");

			privilegeThreeImg.setImageResource(R.drawable.rob_privilege);
			privilegeThreeText.setText(getResString(R.string.rob_privilege));

			privilegeFourImg.setImageResource(R.drawable.big_save);
			privilegeFourText.setText(getResString(R.string.big_save));
			break;
		case 5:
			if (updateMode) {
				updateTitle = getResString(R.string.update_title_for_svip);
			}
			title = getResString(R.string.svip_member_privilege);
			privilegeOneImg.setImageResource(R.drawable.ac_download);
			privilegeOneText.setText(getResString(R.string.ac_download));

			privilegeTwoImg.setImageResource(R.drawable.syn_play);
			privilegeTwoText.setText(getResString(R.string.syn_play));
			tipTwo.setText("(不限时长)");

			privilegeThreeImg.setImageResource(R.drawable.accel_service);
			privilegeThreeText.setText(getResString(R.string.accel_service));
			tipThree.setText("(提高带宽)");

			privilegeFourImg.setImageResource(R.drawable.diamond);
			privilegeFourText.setText(getResString(R.string.diamond));
			break;
		case 10:
			if (updateMode) {
				updateTitle = getResString(R.string.update_vip_diamond);
			}
			title = getResString(R.string.platinum_diamond_member_privilege);
			privilegeOneImg.setImageResource(R.drawable.ac_download);
			privilegeOneText.setText(getResString(R.string.ac_download));

			privilegeTwoImg.setImageResource(R.drawable.syn_play);
			privilegeTwoText.setText(getResString(R.string.syn_play));
			tipTwo.setText("(不限时长)");

			privilegeThreeImg.setImageResource(R.drawable.rob_privilege);
			privilegeThreeText.setText(getResString(R.string.rob_privilege));

			privilegeFourImg.setImageResource(R.drawable.big_save);
			privilegeFourText.setText(getResString(R.string.big_save));
			break;
		}
		memberPrivilege.setText(title);
		// In update mode the plan heading shows updateTitle; otherwise it shows the generic plan
		// selection string.
		if (updateMode) {
			selectName.setText(updateTitle);
		} else {
			selectName.setText(getResString(R.string.set_select));
		}
	}

	@Override
	public void onClick(View v) {
		// Retry only calls onStart on the callback; reloading and the later setPlans call are left
		// to the host.
		switch (v.getId()) {
		case R.id.rl_retry: // 加载失败的重试按钮
			if (retryListener != null)
				retryListener.onStart();
			break;
		case R.id.rl_submit_btn: // 立即开通/续费按钮
			// 立即充值
			if (!LoginManager.getInstance().isLoggedIn()) {
				// 登陆
				final Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("login_type", 1);
				context.startActivity(intent);
			} else {
				// The button is made clickable again before the callback, and the host may call
				// disableSubmit while it works.
				enableSubmit();
				if (retryListener != null) {
					// Reports the months of the current plan, or -1 in update mode or when nothing
					// is current. Example: a 12-month plan selected outside update mode gives
					// onStateChanged(12).
					retryListener.onStateChanged(!updateMode && currentPlan != null ? currentPlan.months : -1);
				}
			}
			break;
		case R.id.ll_vip_server_protocal:
			HelpActivity.start(context, HELP_URL, getResources().getString(R.string.member_service_agreement));
			break;
		case R.id.rl_set_one: {
			// The slot reads index 0 of the list chosen by useUpgradePlans, not this.plans; get
			// throws if that list is empty.
			if (useUpgradePlans) {
				selectedPlan = upgradePlans.get(0);
			} else {
				selectedPlan = renewPlans.get(0);
			}
			// Clicking a slot that is already selected does nothing. Otherwise this slot is
			// selected, the rest are cleared, and the price is redrawn.
			if (selectedPlan != null && !(selectedPlan.selected)) {
				currentPlan = selectedPlan;
				setPlanSelected(selectedPlan, setOneSelected, true);
				// 其余均不选中
				setPlanSelected(secondPlan, setTwoSelected, false);

				setPlanSelected(thirdPlan, setThreeSelected, false);

				setPlanSelected(fourthPlan, setFourSelected, false);
				updatePriceText(selectedPlan);
			}
			break;
		}
		case R.id.rl_set_two: {
			if (useUpgradePlans) {
				// Index 1 must exist in the chosen list; the same rule holds for indexes 2 and 3
				// in the next two cases.
				secondPlan = upgradePlans.get(1);
			} else {
				secondPlan = renewPlans.get(1);
			}
			if (secondPlan != null && !(secondPlan.selected)) {
				currentPlan = secondPlan;
				setPlanSelected(selectedPlan, setOneSelected, false);
				// 第二个选中
				setPlanSelected(secondPlan, setTwoSelected, true);

				setPlanSelected(thirdPlan, setThreeSelected, false);

				setPlanSelected(fourthPlan, setFourSelected, false);
				updatePriceText(secondPlan);
			}
			break;
		}
		case R.id.rl_set_three: {
			if (useUpgradePlans) {
				thirdPlan = upgradePlans.get(2);
			} else {
				thirdPlan = renewPlans.get(2);
			}
			if (thirdPlan != null && !(thirdPlan.selected)) {
				currentPlan = thirdPlan;
				// 第1个不选中
				setPlanSelected(selectedPlan, setOneSelected, false);
				// 第2个不选中
				setPlanSelected(secondPlan, setTwoSelected, false);
				// 第3个选中
				setPlanSelected(thirdPlan, setThreeSelected, true);

				setPlanSelected(fourthPlan, setFourSelected, false);
				updatePriceText(thirdPlan);
			}
			break;
		}
		case R.id.rl_set_four: {
			if (useUpgradePlans) {
				fourthPlan = upgradePlans.get(3);
			} else {
				fourthPlan = renewPlans.get(3);
			}
			if (fourthPlan != null && !(fourthPlan.selected)) {
				currentPlan = fourthPlan;
				// 第1个不选中
				setPlanSelected(selectedPlan, setOneSelected, false);
				// 第2个不选中
				setPlanSelected(secondPlan, setTwoSelected, false);
				// 第3个不选中
				setPlanSelected(thirdPlan, setThreeSelected, false);
				// 第4个选中
				setPlanSelected(fourthPlan, setFourSelected, true);
				updatePriceText(fourthPlan);
			}
			break;
		}
		}
	}

	/**
	 * A null plan is skipped, so hidden slots keep their icons; for a real plan the model flag and
	 * the icon change together.
	 */
	private void setPlanSelected(PaymentPlan plan, ImageView selectedImg, boolean seleted) {
		if (plan != null) {
			plan.selected = seleted;
			selectedImg.setImageResource(seleted ? R.drawable.set_seleted : R.drawable.set_unseleted);
		}
	}

	/**
	 * The plan must be non-null, because calculateSaving reads its months and price. Example:
	 * amount 15, 12 months, price "150" gives a saving of "30", so the longer format takes both
	 * price and saving. A saving of "0" uses the plain format.
	 */
	private void updatePriceText(PaymentPlan plan) {
		String saving = calculateSaving(plan);
		String resultStr = "";
		if (saving.equals("0")) {
			resultStr = String.format(getResources().getString(R.string.pay_amount_format), plan.price);
		} else {
			resultStr = String.format(getResources().getString(R.string.pay_amount_format_one), plan.price, saving);
		}
		if ((!plan.price.equals(saving)) && plan.price.contains(saving)) {
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
		// The price is highlighted at its first occurrence in the formatted text, so the format
		// must contain the price string verbatim.
		highlightText(builder, resultStr, plan.price, "#ea4316", false);
		payAmountText.setText(builder);
	}

	private String calculateSaving(PaymentPlan plan) {
		// Rounds amount times months minus the parsed price and returns it as a string. Example:
		// amount 20, 3 months, price "58" gives 60 - 58 = 2, so "2". A price above the full total
		// gives a negative string, and a non-numeric price makes Float.valueOf throw
		// NumberFormatException.
		return String.valueOf(Math.round(amount * plan.months - Float.valueOf(plan.price)));
	}

	/**
	 * Applies colour, a 17 dip size converted with the display density, and normal style to one
	 * occurrence of hintText: the first, or the last when isLastIndex is true. If hintText is
	 * absent, indexOf returns -1 and setSpan rejects the range.
	 */
	private void highlightText(SpannableStringBuilder builder, String content, String hintText, String colorStr,
			boolean isLastIndex) {
		int startIndex = 0;
		if (isLastIndex)
			startIndex = content.lastIndexOf(hintText);
		else
			startIndex = content.indexOf(hintText);
		// ForegroundColorSpan
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), startIndex, startIndex + hintText.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// AbsoluteSizeSpan
		builder.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dipToPx(17f, getResources().getDisplayMetrics().density)),
				startIndex, startIndex + hintText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// StyleSpan
		builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndex, startIndex + hintText.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

	}

	/**
	 * 激活提交按钮
	 */
	public void enableSubmit() {
		submitEnabled = true;
		submitLayout.setClickable(true);
	}

	/**
	 * 已登录时禁用提交按钮
	 */
	public void disableSubmit() {
		// Only a logged-in user's button is disabled, so a logged-out user can still tap it and
		// reach the login screen.
		if (LoginManager.getInstance().isLoggedIn()) {
			submitEnabled = false;
			submitLayout.setClickable(false);
		}
	}

	/**
	 * 提交按钮是否可用
	 */
	public boolean isSubmitEnabled() {
		return submitEnabled;
	}

	private String getResString(int id) {
		return getContext().getString(id);
	}

	/**
	 * 展示升级逻辑
	 */
	public void showUpgradeResult(String validity, int validityDays, double upgradePrice, boolean forceUpgrade) {
		// An empty or null validity shows the failure layout and hides the upgrade details,
		// submit, price and agreement. forceUpgrade is not read.
		if (TextUtils.isEmpty(validity)) {
			failedView.setVisibility(View.VISIBLE);
			upgradeLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.GONE);
			payAmountText.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.GONE);
		} else {
			failedView.setVisibility(View.GONE);
			upgradeLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.VISIBLE);
			payAmountText.setVisibility(View.VISIBLE);
			protocolLayout.setVisibility(View.VISIBLE);
			protocolLayout.setVisibility(View.VISIBLE);
			this.validity.setText(validity);
			// updateTitle must already be set by updatePrivileges in update mode. The day count is
			// highlighted at its first occurrence, so with validityDays 30 the first "30" in the
			// text is styled, even if it sits inside the title.
			String resultStr = String.format(getResString(R.string.pay_amount_format_three), updateTitle, validityDays);
			SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
			highlightText(builder, resultStr, String.valueOf(validityDays), "#ff943d", false);
			this.validityDays.setText(builder);
			String priceStr = String.format(getResString(R.string.pay_amount_format_two), upgradePrice);
			SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceStr);
			// String.valueOf on the double gives forms like "12.5" or "12.0", and the highlight
			// needs that exact text to appear in the formatted price string.
			highlightText(priceBuilder, priceStr, String.valueOf(upgradePrice), "#ea4316", false);
			payAmountText.setText(priceBuilder);
			// Sets the upgrade label on the submit button, which setPlans changes back only for
			// the member types it handles.
			submitText.setText(getResString(R.string.upgrade_now));
		}
	}

	public void setPlans(int memberType, double amount, ArrayList<PaymentPlan> plans, boolean forceUpgrade,
			boolean useUpgradePlans) {
		// The memberType argument here only picks the submit text; the memberType field set by
		// updatePrivileges is not changed.
		this.amount = amount;
		this.useUpgradePlans = useUpgradePlans;
		if (useUpgradePlans) {
			// The matching list is emptied and refilled from plans, so slot clicks read the same
			// entries the slots were bound from.
			if (!ListUtil.isEmpty(upgradePlans)) {
				upgradePlans.clear();
			}
			upgradePlans.addAll(plans);
		} else {
			if (!ListUtil.isEmpty(renewPlans)) {
				renewPlans.clear();
			}
			renewPlans.addAll(plans);
		}
		// The plan path never shows upgrade details; showUpgradeResult is the only place that
		// makes them visible.
		upgradeLayout.setVisibility(View.GONE);
		// A member type with no case here keeps whatever submit text was set before.
		switch (memberType) {
		case TYPE_RENEW:
		case TYPE_UPGRADE:
		case 4:
			submitText.setText(getResString(R.string.upgrade_renew));
			break;
		case TYPE_OPEN:
			submitText.setText(getResString(R.string.upgrade_open));
			break;
		}
		this.plans = plans;
		// With no plans, or when forceUpgrade is true, the failure layout replaces the plan area
		// and the method returns before the slot fields are reset.
		if (ListUtil.isEmpty(this.plans) || forceUpgrade) {
			failedView.setVisibility(View.VISIBLE);
			setSelectGroup.setVisibility(View.GONE);
			submitLayout.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.GONE);
			payAmountText.setVisibility(View.GONE);
			return;// 没有可用套餐时显示加载失败布局
		}
		failedView.setVisibility(View.GONE);
		setSelectGroup.setVisibility(View.VISIBLE);

		submitLayout.setVisibility(View.VISIBLE);
		protocolLayout.setVisibility(View.VISIBLE);
		payAmountText.setVisibility(View.VISIBLE);

		// 动态调整套餐的个数
		selectedPlan = secondPlan = thirdPlan = fourthPlan = currentPlan = null;
		int size = this.plans.size();
		// Up to four slots are bound in list order. A list longer than four shows its first four.
		switch (Math.min(size, 4)) {
		case 1:
			selectedPlan = this.plans.get(0);
			// With one plan, all three dividers are hidden.
			bindPlanView(selectedPlan, setOneName, setOnePrice, setOneMonth, setOneSave, setOneSelected);
			setOneLayout.setVisibility(View.VISIBLE);
			setTwoLayout.setVisibility(View.GONE);
			setThreeLayout.setVisibility(View.GONE);
			setFourLayout.setVisibility(View.GONE);
			dividerOne.setVisibility(View.GONE);
			dividerTwo.setVisibility(View.GONE);
			dividerThree.setVisibility(View.GONE);
			break;
		case 2:
			selectedPlan = this.plans.get(0);
			secondPlan = this.plans.get(1);
			bindPlanView(selectedPlan, setOneName, setOnePrice, setOneMonth, setOneSave, setOneSelected);
			bindPlanView(secondPlan, setTwoName, setTwoPrice, setTwoMonth, setTwoSave, setTwoSelected);
			setOneLayout.setVisibility(View.VISIBLE);
			setTwoLayout.setVisibility(View.VISIBLE);
			setThreeLayout.setVisibility(View.GONE);
			setFourLayout.setVisibility(View.GONE);
			dividerOne.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.GONE);
			dividerThree.setVisibility(View.GONE);
			break;
		case 3:
			selectedPlan = this.plans.get(0);
			secondPlan = this.plans.get(1);
			thirdPlan = this.plans.get(2);
			bindPlanView(selectedPlan, setOneName, setOnePrice, setOneMonth, setOneSave, setOneSelected);
			bindPlanView(secondPlan, setTwoName, setTwoPrice, setTwoMonth, setTwoSave, setTwoSelected);
			bindPlanView(thirdPlan, setThreeName, setThreePrice, setThreeMonth, setThreeSave, setThreeSelected);
			setOneLayout.setVisibility(View.VISIBLE);
			setTwoLayout.setVisibility(View.VISIBLE);
			setThreeLayout.setVisibility(View.VISIBLE);
			setFourLayout.setVisibility(View.GONE);
			dividerOne.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.VISIBLE);
			dividerThree.setVisibility(View.GONE);
			break;
		case 4:
			selectedPlan = this.plans.get(0);
			secondPlan = this.plans.get(1);
			thirdPlan = this.plans.get(2);
			fourthPlan = this.plans.get(3);
			bindPlanView(selectedPlan, setOneName, setOnePrice, setOneMonth, setOneSave, setOneSelected);
			bindPlanView(secondPlan, setTwoName, setTwoPrice, setTwoMonth, setTwoSave, setTwoSelected);
			bindPlanView(thirdPlan, setThreeName, setThreePrice, setThreeMonth, setThreeSave, setThreeSelected);
			bindPlanView(fourthPlan, setFourName, setFourPrice, setFourMonth, setFourSave, setFourSelected);
			setOneLayout.setVisibility(View.VISIBLE);
			setTwoLayout.setVisibility(View.VISIBLE);
			setThreeLayout.setVisibility(View.VISIBLE);
			setFourLayout.setVisibility(View.VISIBLE);
			dividerOne.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.VISIBLE);
			dividerThree.setVisibility(View.VISIBLE);
			break;
		// Not reached: the list has at least one entry here, and the size is capped at 4.
		default:
			break;
		}
		// currentPlan and the slot fields are cleared before binding. When no bound plan has
		// defaultSelected, currentPlan stays null and the price falls back to the first slot.
		if (null != selectedPlan && selectedPlan.defaultSelected) {
			currentPlan = selectedPlan;
		} else if (null != secondPlan && secondPlan.defaultSelected) {
			currentPlan = secondPlan;

		} else if (null != thirdPlan && thirdPlan.defaultSelected) {
			currentPlan = thirdPlan;

		} else if (null != fourthPlan && fourthPlan.defaultSelected) {
			currentPlan = fourthPlan;

		}
		if (currentPlan != null) {
			updatePriceText(currentPlan);
		} else {
			// No default plan: slot one's price is shown, but currentPlan stays null, so submit
			// reports -1 until a slot is clicked.
			updatePriceText(selectedPlan);
		}
	}

	/**
	 * Fills one slot. priceType 0 shows price with one format; any other value shows displayPrice
	 * with the second format.
	 */
	private void bindPlanView(PaymentPlan plan, TextView nameText, TextView priceText, TextView monthText,
			TextView saveText, ImageView selectedImg) {
		nameText.setText(String.format(getResString(R.string.set_name_type), plan.name));
		priceText.setText(String.format(
				getResString(plan.priceType == 0 ? R.string.set_price_type_one : R.string.set_price_type_two),
				plan.priceType == 0 ? plan.price : plan.displayPrice));
		monthText.setText(String.format(getResString(R.string.set_months), plan.months));
		String calculateSaving = calculateSaving(plan);
		// The saving badge shows only for 12-month plans with a non-zero saving. Example: amount
		// 10, 12 months, price "100" gives a badge with "20".
		if (!"0".equals(calculateSaving) && plan.months == 12) {
			saveText.setVisibility(View.VISIBLE);
			saveText.setText(getContext().getString(R.string.pay_item_save, calculateSaving(plan)));
		} else {
			saveText.setVisibility(View.GONE);
		}
		// Only the icon follows defaultSelected. The selected flag that onClick checks is left as
		// the plan object holds it.
		selectedImg.setImageResource(plan.defaultSelected ? R.drawable.set_seleted : R.drawable.set_unseleted);
	}

	public void showProgress() {
		// Toggles the image shared with submitProgressImg.
		progressImg.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressImg.setVisibility(View.GONE);
	}

	public void showLoading() {
		// Only the loading layout is shown; the other areas keep their visibility, so the loading
		// layout appears along with them.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the plan choices, submit, price and agreement but leaves the failure and upgrade
	 * layouts as they are.
	 */
	public void hideSubmitArea() {
		setSelectGroup.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);
		payAmountText.setVisibility(View.GONE);
		protocolLayout.setVisibility(View.GONE);
	}
}
