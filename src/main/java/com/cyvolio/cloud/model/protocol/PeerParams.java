/*
 * Builds a query-style string of device and user identity: peer id, product id, version, user id
 * and IMEI, joined with '&' in that order.
 */
package com.cyvolio.cloud.model.protocol;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;

/**
 * Peer参数
 */
public final class PeerParams {

	// peer_id=  版本=
	public static String buildPeerParams() {
		
		StringBuffer buffer = new StringBuffer();
		String peerId = "" + DeviceInfo.getPeerId();
		final String version = DeviceInfo.getVersion(BrothersApplication.instance);
		final String productId = DeviceInfo.getProductId(BrothersApplication.instance);
		final String imei = DeviceInfo.getImei();
		// The user id stays empty unless logged in, giving "&userid=&imei=...".
		String userId = "";
		if (LoginManager.getInstance().isLoggedIn()) {
			userId = "" + LoginManager.getInstance().getUserId();
		}
		// Values are appended without URL encoding. A null imei, product id or version appears as
		// the text "null", as StringBuffer does for null strings.
		buffer.append("peer_id=")
		.append(peerId).append("&product_id=").append(productId)
		.append("&version=").append(version).append("&userid=").append(userId)
		.append("&imei=").append(imei);
		return buffer.toString();
	}
	
}
