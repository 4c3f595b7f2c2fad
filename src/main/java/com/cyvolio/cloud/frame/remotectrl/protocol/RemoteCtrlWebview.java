package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 远程控制协议的 Webview 扩展
 */
class RemoteCtrlWebview extends WebView {
	/**
	 * 构造
	 * 
	 * @param context Context 对象
	 */
	public RemoteCtrlWebview(Context context) {
		super(context);
	}

	/**
	 * 构造
	 * 
	 * @param context Context 对象
	 * @param attrs AttributeSet 对象, 包含创建视图的初始化参数
	 */
	public RemoteCtrlWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造
	 * 
	 * @param context Context 对象
	 * @param attrs AttributeSet 对象, 包含创建视图的初始化参数
	 * @param defStyle 定义样式
	 */
	public RemoteCtrlWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
