/*
 * Lists products and starts an Alipay payment for the tapped item. onListItemClick calls
 * performPay. If AlipayChecker.check() fails, performPay stores the position in mPosition, and the
 * package-added receiver registered in onCreate replays it when com.alipay.android.app is
 * installed. Otherwise the order string from getOrderInfo is RSA-signed, URL-encoded, appended
 * with the sign type and handed to AlipayPayer with mHandler and message code 1. mHandler later
 * gets the result string, closes the progress dialog and parses it. mProgress is shared by
 * performPay, the handler, closeProgress and onDestroy.
 */
package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlixDemo extends ListActivity{
	static String TAG = "AppDemo";

	ProductAdapter mListViewAdapter = null;
	private ProgressDialog mProgress = null;
	/**
	 * -1 means no payment is waiting. When check() fails, this holds the tapped position so the
	 * receiver can resume that payment.
	 */
	private int mPosition = -1;
	ArrayList<ProductListProvider.Product> mProductList;

    private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires only for that one package and only while a payment is pending. mPosition is
			// reset afterwards, so one install replays one payment.
			if (TextUtils.equals(intent.getDataString(),
					"package:com.alipay.android.app")
					&& mPosition != -1) {
				performPay(mPosition);
				mPosition = -1;
			}
		}
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		
		AlipayChecker checker = new AlipayChecker(this);
		checker.check();
		initProductList();

		// The data scheme is required because package-added broadcasts carry a package: URI; a
		// filter without it would match none of them.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mPackageInstallationListener, filter);
	}

    void initProductList() {
		ProductListProvider provider = new ProductListProvider();
		mProductList = provider.getProductList();
		mListViewAdapter = new ProductAdapter(this,mProductList);
		this.setListAdapter(mListViewAdapter);
	}
    
    /**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo(int position) {
		// Every value is wrapped in double quotes and the pairs are joined with &, giving
		// key="value"&key="value".
		String strOrderInfo = "partner=\"YOUR_PARTNER_ID\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=\"seller@shop.example\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=\"" + getOutTradeNo() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=\"" + mProductList.get(position).subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=\"" + mProductList.get(position).body + "\"";
		strOrderInfo += "&";
		// Strips the label prefix from the displayed price so that total_fee holds only the
		// amount.
		strOrderInfo += "total_fee=\"" + mProductList.get(position).price.replace("一口价:", "") + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=\"http://notify.example/index.jsp\"";
		
		return strOrderInfo;
	}

	/**
	 * create the out trade number.
	 * 
	 */
	String getOutTradeNo() {

		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Ten date digits plus a random int, cut to 15 characters. For example, 0612143005 +
		// 1234567890 gives 061214300512345; a negative int puts its minus sign into the key.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// The result depends only on content and PayConfig.PRIVATE_KEY, whatever signType is
		// passed.
		return RsaSigner.sign(content, PayConfig.PRIVATE_KEY);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the char set we use. 获取字符集
	 * 
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		performPay(position);
	}

	private void performPay(int position) {
		AlipayChecker checker = new AlipayChecker(this);
		// check() runs again on every attempt. When it fails, the payment is deferred rather than
		// dropped.
		if (!checker.check()) {
			mPosition = position;
		} else if (checkInfo()) {
			try {
				String orderInfo = getOrderInfo(position);
				String sign = sign(getSignType(), orderInfo);
				Log.v("sign:", sign);
				sign = URLEncoder.encode(sign, "UTF-8");
				// The signature is URL-encoded before it is quoted in. sign and sign_type are
				// appended after signing, so the signed content contains neither.
				orderInfo += "&" + "sign=\"" + sign + "\"" + "&"
						+ getSignType();
				Log.v("orderInfo:", orderInfo);
				AlipayPayer payer = new AlipayPayer();
				if (payer.pay(orderInfo, mHandler,
						1, this)) {
					// The dialog appears only when pay() returns true. Any earlier dialog is
					// closed first so it is not left on screen.
					closeProgress();
					mProgress = PayDialogUtil.showProgress(this, null,
							"正在支付", false, true);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * check the account info
	 * 
	 */
	private boolean checkInfo() {

		String partner = "YOUR_PARTNER_ID";
		String seller = "seller@shop.example";
		return (partner != null && partner.length() > 0) && (seller != null && seller.length() > 0);
	}
    
    /**
	 * the handler use to receive message.接收消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String result = (String) msg.obj;
				Log.e(TAG, result);
				switch (msg.what) {
				case 1: {
					// The dialog is closed before parsing, so it goes away even if parsing throws.
					closeProgress();
					PayDialogUtil.log(TAG, result);
					try {
						// 去掉resultStatus={}内容
						int start = result.indexOf("resultStatus=") + "resultStatus={".length();
						String match = "};memo=";
						int end = result.indexOf(match);
						String status = result.substring(start, end);
						
						PayResultParser parser = new PayResultParser(result);
						int retcode = parser.getResultCode();
						if (retcode != 1) {
							status.equals("9000");
						}
					} catch (Exception e) {
					}
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * mProgress is cleared after dismissing, so repeated calls dismiss at most once.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPackageInstallationListener);
		Log.v(TAG, "onDestroy");
		try {
			mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    static class CancelListener implements DialogInterface.OnCancelListener {
		Activity activity;

		CancelListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling a dialog becomes a Back key press on the owning activity.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
