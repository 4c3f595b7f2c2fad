package com.cyvolio.cloud.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.provider.stats.StatsReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The dialogs and small helpers of the membership and payment screens. */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * A two-button dialog: the message, a confirm button (its text from confirmTextId, or the
	 * default when 0) telling onConfirm, and a cancel button telling onCancel.
	 */
	public static ConfirmDialog createConfirmDialog(Context context, String message, int confirmTextId,
			DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setContentText(message);
		if (confirmTextId != 0) {
			dialog.setConfirmText(context.getString(confirmTextId));
		}
		dialog.setConfirmListener(onConfirm);
		dialog.setCancelListener(onCancel);
		return dialog;
	}

	/** A one-button dialog: the message and a button with the given text telling onButton. */
	public static SingleButtonDialog createInfoDialog(Context context, String message, String buttonText,
			DialogInterface.OnClickListener onButton) {
		SingleButtonDialog dialog = new SingleButtonDialog(context);
		dialog.setContentText(message);
		dialog.setButtonText(buttonText);
		dialog.setButtonListener(onButton);
		return dialog;
	}

	public static SingleButtonDialog createAlertDialog(Context context, String message, String buttonText,
			DialogInterface.OnClickListener onButton) {
		return createInfoDialog(context, message, buttonText, onButton);
	}

	/** A spinner saying the screen is loading; not cancelled by a touch outside. */
	public static ProgressDialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static ProgressDialog createProgressDialog(Context context) {
		return createLoadingDialog(context);
	}

	/**
	 * The date days after the given "yyyy-MM-dd" date (today when null or unreadable), as
	 * "yyyy-MM-dd".
	 */
	public static String addDays(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(date)) {
			try {
				calendar.setTime(format.parse(date.replace(".", "-")));
			} catch (ParseException e) {
				calendar = Calendar.getInstance();
			}
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	/** A phone number with its middle four digits hidden; the fallback when it has none. */
	public static String maskPhone(String phone, String fallback) {
		if (TextUtils.isEmpty(phone) || phone.length() < 7) {
			return fallback;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** The value, or the fallback when it is empty. */
	public static String valueOrDefault(String value, String fallback) {
		return TextUtils.isEmpty(value) ? fallback : value;
	}

	/** Records the result of a payment (0 paid) for the statistics. */
	public static void reportPayResult(int result, int paymentCode, int type, int fromWhere) {
		StatsReporter.getInstance().report(result, paymentCode, type, fromWhere);
	}

	/** Records a payment the pay page confirmed. */
	public static void reportPaySuccess(int result, int orderKey, int type, int fromWhere) {
		StatsReporter.getInstance().report(result, orderKey, type, fromWhere);
	}
}
