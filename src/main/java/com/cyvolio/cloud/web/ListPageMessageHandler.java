/*
 * Dispatches page-script messages for the list page. URL and page requests open new pages through
 * WebLauncher, the three task messages drive the activity's task tip view, and a play request
 * opens a detail page. Payloads arrive in the message's data bundle under string keys, except
 * play, which carries its URL in message.obj. All other state is read from the activity passed in.
 */
package com.cyvolio.cloud.web;

import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.UrlUtils;
import com.cyvolio.cloud.web.core.WebViewCallback;

final class ListPageMessageHandler
	implements MessageListener
{

	ListPageMessageHandler(ListPageBrowserActivity activity)
	{
		this.mActivity = activity;
	}

	@Override
	public final void onMessage(Message message)
	{
		switch (message.what)
		{
		case JsInterface.MSG_OPEN_URL:
		{
			String url = message.getData().getString("url_key");
			WebLauncher.getInstance();
			WebLauncher.open(this.mActivity, url);
			break;
		}
		case JsInterface.MSG_OPEN_CANCEL_URL:
		{
			String url = message.getData().getString("url_key");
			WebLauncher.getInstance();
			// Same as the open URL case, but calls the overload that takes a third argument and
			// passes null for it.
			WebLauncher.open(this.mActivity, url, (String) null);
			break;
		}
		case JsInterface.MSG_TASK_LOADING:
			this.mActivity.mTaskTipView.refresh();
			break;
		case JsInterface.MSG_TASK_ERROR:
			this.mActivity.mTaskTipView.show();
			break;
		case JsInterface.MSG_TASK_HIDE:
			this.mActivity.mTaskTipView.hide();
			break;
		case JsInterface.MSG_OPEN_PAGE:
		{
			Bundle bundle = message.getData();
			String url = bundle.getString("url_key");
			String name = bundle.getString("name_key");
			String from = bundle.getString("from_key");
			WebLauncher.getInstance();
			WebLauncher.open(this.mActivity, url, name, from);
			// Only pages opened from source 1 also report stat 2004 with the activity's source id.
			if (this.mActivity.mSource == 1)
				StatReporter2.reportStringPairD("2004", this.mActivity.mSourceId);
			break;
		}
		case JsInterface.MSG_PLAY:
			// Play is handled only when obj is a String and the activity's web callback is a
			// WebViewCallback; anything else is dropped silently.
			if (message.obj instanceof String && this.mActivity.mWebCallback instanceof WebViewCallback)
			{
				String url = (String) message.obj;
				WebLauncher.getInstance();
				WebLauncher.open(this.mActivity, UrlUtils.getDetailUrl(url), WebPage.detail_page);
			}
			break;
		default:
			break;
		}
	}

	final ListPageBrowserActivity mActivity;
}
