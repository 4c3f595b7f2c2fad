/*
 * Fetches membership prices and shows a notice dialog. requestPrice first works out from the
 * current user which tier, title, icon and action apply, and posts them as a PreGetVipPriceEvent.
 * Then, if the network is up and a user exists, it sends the price request with this object as
 * listener. The dialog type chosen in that step is kept in priceType. onComplete uses it to parse
 * the reply as either an open/renew price or an upgrade price, then posts a VipPriceEvent and
 * reports the return code.
 */
package com.cyvolio.video.business.mine.pay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.pay.data.PreGetVipPriceEvent;
import com.cyvolio.video.business.mine.pay.data.UpdateVipPricePo;
import com.cyvolio.video.business.mine.pay.data.VipPriceEvent;
import com.cyvolio.video.business.mine.pay.data.VipPricePo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ToastUtil;

/**
 * <p>
 * <b>会员续费, 升级管理类</b>
 * <p>
 */
public class VipPriceManager implements DataTask.DataTaskListener {

	/**
	 * Set by prepareEvent. onComplete parses the reply as VipPricePo only when it is 0.
	 */
	private int priceType = -1;
	private String from;
	
	private DataTask priceTask;
	
	
	/**
	 * 拉取价格信息的准备工作, 主要是发送一个预备事件 {@link PreGetVipPriceEvent}
	 */
	private PreGetVipPriceEvent prepareEvent(UserPo userPo) {
		int vasType = 3;
		int actionType = 1;
		
		// 非会员按 vasType 1 处理
		if (userPo != null && !userPo.isVip) {
			// The user object itself is modified, so a non-member then falls through to the final
			// branch: type 0, actionType 0, tier 3.
			userPo.vasType = 1;
		}
		int type;
		String title;
		int iconRes;
		// Tier 3 renews at tier 3. Tier 4 renews at tier 4. Tier 2 upgrades, with type 1 and
		// actionType 2. Anything else, including no user, opens at tier 3.
		if (userPo != null && userPo.vasType == 3) {
			type = 0;
			title = "续费示例白金会员";
			iconRes = R.drawable.member_type_golder;
		} else if (userPo != null && userPo.vasType == 4) {
			vasType = 4;
			iconRes = R.drawable.member_type_diamond;
			type = 0;
			title = "续费示例钻石会员";
		} else if (userPo != null && userPo.vasType == 2) {
			title = "升级示例白金会员";
			iconRes = R.drawable.member_type_golder;
			type = 1;
			actionType = 2;
		} else {
			iconRes = R.drawable.member_type_golder;
			type = 0;
			actionType = 0;
			title = "开通示例白金会员";
		}
		
		PreGetVipPriceEvent preGetVipPriceEvent = new PreGetVipPriceEvent();
		preGetVipPriceEvent.vasType = vasType;
		preGetVipPriceEvent.type = type;
		preGetVipPriceEvent.title = title;
		preGetVipPriceEvent.iconRes = iconRes;
		preGetVipPriceEvent.actionType = actionType;

		// Posted before requestPrice checks the network and the user, so listeners receive it even
		// when no request follows.
		EventBus.post(preGetVipPriceEvent);
		this.priceType = type;
		return preGetVipPriceEvent;
	}
	
	/**
	 * 向服务器请求价格信息
	 */
	public void requestPrice(DataTask dataTask, String from) {
		this.from = from;
		UserPo userPo = UserManager.getInstance().getUser();
		PreGetVipPriceEvent preEvent = prepareEvent(userPo);
		
		// With no network, a toast is shown and nothing is sent, although priceType has already
		// been updated.
		if (!NetUtil.getHasNet()) {
			ToastUtil.showToast(VideoApplication.appContext, R.string.net_connect_error);
			return;
		}
		if (userPo == null) {
			return;
		}

		priceTask = dataTask;
		priceTask.setListener(this);
		priceTask.setUrl("http://pay.example/phonepay/getprice/");
		priceTask.setCacheEnabled(false);
		priceTask.addHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
		priceTask.addParam("userid", Long.toString(userPo.userID));
		// Both values come from the prepared event. For example, a tier 4 user sends type 0 and
		// vastype 4.
		priceTask.addParam("type", Integer.toString(preEvent.type));
		priceTask.addParam("source", "vod");
		priceTask.addParam("vastype", Integer.toString(preEvent.vasType));
		priceTask.addParam("callback", "*");
		priceTask.execute();
	}

	@Override
	public void onPrepare(DataTask task) {
	}

	@Override
	public void onComplete(int rtnCode, String json, DataTask task) {
		VipPriceEvent priceEvent = new VipPriceEvent();
		priceEvent.type = priceType;
		
		int ret = -1;
		// With a null reply, ret stays -1 and neither price object is filled, but the event is
		// still posted.
		if (json != null) {
			Log.d("json=%s", json);
			
			if (priceType == 0) {
				priceEvent.vipPrice = task.getResult(VipPricePo.class);
				if (priceEvent.vipPrice != null) {
					ret = priceEvent.vipPrice.ret;
				}
			} else {
				priceEvent.updatePrice = task.getResult(UpdateVipPricePo.class);
				if (priceEvent.updatePrice != null) {
					ret = priceEvent.updatePrice.ret;
				}
			}
		}
		EventBus.post(priceEvent);
		
		UserPo userPo = UserManager.getInstance().getUser();
		if (userPo != null) {
			// Reports priceEvent.type, which is the priceType at completion time, together with
			// the user's vasType after prepareEvent may have changed it.
			StatisticalReport.getInstance().reportGetVipPrice(ret, priceEvent.type, userPo.vasType, from);
		}
	}
	
	
	
	
	
	/**
	 * Non-cancelable, so the back key does not close it. Its only button dismisses it and then
	 * calls the activity's onBackPressed.
	 */
	public void showUnsupportedDialog(final Activity activity) {
		Dialog dialog = DialogUtil.createDialog(activity, "提示", "会员充值暂不支持企业/钻石子帐号。", "", null, "知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.onBackPressed();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
}
