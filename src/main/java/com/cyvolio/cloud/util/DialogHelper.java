package com.cyvolio.cloud.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog3;
import com.cyvolio.cloud.provider.stats.StatsReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The dialogs of the pay and account screens (a two-button confirm, a one-button notice, the
 * progress ones), and small helpers they show with: dates after a purchase, masked phone numbers,
 * and the pay reports.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Two buttons: the confirm one (text confirmTextId, "确定" when 0) and cancel. Either listener
     * may be null, which only closes the dialog.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String message, int confirmTextId,
            DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(message);
        dialog.setConfirmText(confirmTextId == 0 ? "确定" : context.getString(confirmTextId));
        dialog.setCancelText("取消");
        dialog.setConfirmListener(confirm != null ? confirm : (d, w) -> d.dismiss());
        dialog.setCancelListener(cancel != null ? cancel : (d, w) -> d.dismiss());
        return dialog;
    }

    /** One button with the given text; a null listener only closes the dialog. */
    public static ConfirmDialog3 createInfoDialog(Context context, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        ConfirmDialog3 dialog = new ConfirmDialog3(context);
        dialog.setContent(message);
        dialog.setButtonText(buttonText);
        dialog.setButtonListener(listener != null ? listener : (d, w) -> d.dismiss());
        return dialog;
    }

    public static ConfirmDialog3 createAlertDialog(Context context, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        return createInfoDialog(context, message, buttonText, listener);
    }

    /** A spinner that the back key does not close. */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("请稍候…");
        return dialog;
    }

    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog dialog = createProgressDialog(context);
        dialog.setMessage("正在加载…");
        return dialog;
    }

    /** 13800138000 with "-" gives 138-****-8000; anything not 11 long comes back as it is. */
    public static String maskPhone(String phone, String separator) {
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + separator + "****" + separator + phone.substring(7);
    }

    /**
     * The day days after date (yyyy-MM-dd, or yyyyMMdd), as yyyy-MM-dd; with no readable date,
     * days after today.
     */
    public static String addDays(String date, int days) {
        Calendar c = Calendar.getInstance();
        Date start = parse(date);
        if (start != null) {
            c.setTime(start);
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd", "yyyyMMdd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                return f.parse(date.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static String valueOrDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** result 0 paid, 1 failed or cancelled; code the pay way; from the screen the user came from. */
    public static void reportPayResult(int result, int code, int kind, int from) {
        StatsReporter.getInstance().report("pay_result", result, code, kind, from);
    }

    public static void reportPaySuccess(int result, String order, int way, int from) {
        StatsReporter.getInstance().report("pay_success", result, order, way, from);
    }
}
