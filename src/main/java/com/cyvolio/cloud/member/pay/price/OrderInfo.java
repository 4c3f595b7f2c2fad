/*
 * Serializable holder for an order response's return code, message, user id, order id and ext.
 */
package com.cyvolio.cloud.member.pay.price;

import java.io.Serializable;

public final class OrderInfo implements Serializable {
	public String orderId;
	public String userId;
	public String ext;
	public int code;
	public String msg;
}
