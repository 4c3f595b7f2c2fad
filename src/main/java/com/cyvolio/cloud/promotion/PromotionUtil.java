/*
 * Static helpers that keep promotion state in two SharedPreferences files and act on it. The first
 * file holds the joined promotion type, the activation code details, the per-promotion notify
 * switches, the g value and the double_eleven URL. The second file holds the main-page promotion
 * list text and targets, plus its notify flag and request-success flag. Setters commit
 * synchronously and return or ignore commit's result, while getters fall back to fixed defaults.
 * notifyPromotion, openPromotionPage and isNeedShowPromotionEntry read the stored type and code to
 * choose a dialog, a page or entry visibility. The parse methods turn server JSON into
 * PromotionSettings, PromotionCodeInfo and PromotionItem objects.
 */
package com.cyvolio.cloud.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.util.ImageButtonDialogActivity;
import com.cyvolio.cloud.web.WebLauncher;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionUtil {

	private static final String TAG = PromotionUtil.class.getSimpleName();

	/**
	 * Preferences file for every KEY_ constant from KEY_ACTIVATION to KEY_ELEVEN_URL; the list
	 * keys further down live in PROMOTION_LIST_PREFS_NAME instead.
	 */
	private static final String PREFS_NAME = "com.cyvolio.cloud.promotion.2.11";
	private static final String KEY_ACTIVATION = "promotion_activation";// 当前参与的活动类型
	private static final String KEY_ACTIVATION_CODE = "promotion_activation_code";// 激活码
	private static final String KEY_ACTIVATION_PREFIX = "promotion_activation_prefix";// 激活码前缀
	private static final String KEY_ACTIVATION_CODE_PERIOD = "promotion_activation_code_period";// 激活码有效期
	private static final String KEY_ACTIVATION_CODE_TYPE = "promotion_activation_code_type";// 激活码活动类型
	private static final String KEY_CODE_NOTIFY_TITLE = "promotion_code_notify_title";// 激活码提示窗口标题
	private static final String KEY_CODE_NOTIFY_DETAIL = "promotion_code_notify_detail";// 激活码提示窗口内容
	
	/**
	 * All three switches are read with a default of true, so a promotion keeps prompting until
	 * setPromotionHasNotify stores false.
	 */
	private static final String KEY_CODE_NOTIFY = "promotion_code_notify";//* 激活码提示开关,默认提示
	private static final String KEY_DATA_NOTIFY = "promotion_data_notify";//* 赠送流量提示开关,默认提示
	private static final String KEY_ELEVEN_NOTIFY = "promotion_eleven_notify";//* 双十一提示开关,默认提示

	/**
	 * Values already saved sit under this exact key string, so editing the literal would leave
	 * them unreadable.
	 */
	private static final String KEY_DATA_G = "prmotion_data_g";
	private static final String KEY_ELEVEN_URL = "promotion_eleven_url";
	
	/**
	 * Read by parseActivationCodeInfo in order: a to activationCode, b to info, c to period, d to
	 * status, e to codeType and f to prefix.
	 */
	private static final String JSON_KEY_A = "a";
	private static final String JSON_KEY_B = "b";
	private static final String JSON_KEY_C = "c";
	private static final String JSON_KEY_D = "d";
	private static final String JSON_KEY_E = "e";
	private static final String JSON_KEY_F = "f";
	
	/**
	 * Read by parsePromotionInfo; each value is copied into a PromotionSettings field of a
	 * different name.
	 */
	private static final String JSON_KEY_HAS_PROMOTION = "hasPromotion";  
	private static final String JSON_KEY_PROMOTION_TYPE = "promotionType";  
	private static final String JSON_KEY_FORCE_NOTIFY = "forceNotify";  
	private static final String JSON_KEY_FORCE_ADD_ON = "forceAddOn";  
	private static final String JSON_KEY_TITLE = "title"; 
	private static final String JSON_KEY_DETAIL = "detail";  
	private static final String JSON_KEY_VAR1 = "var1"; 

	/**
	 * Read by parsePromotionCodeInfo into differently named PromotionItem fields; for example,
	 * code fills pageUrl and prefix fills title.
	 */
	private static final String JSON_KEY_TYPE = "type";
	private static final String JSON_KEY_INFO = "info";
	private static final String JSON_KEY_CODE = "code";
	private static final String JSON_KEY_PERIOD = "period";
	private static final String JSON_KEY_PREFIX = "prefix";
	

	// 没有活动类型
	public static final int TYPE_NONE = 0;
	// 赠送流量
	public static final int TYPE_DATA_TRAFFIC = 1;
	// 激活码活动
	public static final int TYPE_ACTIVATION_CODE = 2;
	// 91赠送会员
	public static final int TYPE_ACTIVE_91 = 3;
	// 双十一活动
	public static final int TYPE_DOUBLE_ELEVEN = 4;
	/**
	 * Shares the value 3 with TYPE_ACTIVE_91, so in notifyPromotion a stored active_91 activation
	 * reaches the code dialog case.
	 */
	public static final int TYPE_CODE_NOTIFY_GROUP = 3;
	
	public static final int RESULT_NOT_JOINED = 0;
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_ERROR = -2;
	
	/* 活动提示开关类型 */
	
	public static final int NOTIFY_DATA = 1;
	/**
	 * These equal the matching TYPE_ values (1 data, 2 code, 4 eleven), which lets notifyPromotion
	 * pass the stored activation type straight to the notify-switch methods; 2 and 3 share one
	 * switch.
	 */
	public static final int NOTIFY_ACTIVATION_CODE = 2;
	public static final int NOTIFY_CODE_GROUP = 3;
	public static final int NOTIFY_ELEVEN = 4;
	/**
	 * Pieces of the query string that startElevenPromotionPage appends to the stored URL.
	 */
	private static final String URL_QUERY_START = "?";
	private static final String URL_PARAM_SEPARATOR = "&";
	private static final String PARAM_PEER_ID = "peerid=";
	private static final String PARAM_IMEI = "imei=";
	private static final String PARAM_PRODUCT_ID = "productid=";
	private static final String PARAM_PARTNER_ID = "partnerid=";
	private static final String PARAM_VERSION_CODE = "versionCode=";
	private static final String PARAM_INFO = "info=";
	/**
	 * The enum order differs from the TYPE_ ints, and setPromotionJoined maps each constant
	 * explicitly, so persisted values never depend on ordinal(); for example, data_traffic has
	 * ordinal 2 but is stored as 1.
	 */
	public static enum PromotionType {
		no_promotion, activation_code, data_traffic, active_91, double_eleven }

	/**
	 * <p>
	 * 参与活动
	 * <p>
	 * 参数[type]1：送流量 2：激活码活动
	 * */
	public static boolean setPromotionJoined(PromotionType promotionType) {
		// Each of the five constants has its own case, so the result is commit's outcome; a null
		// argument fails at name() in the log call before anything is written.
		boolean result = false;
		Logger.log(TAG, "func setPromotionJoined promotionType = "
				+ promotionType.name());
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Overwrites KEY_ACTIVATION, so only one activation type is held at a time.
		switch (promotionType) {
		case no_promotion:
			editor.putInt(KEY_ACTIVATION, TYPE_NONE);
			result = editor.commit();
			break;
		case data_traffic:
			editor.putInt(KEY_ACTIVATION, TYPE_DATA_TRAFFIC);
			result = editor.commit();
			break;
		case activation_code:
			editor.putInt(KEY_ACTIVATION, TYPE_ACTIVATION_CODE);
			result = editor.commit();
			break;
		case active_91:
			editor.putInt(KEY_ACTIVATION, TYPE_ACTIVE_91);
			result = editor.commit();
			break;
		case double_eleven:
			editor.putInt(KEY_ACTIVATION, TYPE_DOUBLE_ELEVEN);
			result = editor.commit();
			break;
		default:
			break;
		}
		return result;
	}

	public static int getPromotionActivation() {
		Logger.log(TAG, "func getPromotionActivation : start");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns TYPE_NONE (0) when nothing was joined or after clearPromotionData removed the
		// key.
		int result = sp.getInt(KEY_ACTIVATION, TYPE_NONE);
		Logger.log(TAG, "func getPromotionActivation : result = " + result);
		return result;
	}

	public static String getPromotionPrefix() {
		Logger.log(TAG, "func getPromotionPrefix : start");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Falls back to an empty string rather than null when no prefix was saved.
		String result = sp.getString(KEY_ACTIVATION_PREFIX, "");
		Logger.log(TAG, "func getPromotionActivation : result = " + result);
		return result;
	}

	

	/**
	 * <p>
	 * 清除活动数据
	 * */
	public static void clearPromotionData() {
		// Removes the activation type, the code notify switch and every activation code field in
		// one commit; the g value, the eleven URL and the data and eleven notify switches are left
		// in place.
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(KEY_ACTIVATION);
		editor.remove(KEY_CODE_NOTIFY);
		editor.remove(KEY_ACTIVATION_CODE);
		editor.remove(KEY_ACTIVATION_PREFIX);
		editor.remove(KEY_ACTIVATION_CODE_PERIOD);
		editor.remove(KEY_ACTIVATION_CODE_TYPE);
		editor.remove(KEY_CODE_NOTIFY_TITLE);
		editor.remove(KEY_CODE_NOTIFY_DETAIL);
		editor.commit();
		// Also resets the list request flag in the other preferences file through a separate
		// commit, so the two files are not updated together atomically.
		setPromotionListRequestSuccessed(false);
	}

	// #########################是否提示有新活動###########################

	/**
	 * <p>
	 * 设置是否提示
	 * */
	public static boolean setPromotionHasNotify(int promotion, boolean flag) {
		// Unknown promotion values, including 0, write nothing and return false.
		boolean result = false;
		Logger.log(TAG, "func setPromotionHasNotify : promotion = " + promotion
				+ " , notify = " + flag);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		switch (promotion) {
		case NOTIFY_DATA:
			editor.putBoolean(KEY_DATA_NOTIFY, flag);
			result = editor.commit();
			break;
		case NOTIFY_ACTIVATION_CODE:
		// The activation code and code group values share KEY_CODE_NOTIFY, so turning one off
		// turns the other off too.
		case NOTIFY_CODE_GROUP:
			editor.putBoolean(KEY_CODE_NOTIFY, flag);
			result = editor.commit();
			break;
		case NOTIFY_ELEVEN:
			editor.putBoolean(KEY_ELEVEN_NOTIFY, flag);
			result = editor.commit();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * <p>
	 * 是否需要提示
	 * */
	public static boolean isNeedPromotionNotify(int promotion) {
		Logger.log(TAG, "func isNeedPromotionNotify : promotion = " + promotion);
		// Unknown values return false, so TYPE_NONE never prompts.
		boolean result = false;

		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		switch (promotion) {
		case NOTIFY_DATA:
			result = sp.getBoolean(KEY_DATA_NOTIFY, true);
			break;
		case NOTIFY_ACTIVATION_CODE:
		case NOTIFY_CODE_GROUP:
			result = sp.getBoolean(KEY_CODE_NOTIFY, true);
			break;
		case NOTIFY_ELEVEN:
			result = sp.getBoolean(KEY_ELEVEN_NOTIFY, true);
			break;
		default:
			break;
		}
		Logger.log(TAG, "func isNeedPromotionNotify : result = " + result);
		return result;
	}

	
	/**
	 * <p>
	 * 保存激活码活动类型
	 * */
	public static boolean saveActivationCodeType(int type) {
		Logger.log(TAG, "func saveActivationCodeType : type = " + type);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_ACTIVATION_CODE_TYPE, type);
		return editor.commit();
	}


	/**
	 * <p>
	 * 读取激活码活动类型
	 * */
	public static int loadActivationCodeType() {
		Logger.log(TAG, "func loadActivationCodeType");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns TYPE_NONE (0) when unset; openPromotionPage treats only values 1 to 4 as a
		// stored code type.
		int result = sp.getInt(KEY_ACTIVATION_CODE_TYPE, TYPE_NONE);
		return result;
	}

	/**
	 * <p>
	 * 保存激活码有效期
	 * */
	public static boolean saveActivationCodePeriod(String period) {
		// The string is stored as given, with no format check.
		Logger.log(TAG, "func saveActivationCodePeriod : period = " + period);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ACTIVATION_CODE_PERIOD, period);
		return editor.commit();
	}
	
	
	/**
	 * <p>
	 * 保存激活码活动前缀
	 * */
	public static boolean saveActivationCodePrefix(String period) {
		// The argument is stored under the prefix key and read back by getPromotionPrefix.
		Logger.log(TAG, "func saveActivationCodePrefix : prefix = " + period);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ACTIVATION_PREFIX, period);
		return editor.commit();
	}

	/**
	 * <p>
	 * 获取激活码有效期
	 * */
	public static String loadActivationCodePeriod() {
		Logger.log(TAG, "func loadActivationCodePeriod");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when unset, unlike getPromotionPrefix, which returns an empty string.
		String result = sp.getString(KEY_ACTIVATION_CODE_PERIOD, null);
		return result;
	}

	/**
	 * <p>
	 * 保存激活码
	 * */
	public static boolean saveActivationCode(String code) {
		Logger.log(TAG, "func saveActivationCode : code = " + code);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ACTIVATION_CODE, code);
		return editor.commit();
	}

	/**
	 * <p>
	 * 获取激活码
	 * */
	public static String loadActivationCode() {
		Logger.log(TAG, "func loadActivationCode");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when no code is saved; openPromotionPage and isNeedShowPromotionEntry treat
		// null and "" alike through TextUtils.isEmpty.
		String result = sp.getString(KEY_ACTIVATION_CODE, null);
		return result;
	}

	/**
	 * <p>
	 * 保存赠送流量参数g
	 * */
	public static boolean saveDataG(String g) {
		Logger.log(TAG, "func saveDataG : g = " + g);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_DATA_G, g);
		return editor.commit();
	}

	/**
	 * <p>
	 * 获取赠送流量参数g
	 * */
	public static String loadDataG() {
		Logger.log(TAG, "func loadDataG");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when unset; clearPromotionData does not remove this key.
		String result = sp.getString(KEY_DATA_G, null);
		return result;
	}

	/**
	 * <p>
	 * 保存双十一活动链接
	 * */
	public static boolean savePromotionElevenUrl(String url) {
		Logger.log(TAG, "func savePromotionElevenUrl : url = " + url);
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ELEVEN_URL, url);
		return editor.commit();
	}

	/**
	 * <p>
	 * 获取双十一活动链接
	 * */
	public static String loadPromotionElevenUrl() {
		Logger.log(TAG, "func loadPromotionElevenUrl");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when unset, in which case startElevenPromotionPage returns without opening
		// anything.
		String result = sp.getString(KEY_ELEVEN_URL, null);
		return result;
	}

	/**
	 * <p>
	 * 保存激活码提示窗口显示内容
	 * */
	public static boolean saveCodeNotifyContent(String title, String detail) {
		Logger.log(TAG, "func saveCodeNotifyContent : title = " + title
				+ " , detail = " + detail);
		boolean result = false;
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Title and detail go into one commit, so either both are saved or neither is.
		editor.putString(KEY_CODE_NOTIFY_TITLE, title);
		editor.putString(KEY_CODE_NOTIFY_DETAIL, detail);
		result = editor.commit();
		return result;
	}

	/**
	 * <p>
	 * 获取激活码提示窗口渠道名称
	 * */
	public static String loadCodeNotifyTitle() {
		Logger.log(TAG, "func loadPartnerName");
		String result = null;
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		// Returns null when unset or after clearPromotionData.
		result = sp.getString(KEY_CODE_NOTIFY_TITLE, null);
		Logger.log(TAG, "func loadPartnerName , result = " + result);
		return result;
	}

	/**
	 * 获取激活码提示窗口内容
	 * */
	public static String loadCodeNotifyDetail() {
		Logger.log(TAG, "func loadCodeNotifyDetail");
		String result = null;
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		result = sp.getString(KEY_CODE_NOTIFY_DETAIL, null);
		Logger.log(TAG, "func loadCodeNotifyDetail , result = " + result);
		return result;
	}

	/**
	 * <p>
	 * 打开活动列表页面
	 */
	public static void startPromotionListActivity(Context context, String url,
			String title) {
		// No FLAG_ACTIVITY_NEW_TASK is added here, unlike in openPromotionCodePage, so the context
		// should be an Activity; starting from a non-Activity context without that flag fails on
		// Android.
		Intent intent = new Intent();
		intent.setClass(context, PromotionListActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * <p>
	 * 打开有效任务页面
	 * */
	public static void openPromotionPage(Context context) {
		// Types 2 and 3 open the code page. Type 4 opens the code page if a code is stored, or the
		// eleven web page if not. Any other type falls back to the saved code type. For example,
		// activation 1 with code type 2 still opens the code page, while activation 0 with code
		// type 0 opens nothing.
		boolean hasOpen = false;
		switch (getPromotionActivation()) {
		/* 激活码活动打开激活码页面 */
		case TYPE_ACTIVATION_CODE:
		case TYPE_ACTIVE_91:
			openPromotionCodePage(context);
			hasOpen = true;
			break;
		case TYPE_DOUBLE_ELEVEN:
			// The double_eleven branch counts as handled even when startElevenPromotionPage
			// returns early for a missing URL, so the fallback below does not run.
			if (!TextUtils.isEmpty(loadActivationCode())) {
				/* 已有激活码，打开激活码页面 */
				openPromotionCodePage(context);
			} else {
				startElevenPromotionPage(context);
			}
			hasOpen = true;
			break;
		default:
			break;
		}
		if (!hasOpen) {
			// Reached for activation types 0 and 1 and any unknown value; a stored code type from
			// 1 to 4 opens the code page.
			switch (loadActivationCodeType()) {
			case 1:
			case 2:
			case 3:
			case 4:
				openPromotionCodePage(context);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * <p>
	 * 打开激活码页面
	 * */
	public static void openPromotionCodePage(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PromotionCodeActivity.class);
		// A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
		// start an activity.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * <p>
	 * 打开双十一活动页面
	 */
	public static void startElevenPromotionPage(Context context) {
		String url = loadPromotionElevenUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		StringBuilder buf = new StringBuilder(url);
		// Adds "?" only when the stored URL has no query string yet, and "&" when it already has
		// parameters and does not end with "?" or "&". For example, "base"
		// becomes "base?peerid=…&imei=…&…&info=<md5>", and info is the last parameter, with no
		// trailing "&".
		if (!url.contains(URL_QUERY_START)) {
			buf.append(URL_QUERY_START);
		} else if (!url.endsWith(URL_QUERY_START) && !url.endsWith(URL_PARAM_SEPARATOR)) {
			buf.append(URL_PARAM_SEPARATOR);
		}
		/* peerId */
		buf.append(PARAM_PEER_ID);
		// Each of the five device values is followed by "&", so the info parameter can come last
		// without a trailing separator.
		buf.append(DeviceInfo.getPeerId());
		buf.append(URL_PARAM_SEPARATOR);
		/* imei */
		buf.append(PARAM_IMEI);
		buf.append(DeviceInfo.getImei());
		buf.append(URL_PARAM_SEPARATOR);
		/* productid */
		buf.append(PARAM_PRODUCT_ID);
		buf.append(DeviceInfo.getProductId());
		buf.append(URL_PARAM_SEPARATOR);
		/* partnerid */
		buf.append(PARAM_PARTNER_ID);
		buf.append(DeviceInfo.getPartnerId());
		buf.append(URL_PARAM_SEPARATOR);
		/* versionCode */
		buf.append(PARAM_VERSION_CODE);
		buf.append(DeviceInfo.getVersionCode());
		buf.append(URL_PARAM_SEPARATOR);
		/* info */
		buf.append(PARAM_INFO);
		// info is the lowercase hex MD5 of peer id plus IMEI plus a fixed suffix literal; if
		// md5Hex returns null, StringBuilder appends the text "null".
		buf.append(md5Hex(DeviceInfo.getPeerId() + DeviceInfo.getImei() + "thunder"));
		Logger.log(TAG, "func startElevenPromotionPage : request url = "
				+ buf.toString());
		// Opens the built URL with the promotion_page_title string resource as the page title.
		WebLauncher.openUrl(
				context,
				buf.toString(),
				BrothersApplication.getInstance().getString(
						R.string.promotion_page_title));
	}

	/**
	 * <p>
	 * 提示窗口
	 * */
	public static void notifyPromotion() {
		Logger.log(TAG, "func notifyPromotion : start !");
		// Does nothing unless MainTabActivity.isRunning is set, so these dialogs appear only while
		// the main tab screen is running.
		if (!MainTabActivity.isRunning) {
			return;
		}
		int promotion = getPromotionActivation();
		Logger.log(TAG, "func notifyPromotion : promotion = " + promotion);
		// The activation type doubles as a NOTIFY_ value here. The switch is cleared before the
		// dialog starts, so each promotion prompts once. For example, stored type 1 with
		// KEY_DATA_NOTIFY unset reads true, writes false and shows the traffic dialog; the next
		// call reads false and shows nothing.
		if (isNeedPromotionNotify(promotion)) {
			setPromotionHasNotify(promotion, false);
			switch (promotion) {
			case TYPE_DATA_TRAFFIC:
				Logger.log(TAG, "func notifyPromotion : showTrafficPromotionDialog !");
				showTrafficPromotionDialog();
				break;
			case TYPE_ACTIVATION_CODE:
			// Value 3 (active_91) lands here through TYPE_CODE_NOTIFY_GROUP.
			case TYPE_CODE_NOTIFY_GROUP:
				Logger.log(TAG, "func notifyPromotion : showCodePromotionDialog !");
				showCodePromotionDialog();
				break;
			case TYPE_DOUBLE_ELEVEN:
				Logger.log(TAG, "func notifyPromotion : showElevenPromotionDialog !");
				showElevenPromotionDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/* 3.3 主页活动id */
	public static final String PROMOTION_LIST_PREFS_NAME = "com.cyvolio.cloud.promotion.3.3";
	public static final String KEY_PROMOTION_LIST_TEXT = "key_promotion_list_text";
	public static final String KEY_PROMOTION_LIST_TARGET_URL = "key_promotion_list_target_url";
	public static final String KEY_PROMOTION_LIST_TARGET_PAGE = "key_promotion_list_target_page";
	public static final String KEY_PROMOTION_LIST_PROMOTION_TYPE = "key_promotion_list_promotion_type";
	public static final String KEY_PROMOTION_LIST_NOTIFY = "key_promotion_list_notify";
	public static final String KEY_PROMOTION_LIST_REQUEST_SUCCESSED = "key_promotion_list_is_request_successed";
	
	/**
	 * 3.3 主页活动id
	 */
	public static void notifyPromotionList(){
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false, unlike the activation notify switches, so the dialog shows only after
		// setPromotionListNotify(true).
		boolean flag = sp.getBoolean(KEY_PROMOTION_LIST_NOTIFY, false);
		if(flag){
			try{
				// The flag is cleared before the dialog starts, so it shows once per
				// setPromotionListNotify(true); if clearing throws, the error is printed and the
				// dialog still shows.
				setPromotionListNotify(false);
			}catch(Exception e){
				e.printStackTrace();
			}
			showImageButtonDialog();
		}
	}
	
	public static void setPromotionListRequestSuccessed(boolean flag){
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clearPromotionData also sets this to false.
		editor.putBoolean(KEY_PROMOTION_LIST_REQUEST_SUCCESSED, flag);
		editor.commit();
	}
	
	public static boolean isPromotionListRequestSuccessed(){
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PROMOTION_LIST_REQUEST_SUCCESSED, false);
	}
	
	public static void setPromotionListNotify(boolean flag){
		Context context = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_PROMOTION_LIST_NOTIFY, flag);
		editor.commit();
	}
	
	
	private static void showTrafficPromotionDialog() {
		Logger.log(TAG, "func showTrafficPromotionDialog : ");
		// HighSpeedPromotionManager runs the traffic claim dialog: it shows the intro dialog the first
		// time and requests silently later, and returns at once while a claim is running or done.
		HighSpeedPromotionManager.getInstance().tryShowDialog();
	}

	/**
	 * <p>
	 * 显示双十一提示窗口
	 * */
	private static void showElevenPromotionDialog() {
		Logger.log(TAG, "func showElevenPromotionDialog : ");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(context, PromotionDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The dialog variant is chosen through the dlg_type extra: 5 here and 2 in
		// showCodePromotionDialog. NEW_TASK is needed because the start uses the application
		// context.
		intent.putExtra("dlg_type", 5);
		context.startActivity(intent);
	}

	/**
	 * <p>
	 * 显示激活码提示窗口
	 * */
	private static void showCodePromotionDialog() {
		Logger.log(TAG, "func showCodePromotionDialog : ");
		Context context = BrothersApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(context,PromotionDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("dlg_type", 2);
		context.startActivity(intent);
	}

	// ########################MD5 hex###################################
	public static String md5Hex(String src) {
		// Hex-encodes the MD5 of src's bytes in the platform default charset, writing two
		// lowercase digits per byte for 32 characters in all. A null src or a missing algorithm
		// throws inside the try and returns null.
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(src.getBytes());
			byte[] bs = md5.digest();
			StringBuffer hexValue = new StringBuffer("");
			for (int i = 0; i < bs.length; i++) {
				int val = (int) bs[i];
				// Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example,
				// byte -1 becomes 255, which is "ff".
				if (val < 0)
					val += 256;
				// Pads values below 16 so each byte gives exactly two digits; for example, 10
				// becomes "0a".
				if (val < 16)
					hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			md5 = null;
			return null;
		}
	}

	// #########################JSON 格式解析###########################

	
	public static PromotionSettings parsePromotionInfo(String json) {
		// Returns null on empty or malformed JSON, and missing fields get the opt defaults false,
		// 0 and "". Fields map as written: promotionType to count, forceAddOn to forced,
		// forceNotify to shown, title to code, detail to url and var1 to name.
		Logger.log(TAG, "func parsePromotionInfo : json = " + json);
		if (!TextUtils.isEmpty(json)) {
			PromotionSettings promotionInfo = new PromotionSettings();
			try {
				JSONObject jo = new JSONObject(json);
				promotionInfo.enabled = jo.optBoolean(JSON_KEY_HAS_PROMOTION, false);
				promotionInfo.count = jo.optInt(JSON_KEY_PROMOTION_TYPE);
				promotionInfo.forced = jo.optBoolean(JSON_KEY_FORCE_ADD_ON, false);
				promotionInfo.shown = jo.optBoolean(JSON_KEY_FORCE_NOTIFY, false);
				promotionInfo.code = jo.optString(JSON_KEY_TITLE);
				promotionInfo.url = jo.optString(JSON_KEY_DETAIL);
				promotionInfo.name = jo.optString(JSON_KEY_VAR1);
				return promotionInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static PromotionCodeInfo parseActivationCodeInfo(String json) {
		// Returns null on empty or malformed JSON. For example, {"a":"X1","d":1} gives
		// activationCode "X1", status 1, codeType 0 and every other string "".
		Logger.log(TAG, "func parseActivationCodeInfo : json = " + json);
		if (!TextUtils.isEmpty(json)) {
			PromotionCodeInfo activationCodeInfo = new PromotionCodeInfo();
			try {
				JSONObject jo = new JSONObject(json);
				activationCodeInfo.activationCode = jo.optString(JSON_KEY_A);
				activationCodeInfo.info = jo.optString(JSON_KEY_B);
				activationCodeInfo.period = jo.optString(JSON_KEY_C);
				activationCodeInfo.status = jo.optInt(JSON_KEY_D);
				activationCodeInfo.codeType = jo.optInt(JSON_KEY_E);
				activationCodeInfo.prefix = jo.optString(JSON_KEY_F);
				return activationCodeInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static PromotionItem parsePromotionCodeInfo(String json) {
		// Returns null on empty or malformed input. For example, {"type":2} gives type 2 with
		// every string field "".
		if (!TextUtils.isEmpty(json)) {
			PromotionItem promotionCodeInfo = new PromotionItem();
			try {

				JSONObject jo = new JSONObject(json);
				promotionCodeInfo.type = jo.optInt(JSON_KEY_TYPE);
				promotionCodeInfo.imageUrl = jo.optString(JSON_KEY_INFO);
				promotionCodeInfo.pageUrl = jo.optString(JSON_KEY_CODE);
				promotionCodeInfo.content = jo.optString(JSON_KEY_PERIOD);
				promotionCodeInfo.title = jo.optString(JSON_KEY_PREFIX);
				return promotionCodeInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 判断是否显示入口
	 * */
	public static boolean isNeedShowPromotionEntry() {
		// Shows the entry when any code is stored or the activation is 2, 3 or 4. For example,
		// activation 1 with no code returns false, while activation 0 with a saved code returns
		// true.
		int promotion = getPromotionActivation();
		String code = loadActivationCode();
		Logger.log(TAG, "func isNeedShowPromotionEntry : promotion = "
				+ promotion + " , code = " + code);
		if (!TextUtils.isEmpty(code) || promotion == TYPE_ACTIVE_91
				|| promotion == TYPE_ACTIVATION_CODE
				|| promotion == TYPE_DOUBLE_ELEVEN) {
			return true;
		}
		return false;
	}

	/*** 保存我狂欢点击参与活动返回的数据*/
	/*保存活动文字，点击进入活动目标URL，点击进入活动目标页面，点击进入活动目标提示对话框*/
	public static void savePromotionListInfo(String text, String targetUrl, String targetPage, String promotionType){
		// All four strings go into one commit; a null argument removes that key, so its getter
		// then returns "".
		Context ctx = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_PROMOTION_LIST_TEXT, text);
		editor.putString(KEY_PROMOTION_LIST_TARGET_URL, targetUrl);
		editor.putString(KEY_PROMOTION_LIST_TARGET_PAGE, targetPage);
		editor.putString(KEY_PROMOTION_LIST_PROMOTION_TYPE, promotionType);
		editor.commit();
	}
	
	public static String getPromotionListText(){
		Context ctx = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		// These list getters return "" when nothing was saved or after a null was stored.
		return sp.getString(KEY_PROMOTION_LIST_TEXT, "");
	}
	
	public static String getPromotionListTargetUrl(){
		Context ctx = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_PROMOTION_LIST_TARGET_URL, "");
	}
	
	public static String getPromotionListTargetPage(){
		Context ctx = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_PROMOTION_LIST_TARGET_PAGE, "");
	}
	
	public static String getPromotionListPromotionType(){
		Context ctx = BrothersApplication.getInstance().getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(PROMOTION_LIST_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_PROMOTION_LIST_PROMOTION_TYPE, "");
	}
	
	/*显示图片按钮对话框-3.3主页活动*/
	private static void showImageButtonDialog(){
		Context context = BrothersApplication.getInstance().getApplicationContext();
		// The intent is built with BrothersApplication.instance but started through the
		// application context, so FLAG_ACTIVITY_NEW_TASK is required; the "type" extra is passed
		// to ImageButtonDialogActivity as given.
		Intent intent = new Intent(BrothersApplication.instance,ImageButtonDialogActivity.class);
		intent.putExtra("type", 100100);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
