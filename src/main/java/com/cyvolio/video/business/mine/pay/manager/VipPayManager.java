/*
 * Places membership orders and upgrades through DataTasks it is handed, and acts as their
 * listener. startOrder and startUpgrade store the pay way, period, tier and referral fields, set
 * the URL and parameters, then execute. onPrepare adds the user id and fixed parameters to each
 * task. onComplete treats a reply containing an HTML closing tag as a page and pulls the order id
 * and ext1 out of it; otherwise it parses an OrderPo. It then posts a VipOrderEvent and reports
 * the outcome. The stored fields are shared, so the report describes whichever request started
 * last.
 */
package com.cyvolio.video.business.mine.pay.manager;

import com.cyvolio.video.business.mine.pay.data.OrderPo;
import com.cyvolio.video.business.mine.pay.data.PayTimeEnum;
import com.cyvolio.video.business.mine.pay.data.PayWayEnum;
import com.cyvolio.video.business.mine.pay.data.VipOrderEvent;
import com.cyvolio.video.business.mine.pay.util.VideoPayUtil;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;

/**
 * <p>
 * <b>套餐管理类<b>
 * <p>
 */
public class VipPayManager implements DataTask.DataTaskListener {

	private String payWay;
	private int resultCode;
	private String orderId;
	private String extInfo;

	private int days;
	private int vasType;
	private String referFrom;
	private int fromType;
	

	private DataTask orderTask;
	private DataTask upgradeTask;

	@Override
	public void onPrepare(DataTask task) {
		task.setCacheEnabled(false);
		// Requires a logged-in user, since the result of getUser() is used directly.
		task.addParam("userid", Long.toString(UserManager.getInstance().getUser().userID));
		task.addParam("source", "vod");
		task.addParam("ext1", "*");
		task.addParam("ext2", "*");
		task.addParam("callback", "*");
	}

	@Override
	public void onComplete(int rtnCode, String json, DataTask task) {
		Log.d("orderInfo=%s", json);
		VipOrderEvent event = new VipOrderEvent();
		// A reply containing an HTML closing tag is taken as a page to open, so success here only
		// marks that a page came back.
		if (json != null && json.contains("</html>")) {
			event.success = true;
			event.result = VideoPayUtil.extractRedirectUrl(json);
			
			// A parse failure is caught so the event is still posted. The fallback values of -1,
			// the placeholder id and the raw reply mark the report as failed.
			try {
				parseOrderResponse(json);
			} catch (Exception e) {
				Log.e(e);
				resultCode = -1;
				orderId = "orderid"; 
				extInfo = json;
			}	
		} else {
			OrderPo order = task.getResult(OrderPo.class);
			event.success = false;
			event.order = order;

			// With no parsable order, the same fallback values are used as in a failed page parse.
			if (order != null) {
				resultCode = order.ret;
				orderId = order.orderid;
				extInfo = order.ext;
			} else {
				resultCode = -1;
				orderId = "orderid";
				extInfo = json;
			}
		}
		// The event is posted before the statistics report in both branches.
		EventBus.post(event);
		
		UserPo userPo = UserManager.getInstance().getUser();
		if (userPo != null) {
			// Reports the current user's vasType, not the vasType field stored by the start
			// methods.
			StatisticalReport.getInstance().reportOpenVip(resultCode, orderId, extInfo, payWay, days, userPo.vasType, fromType, referFrom);
		}
	}

	private void parseOrderResponse(String json) {
		// Takes the text after the first orderId= up to the next &, then the text after ext1= up
		// to the next &. Example: "orderId=A1&ext1=B2&" gives order id A1 and ext B2. On this path
		// resultCode keeps its previous value.
		if (json.contains("orderId=")) {
			int start = 0;
			String [] res = json.split("orderId=");
			orderId = res[1].substring(start, res[1].indexOf("&"));
			res = res[1].split("ext1=");
			extInfo = res[1].substring(start, res[1].indexOf("&"));
		} else {
			resultCode = -1;
			orderId = "orderid"; 
			extInfo = json;
		}
	}

	public void startUpgrade(DataTask dataTask, PayWayEnum payWay, String days, int vasType, String referFrom, int fromType) {
		this.payWay = payWay.getValue();
		this.referFrom = referFrom;
		// days must be a decimal integer string. Otherwise parseInt throws NumberFormatException
		// before any request is made.
		this.days = Integer.parseInt(days);
		this.fromType = fromType;
		
		this.vasType = vasType;
		upgradeTask = dataTask;
		upgradeTask.setListener(this);
		upgradeTask.setUrl("http://pay.example/phonepay/upgrade/");
		upgradeTask.addParam("payway", payWay.getValue());
		upgradeTask.addParam("ndays", days);
		upgradeTask.addParam("vastype", Integer.toString(vasType));
		// referfrom is sent only when one is given.
		if (referFrom != null) {
			upgradeTask.addParam("referfrom", referFrom);
		}
		upgradeTask.execute();
	}

	public void startOrder(DataTask dataTask, PayWayEnum payWay, PayTimeEnum payTime, int vasType, String referFrom, int fromType) {
		this.payWay = payWay.getValue();
		this.referFrom = referFrom;
		// For orders, days holds the month count, such as 6 for SIX_MONTH, and the report receives
		// that number.
		this.days = payTime.getMonths();
		this.fromType = fromType;
		
		this.vasType = vasType;
		orderTask = dataTask;
		orderTask.setListener(this);
		orderTask.setUrl("http://pay.example/phonepay/order/");
		orderTask.addParam("payway", payWay.getValue());
		orderTask.addParam("month", Integer.toString(payTime.getMonths()));
		orderTask.addParam("vastype", Integer.toString(vasType));
		if (referFrom != null) {
			orderTask.addParam("referfrom", referFrom);
		}
		orderTask.execute();
	}
}
