/*
 * Groups the Alipay activity request codes, the pay status and pay type enums, and the trade
 * result codes together with getTradeCodeMsg, which turns a result code string into a user-facing
 * Chinese message.
 */
package com.cyvolio.video.business.mine.pay.alipay;

/**
 *
 * 支付宝常量
 */
public final class AlixId {

	// base
	public static final int BASE_ID = 0;

	// Activity请求码
	public static final int RQF_PAY = BASE_ID + 1;

	// Activity请求码
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

	// 支付状态，成功与失败
	public static enum AlixPayStatus {
		// 支付成功
		PAY_RESULT_SUCCESS,

		// 支付失败
		PAY_RESULT_FAIL
	}

	public static enum AlixPayType {
		// 会员
		PAY_TYPE_VIP,

		// 影片正片
		PAY_TYPE_MOVIE,
	}

	/**
	 * Each constant's numeric value has a matching case in getTradeCodeMsg except PAY_ORDER_ERROR,
	 * so "4006" gets the default message.
	 */
	public static class AlixTradeCode {
		public static final String PAY_SUCESS = "9000";
		public static final String PAY_INTERRUPT = "6001";
		public static final String PAY_NET_ERROR = "6002";
		public static final String PAY_ACCOUNT_BIND_ERROR = "4005";
		public static final String PAY_ACCOUNT_UNBIND = "4004";
		public static final String PAY_ACCOUNT_ERROR = "4003";
		public static final String PAY_ORDER_ERROR = "4006";
		public static final String PAY_DATA_FORMAT_ERROR = "4001";
		public static final String PAY_OS_UPDATING = "6000";
		public static final String PAY_OS_ERROR = "4000";
		public static final String PAY_REBIND_ACCOUNT = "4010";

		public static String getTradeCodeMsg(String tradeCode) {
			String errMsg;

			// The string is parsed to int before the switch, so a null or non-numeric code throws
			// NumberFormatException, while "06001" matches like "6001" and yields "您已取消支付".
			switch (Integer.parseInt(tradeCode)) {
				case 9000:
					// “9000”——订单支付成功
					errMsg = "支付成功";
					break;
				// Reports a system error.
				case 4000:
					// “4000”——系统异常
					errMsg = "系统异常";
					break;
				case 4001:
					// “4001”——数据格式不正确
					errMsg = "数据格式错误";
					break;
				case 4003:
					// “4003”——该用户绑定的支付宝账户被冻结或不允许支付
					errMsg = "您的支付宝账户被冻结或者不允许支付";
					break;
				case 4004:
					// “4004”——该用户已解除绑定
					errMsg = "您的账户已解除绑定";
					break;
				case 4005:
					// “4005”——绑定失败或没有绑定
					errMsg = "您的账户绑定失败或者没有绑定";
					break;
				case 4010:
					// “4010”——重新绑定账户
					errMsg = "您需要重新绑定账户";
					break;
				case 6000:
					// “6000”——支付服务正在进行升级操作
					errMsg = "支付服务正在进行升级，请稍后重试！";
					break;
				case 6001:
					// “6001”——用户中途取消支付操作
					errMsg = "您已取消支付";
					break;
				case 6002:
					// “6002”——网络连接出错
					errMsg = "网络连接超时，请检查网络";
					break;
				// Any numeric code without a case, such as 4006 or a negative value, falls back to
				// the generic failure text.
				default:
					errMsg = "支付失败";
			}

			return errMsg;
		}
	}
}
