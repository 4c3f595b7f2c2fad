/*
 * Receives calls from the remote-control web page's script and passes its responses to the handler
 * given at construction, as message 1001 whose obj is the raw string, so they are parsed on that
 * handler's looper.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;

public class JsBridge {

	@SuppressWarnings("unused")
	private Handler handler;
	public static final String NAMESPACE = "share";
	private static final String TAG = JsBridge.class.getSimpleName();

	public JsBridge(Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void logForJS(String s) {
		new StringBuilder("xl_remotectrl--->remotejs log ").append(s);
	}

	/**
	 * Script-bridge methods run on a WebView background thread, not the UI thread, so the string
	 * is only forwarded through the handler here.
	 */
	@JavascriptInterface
	public void respondControl(String s) {
		new StringBuilder("xl_remotectrl--->js reeive respondcontrol:").append(s);
		Message msg = handler.obtainMessage(1001,
				s);
		handler.sendMessage(msg);
	}

	@SuppressWarnings("static-access")
	public void showRemoteToast(String s) {
		ToastType toastType = ToastType.XLTOAST_TYPE_ACC;
		ToastUtil.show(BrothersApplication.getInstance(), s);
	}

}
