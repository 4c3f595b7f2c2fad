/*
 * Keeps promotion state in two private SharedPreferences stores and launches the pages and dialogs
 * that use that state. NAME_PROMOTION holds the joined promotion, activation-code details and
 * one-shot notify flags; NAME_PROMOTION_LIST holds the promotion list banner. Each accessor
 * reopens its store through the BrothersApplication instance, so the application must exist first.
 * setPromotionJoined stores an integer code from 0 to 4, and setPromotionHasNotify,
 * isNeedPromotionNotify and notifyPromotion switch on that same code to pick a flag and an action.
 * Three parsers turn server JSON into PromotionItem, PromotionCodeInfo and PromotionSettings
 * objects.
 */
package com.cyvolio.cloud.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.util.XLAlarmDialogActivity;
import com.cyvolio.cloud.web.WebLauncher;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPrefs {
	private static final String TAG = PromotionPrefs.class.getSimpleName();
	
	/**
	 * The KEY_PROMOTION_ keys below live in this store; the KEY_PROMOTION_LIST_ keys live in
	 * NAME_PROMOTION_LIST, a separate file, so clearing one store leaves the other alone.
	 */
	private static final String NAME_PROMOTION = "com.cyvolio.cloud.promotion.2.11";
	private static final String KEY_PROMOTION_ACTIVATION = "promotion_activation";
	private static final String KEY_PROMOTION_ACTIVATION_CODE = "promotion_activation_code";
	private static final String KEY_PROMOTION_ACTIVATION_CODE_TYPE = "promotion_activation_code_type";
	private static final String KEY_PROMOTION_DATA_NOTIFY = "promotion_data_notify";
	private static final String KEY_PROMOTION_CODE_NOTIFY = "promotion_code_notify";
	private static final String KEY_PROMOTION_ELEVEN_NOTIFY = "promotion_eleven_notify";
	private static final String KEY_PROMOTION_ELEVEN_URL = "promotion_eleven_url";
	private static final String KEY_PROMOTION_ACTIVATION_CODE_PREFIX = "promotion_activation_prefix";
	private static final String KEY_PROMOTION_ACTIVATION_CODE_PERIOD = "promotion_activation_code_period";
	private static final String KEY_PROMOTION_CODE_NOTIFY_TITLE = "promotion_code_notify_title";
	private static final String KEY_PROMOTION_CODE_NOTIFY_DETAIL = "promotion_code_notify_detail";
	
	/**
	 * Returns the saved list banner text, or an empty string until savePromotionListInfo has run.
	 */
	public static String getPromotionListText() 
	{
		return BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST,Context.MODE_PRIVATE).getString(KEY_PROMOTION_LIST_TEXT,"");
	}
	
	/**
	 * Reads the code written by setPromotionJoined. With nothing stored it returns no_promotion's
	 * ordinal, 0, which is also the code written for no_promotion.
	 */
	public static int getPromotionActivation() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		int activation = preference.getInt(KEY_PROMOTION_ACTIVATION, PromotionType.no_promotion.ordinal());
		new StringBuilder("func getPromotionActivation : result = ").append(activation);
		return activation;
	}
	
	/**
	 * Writes a fixed code per type: no_promotion 0, data_traffic 1, activation_code 2, active_91
	 * 3, double_eleven 4. These are not the enum ordinals; for example, activation_code has
	 * ordinal 1 but is stored as 2. Returns commit()'s result. A null type throws
	 * NullPointerException at type.name() before anything is written.
	 */
	public static boolean setPromotionJoined(PromotionType type) {
		new StringBuilder("func setPromotionJoined promotionType = ").append(type.name());
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		switch (type) {
		case data_traffic:
			editor.putInt(KEY_PROMOTION_ACTIVATION, 1);
			return editor.commit();		

		case activation_code:
			editor.putInt(KEY_PROMOTION_ACTIVATION, 2);			
			return editor.commit();

		case active_91:
			editor.putInt(KEY_PROMOTION_ACTIVATION, 3);
			return editor.commit();
			
		case double_eleven:
			editor.putInt(KEY_PROMOTION_ACTIVATION, 4);
			return editor.commit();

		case no_promotion:
			editor.putInt(KEY_PROMOTION_ACTIVATION, 0);
			return editor.commit();
			
		// Each current constant has its own case, so this branch and the false return are reached
		// only if PromotionType gains a constant.
		default:
			break;
		}
		return false;
	}
	
	public static void startPromotionCodePage(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PromotionCodeActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context, such as the application context.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Passes url as the "url" extra. No NEW_TASK flag is added, so the caller should pass an
	 * Activity context.
	 */
	public static void startPromotionListPage(Context context,String url) {
		Intent intent = new Intent();
		intent.setClass(context,  PromotionListActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * Shows the list alarm dialog once per set flag: the flag is read (default false), cleared,
	 * and then the dialog is started.
	 */
	public static void notifyPromotionList() 
	{
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION_LIST, Context.MODE_PRIVATE);
		boolean hasNotified = preference.getBoolean(KEY_PROMOTION_LIST_NOTIFY,false);
		
		if(!hasNotified)
			return;
		
		try
		{
			// The flag is cleared before the dialog starts, so a later failure is not retried on
			// the next call. A failed clear is only printed, and the dialog still opens.
			savePromotionListNotify(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		context = BrothersApplication.getApplicationInstance().getApplicationContext();
		
		// The start comes from the application context, hence FLAG_ACTIVITY_NEW_TASK; 100105 goes
		// in the "type" extra.
		Intent intent = new Intent(BrothersApplication.sContext, XLAlarmDialogActivity.class);
		intent.putExtra("type",  100105);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * True only after savePromotionListRequestSuccessed(true); clearPromotionData resets it to
	 * false.
	 */
	public static boolean isPromotionListRequestSuccessed() {
		return BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST,Context.MODE_PRIVATE).getBoolean(KEY_PROMOTION_LIST_HAS_REQUEST_SUCCESS, false);
	}
	
	/**
	 * Like getPromotionListText, this getter and the two below return an empty string for a value
	 * never saved.
	 */
	public static String getPromotionListTargetUrl() 
	{
		return BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST,Context.MODE_PRIVATE).getString(KEY_PROMOTION_LIST_TARGET_URL,"");
	}
	
	public static String getPromotionListTargetPage() 
	{
		return BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST,Context.MODE_PRIVATE).getString(KEY_PROMOTION_LIST_TARGET_PAGE,"");
	}
	

	
	public static String getPromotionListType() 
	{
		return BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST,Context.MODE_PRIVATE).getString(KEY_PROMOTION_LIST_PROMOTION_TYPE,"");
	}
	
	/**
	 * All four list fields go in one commit, so they change together. The commit result is
	 * ignored.
	 */
	public static void savePromotionListInfo(String text,String targetUrl,String targetPage,String promotionType) {
		SharedPreferences preference = BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		
		editor.putString(KEY_PROMOTION_LIST_TEXT, text);
		editor.putString(KEY_PROMOTION_LIST_TARGET_URL, targetUrl);
		editor.putString(KEY_PROMOTION_LIST_TARGET_PAGE, targetPage);
		editor.putString(KEY_PROMOTION_LIST_PROMOTION_TYPE, promotionType);
		
		editor.commit();
	}

	public static void savePromotionListRequestSuccessed(boolean isSuccess) {
		SharedPreferences preference = BrothersApplication.getApplicationInstance().getApplicationContext().getSharedPreferences(NAME_PROMOTION_LIST, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		
		editor.putBoolean(KEY_PROMOTION_LIST_HAS_REQUEST_SUCCESS, isSuccess);
		editor.commit();
	}
	
	/**
	 * Maps a code from setPromotionJoined to its notify flag: 1 to the data flag, 2 and 3 to the
	 * shared code flag, 4 to the eleven flag. Any other code, 0 included, writes nothing and
	 * returns false.
	 */
	public static boolean setPromotionHasNotify(int type, boolean notify) {
		new StringBuilder("func setPromotionHasNotify : promotion = ").append(type).append(" , notify = ").append(notify);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		switch (type) {
		case 1:
			editor.putBoolean(KEY_PROMOTION_DATA_NOTIFY, notify);
			return editor.commit();		

		case 2:
		case 3:
			editor.putBoolean(KEY_PROMOTION_CODE_NOTIFY, notify);			
			return editor.commit();

		case 4:
			editor.putBoolean(KEY_PROMOTION_ELEVEN_NOTIFY, notify);			
			return editor.commit();
			
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Stores the page URL that startElevenPromotionPage opens; clearPromotionData does not remove
	 * it.
	 */
	public static boolean savePromotionElevenUrl(String url) {
		new StringBuilder("func savePromotionElevenUrl : url = ").append(url);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_PROMOTION_ELEVEN_URL, url);
		return editor.commit();
	}
	
	/**
	 * Does nothing when no URL is saved. Otherwise it appends device parameters and opens a web
	 * page titled with the promotion_one_two_ten string.
	 */
	public static void startElevenPromotionPage(Context context) {
		Context app = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = app.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		String url = preference.getString(KEY_PROMOTION_ELEVEN_URL, null);
		if (!TextUtils.isEmpty(url)) {
			StringBuilder sb = new StringBuilder(url);
			// A URL with no query gets "?"; one with existing parameters gets "&" before the new ones.
			if (url.indexOf('?') < 0) {
				sb.append("?");
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				sb.append("&");
			}
			// Device values are appended as returned, without URL encoding.
			sb.append("peerid=").append(DeviceInfo.getPeerId()).append("&");
			sb.append("imei=").append(DeviceInfo.getImei()).append("&");
			sb.append("productid=").append(DeviceInfo.getProductId()).append("&");
			sb.append("partnerid=").append(DeviceInfo.getPartnerId()).append("&");
			sb.append("versionCode=").append(DeviceInfo.getVersionCode()).append("&");
			// info is md5Hex of peer id, IMEI and the literal "thunder" joined together: 32
			// lowercase hex characters, or the text "null" if hashing returned null.
			sb.append("info=").append(md5Hex(DeviceInfo.getPeerId() + DeviceInfo.getImei() + "thunder"));
			new StringBuilder("func startElevenPromotionPage : request url = ").append(sb.toString());
			WebLauncher.getInstance();
			WebLauncher.startWebPage(context, sb.toString(), BrothersApplication.getApplicationInstance().getString(R.string.promotion_one_two_ten));
		}
	}
		
	/**
	 * Sets the flag that notifyPromotionList consumes; true arms one alarm dialog.
	 */
	public static void savePromotionListNotify(boolean notify) 
	{
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION_LIST, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_PROMOTION_LIST_NOTIFY, notify);
		editor.commit();
	}
	
	/**
	 * Prefix and period are saved next to the code. They are read back by getActivationPrefix,
	 * which defaults to "", and getActivationCodePeriod, which defaults to null.
	 */
	public static boolean saveActivationCodePrefix(String prefix) {
		new StringBuilder("func saveActivationCodePrefix : prefix = ").append(prefix);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_PROMOTION_ACTIVATION_CODE_PREFIX, prefix);
		return editor.commit();
	}
	
	public static boolean saveActivationCodePeriod(String period) {
		new StringBuilder("func saveActivationCodePeriod : period = ").append(period);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_PROMOTION_ACTIVATION_CODE_PERIOD, period);
		return editor.commit();
	}
	
	/**
	 * Title and detail go in one commit. getCodeNotifyTitle and getCodeNotifyDetail read them back
	 * and return null when they are unset.
	 */
	public static boolean saveCodeNotifyContent(String title, String detail) {
		new StringBuilder("func saveCodeNotifyContent : title = ").append(title).append(" , detail = ").append(detail);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_PROMOTION_CODE_NOTIFY_TITLE, title);
		editor.putString(KEY_PROMOTION_CODE_NOTIFY_DETAIL, detail);
		return editor.commit();
	}	
	
	
	/**
	 * Removes the joined code, the code notify flag and every activation-code field. It keeps the
	 * data and eleven notify flags, the eleven URL, the prmotion_data_g value and the list banner
	 * fields.
	 */
	public static void clearPromotionData() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// Without this key, getPromotionActivation falls back to 0, and notifyPromotion then does
		// nothing.
		editor.remove(KEY_PROMOTION_ACTIVATION);
		editor.remove(KEY_PROMOTION_CODE_NOTIFY);
		editor.remove(KEY_PROMOTION_ACTIVATION_CODE);
		editor.remove(KEY_PROMOTION_ACTIVATION_CODE_PREFIX);
		editor.remove(KEY_PROMOTION_ACTIVATION_CODE_PERIOD);
		editor.remove(KEY_PROMOTION_ACTIVATION_CODE_TYPE);
		editor.remove(KEY_PROMOTION_CODE_NOTIFY_TITLE);
		editor.remove(KEY_PROMOTION_CODE_NOTIFY_DETAIL);
		editor.commit();
		
		// also clear promotion list data
		savePromotionListRequestSuccessed(false);
	}
	
	public static boolean saveActivationCode(String code) {
		new StringBuilder("func saveActivationCode : code = ").append(code);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_PROMOTION_ACTIVATION_CODE, code);
		return editor.commit();
	}
	
	public static boolean saveActivationCodeType(int type) {
		new StringBuilder("func saveActivationCodeType : type = ").append(type);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt(KEY_PROMOTION_ACTIVATION_CODE_TYPE, type);
		return editor.commit();
	}
	
	/**
	 * Returns 0 when no code type has been saved.
	 */
	public static int getActivationCodeType() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		return preference.getInt(KEY_PROMOTION_ACTIVATION_CODE_TYPE, 0);
	}
	
	/**
	 * The key literal "prmotion_data_g" is shared by this getter and saveDataG and must stay
	 * spelled as it is, or values already stored are no longer found. Returns null when unset.
	 */
	public static String getDataG() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		return preference.getString("prmotion_data_g", null);
	}
	
	public static boolean saveDataG(String g) {
		new StringBuilder("func saveDataG : g = ").append(g);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString("prmotion_data_g", g);
		return editor.commit();
	}
	
	
	/**
	 * Returns null, not an empty string, when no code is stored.
	 */
	public static String getActivationCode() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		return preference.getString(KEY_PROMOTION_ACTIVATION_CODE, null);
	}
	
	public static String getActivationPrefix() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		String activation = preference.getString(KEY_PROMOTION_ACTIVATION_CODE_PREFIX, "");
		new StringBuilder("func getPromotionActivation : result = ").append(activation);
		return activation;
	}
	
	public static String getActivationCodePeriod() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		String activation = preference.getString(KEY_PROMOTION_ACTIVATION_CODE_PERIOD, null);
		return activation;
	}
	
	public static String getCodeNotifyTitle() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		String loadPartnerName = preference.getString(KEY_PROMOTION_CODE_NOTIFY_TITLE, null);
		new StringBuilder("func loadPartnerName , result = ").append(loadPartnerName);
		return loadPartnerName;
	}
	
	public static String getCodeNotifyDetail() {
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		String loadPartnerName = preference.getString(KEY_PROMOTION_CODE_NOTIFY_DETAIL, null);
		new StringBuilder("func loadCodeNotifyDetail , result = ").append(loadPartnerName);
		return loadPartnerName;
	}
	
	/** md5签名函数，返回32位小写 */
	public static String md5Hex (String src) {
		try {
			// MD5 yields 16 bytes, and each becomes two hex digits, giving 32 characters.
			// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src.getBytes());
			byte[] b = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed: -1 becomes 255 and prints "ff".
				if (i < 0) {
					i += 256;
				}
				// Values below 16 are padded; for example, 10 prints "0a", not "a", which keeps
				// two digits per byte.
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
		}
		// Any exception, such as MD5 being unavailable, is swallowed, and null is returned.
		return null;
	}
	
	/**
	 * Notifies about the joined promotion at most once per armed flag. It acts only while
	 * MainTabActivity is running, and only if that promotion's notify flag is still true; the flag
	 * defaults to true.
	 */
	public static void notifyPromotion() {
		if (!MainTabActivity.isRunning) {
			return;
		}
		int promotion = getPromotionActivation();
		new StringBuilder("func notifyPromotion : promotion = ").append(promotion);
		boolean hasNotfiy = isNeedPromotionNotify(promotion);
		if (hasNotfiy) {
			// The flag is cleared before acting, so the next call skips this promotion even if the
			// action fails. For example, code 2 with no flag stored shows the dialog once and then
			// stays quiet.
			setPromotionHasNotify(promotion, false);
			switch (promotion) {
			case 1:
				HighSpeedPromotionManager promotionManager = HighSpeedPromotionManager.getInstance();
				// For code 1, start the upgrade when it is ready; otherwise show a notification
				// only if HighSpeedPromotionManager.needNotify allows it.
				if (promotionManager.isUpgradeReady()) {
					promotionManager.setAutoStart(false, null);
					promotionManager.startUpgrade();
				} else {
					HighSpeedPromotionManager.getInstance();
					if (HighSpeedPromotionManager.needNotify()) {
						promotionManager.showNotification();
					}
				}
				break;
				
			case 2:
			case 3:
				Context appContext2 = BrothersApplication.getApplicationInstance().getApplicationContext();
				// Codes 2 and 3 open PromotionDialogActivity with dlg_type 2, and code 4 opens it
				// with dlg_type 5. NEW_TASK is needed because the start comes from the application
				// context.
				Intent intent2 = new Intent(appContext2, PromotionDialogActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("dlg_type", 2);
				appContext2.startActivity(intent2);
				break;
				
			case 4:
				Context appContext3 = BrothersApplication.getApplicationInstance().getApplicationContext();
				Intent intent3 = new Intent(appContext3, PromotionDialogActivity.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.putExtra("dlg_type", 5);
				appContext3.startActivity(intent3);
				break;

			default:
				break;
			}
		}
	}
	
	private static final String NAME_PROMOTION_LIST = "com.cyvolio.cloud.promotion.3.3";
	private static final String KEY_PROMOTION_LIST_TEXT = "key_promotion_list_text";
	private static final String KEY_PROMOTION_LIST_TARGET_URL = "key_promotion_list_target_url";
	private static final String KEY_PROMOTION_LIST_TARGET_PAGE = "key_promotion_list_target_page";
	private static final String KEY_PROMOTION_LIST_PROMOTION_TYPE = "key_promotion_list_promotion_type";
	private static final String KEY_PROMOTION_LIST_HAS_REQUEST_SUCCESS = "key_promotion_list_is_request_successed";
	private static final String KEY_PROMOTION_LIST_NOTIFY = "key_promotion_list_notify";


	
	/**
	 * Reads the flag for a promotion code and returns true when it was never written. Codes
	 * outside 1 to 4 give false, so no_promotion never notifies.
	 */
	private static boolean isNeedPromotionNotify(int promotion) {
		new StringBuilder("func isNeedPromotionNotify : promotion = ").append(promotion);
		Context context = BrothersApplication.getApplicationInstance().getApplicationContext();
		SharedPreferences preference = context.getSharedPreferences(NAME_PROMOTION, Context.MODE_PRIVATE);
		boolean result = false;
		switch (promotion) {
		case 1:
			result = preference.getBoolean(KEY_PROMOTION_DATA_NOTIFY, true);
			break;
			
		case 2:
		case 3:
			result = preference.getBoolean(KEY_PROMOTION_CODE_NOTIFY, true);
			break;
			
		case 4:
			result = preference.getBoolean(KEY_PROMOTION_ELEVEN_NOTIFY, true);
			break;

		default:
			break;
		}
		new StringBuilder("func isNeedPromotionNotify : result = ").append(result);
		return result;
	}
	
	/**
	 * Returns null for empty input or malformed JSON. Keys fill fields with other names: "info" to
	 * imageUrl, "code" to pageUrl, "period" to content, "prefix" to title. Missing keys give 0 or
	 * an empty string.
	 */
	public static PromotionItem parseActivationInfo(String json) {
		if (!TextUtils.isEmpty(json)) {
			PromotionItem result = new PromotionItem();
			try {
				JSONObject jsonObject = new JSONObject(json);
				result.type = jsonObject.optInt("type");
				result.imageUrl = jsonObject.optString("info");
				result.pageUrl = jsonObject.optString("code");
				result.content = jsonObject.optString("period");
				result.title = jsonObject.optString("prefix");
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
		}
		return null;
	}
	
	/**
	 * Keys "a" to "f" fill activationCode, info, period, status, codeType and prefix, in that
	 * order. A missing "a" leaves activationCode empty. Returns null on empty or malformed input.
	 */
	public static PromotionCodeInfo parseActivationCodeInfo(String json) {
		new StringBuilder("func parseActivationCodeInfo : json = ").append(json);
		if (!TextUtils.isEmpty(json)) {
			PromotionCodeInfo result = new PromotionCodeInfo();
			try {
				JSONObject jsonObject = new JSONObject(json);
				result.activationCode = jsonObject.optString("a");
				result.info = jsonObject.optString("b");
				result.period = jsonObject.optString("c");
				result.status = jsonObject.optInt("d");
				result.codeType = jsonObject.optInt("e");
				result.prefix = jsonObject.optString("f");
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	/**
	 * Keys map as hasPromotion to enabled, promotionType to count, forceAddOn to forced,
	 * forceNotify to shown, title to code, detail to url and var1 to name. Missing booleans
	 * default to false, and the result is null on empty or malformed input.
	 */
	public static PromotionSettings parsePromotionInfo(String json) {
		new StringBuilder("func parsePromotionInfo : json = ").append(json);
		if (!TextUtils.isEmpty(json)) {
			PromotionSettings result = new PromotionSettings();
			try {
				JSONObject jsonObject = new JSONObject(json);
				result.enabled = jsonObject.optBoolean("hasPromotion", false);
				result.count = jsonObject.optInt("promotionType");
				result.forced = jsonObject.optBoolean("forceAddOn", false);
				result.shown = jsonObject.optBoolean("forceNotify", false);
				result.code = jsonObject.optString("title");
				result.url = jsonObject.optString("detail");
				result.name = jsonObject.optString("var1");
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
}
