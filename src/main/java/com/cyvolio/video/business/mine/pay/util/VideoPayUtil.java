/*
 * Starts Alipay payments and turns their results into a success flag, a user message and a
 * statistics report. startAlipay checks that the secure pay component is available, URL-decodes
 * the order's ext string and passes it to MobileSecurePayer along with the caller's handler.
 * handleAlipayResult takes the returned result string and treats status 9000 as success; any other
 * status shows a toast for that status and reports it. extractRedirectUrl pulls a location.href
 * target out of an HTML page.
 */
package com.cyvolio.video.business.mine.pay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvolio.video.business.mine.pay.alipay.BaseUtils;
import com.cyvolio.video.business.mine.pay.alipay.MobileSecurePayHelper;
import com.cyvolio.video.business.mine.pay.alipay.MobileSecurePayer;
import com.cyvolio.video.business.mine.pay.data.AlipayResultPo;
import com.cyvolio.video.business.mine.pay.data.OrderPo;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.ToastUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class VideoPayUtil {

    /**
     * 开始支付宝支付
     */
    public static void startAlipay(Activity activity, Handler handler, OrderPo orderInfo) {
        // When the secure pay component is not available, the method returns without starting a
        // payment.
        if (isSecurePayAvailable(activity)) {
            String orderData = orderInfo.ext;
            try {
                String strInfo = URLDecoder.decode(orderData, "utf-8");
                MobileSecurePayer msp = new MobileSecurePayer();
                msp.pay(strInfo, handler, 1, activity);
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    private static boolean isSecurePayAvailable(Activity activity) {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
        return mspHelper.isAvailable();
    }

    public static boolean handleAlipayResult(Context context, String result, String orderNumber, int fromFlag) {
        if (result != null) {
            // 处理交易结果
            // 获取交易状态码
            JSONObject jsonResult = BaseUtils.toJsonObject(result);
            //Gson converter
            Gson mGson = new Gson();
            // The parsed JSONObject is turned back into text so that Gson can map it onto
            // AlipayResultPo.
            AlipayResultPo resultPo = mGson.fromJson(jsonResult.toString(), AlipayResultPo.class);
            // Success returns at once, with no toast and no report.
            if (resultPo.resultStatus == 9000) {
                return true;
            }

            showPayError(context, resultPo.resultStatus);
            StatisticalReport.getInstance().reportAlipay(resultPo.resultStatus, result, fromFlag, orderNumber);
        } else {
            // A null result is shown as the 4000 message but reported with status -1.
            showPayError(context, 4000);
            StatisticalReport.getInstance().reportAlipay(-1, result, fromFlag, orderNumber);
        }
        return false;
    }

    /**
     * Maps the listed status codes to user messages; any unlisted code gets the same text as 4000.
     */
    private static void showPayError(Context context,int statusCode) {
        String errorInfo;
        switch (statusCode) {
            case 4000:
                errorInfo = "系统异常";
                break;
            case 4001:
                errorInfo = "数据格式不正确";
                break;
            case 4003:
                errorInfo = "您绑定的支付宝账户被冻结或不允许支付";
                break;
            case 4004:
                errorInfo = "您已经解除绑定";
                break;
            case 4005:
                errorInfo = "绑定失败或没有绑定";
                break;
            case 4006:
                errorInfo = "订单支付失败";
                break;
            case 4010:
                errorInfo = "重新绑定账户";
                break;
            case 6000:
                errorInfo = "支付服务器正在进行升级操作";
                break;
            case 6001:
                errorInfo = "您中途取消支付操作";
                break;
            case 6002:
                errorInfo = "网络连接异常";
                break;
            default:
                errorInfo = "系统异常";
                break;
        }
        ToastUtil.showToast(context, errorInfo);
    }


    /**
     *
     * <body onload="setTimeout(function(){location.href =
     * 'http://pay.example/';}, 1000 * 5, 'JavaScript');">
         </body>
     */
    public static String extractRedirectUrl(String dataStr) {
        String subStr = "location.href =";
        // A missing marker gives -1, which fails the check below and leaves the input unchanged.
        int start = dataStr.indexOf(subStr);
        int end = dataStr.indexOf(";", start);

        String result = dataStr;
        if (start >= 0 && end - 1 > start + subStr.length() + 2) {
            result = dataStr.substring(start + subStr.length() + 2, end - 1);
        }
        return result;
    }
}
