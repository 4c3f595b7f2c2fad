/*
 * Holds a user's profile and account details as a Serializable object. The JSON constructor fills
 * only the id, names, distance, share and like counts and head image. The VIP, payment, space,
 * session and remaining fields keep their defaults until other code assigns them, and toString
 * prints most fields on one line.
 */
package com.cyvolio.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * 用户个人资料信息
 * */
public class MemberInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 是否会员
	 */
	public boolean isVip;
	public boolean isSonAccount;
	public long userid = 0;

	public String _username, _nickname;

	public int vip_level;
	public int vip_rank;
	public int payid;
	public String payname;
	public String expire_date;
	public long max_space = 0;
	public long available_space = 0;
	public int distance;
	public String head_image_url;
	public int user_share;
	public int user_bylike;
	public String local_icon_url;

	public int vas_type;
	/**
	 * 登陆session_id
	 */
	public String session_id = "";
	public String _jumpkey;
	
	public MemberInfo() {}
	
	/**
	 * 
	 * @param jsonObj 用户信息JSON
	 */
	public MemberInfo(JSONObject jsonObj) {
		// optLong and optInt fall back to 0, and optString falls back to an empty string, when a
		// key is absent.
		userid = jsonObj.optLong("user_id");
		_username = jsonObj.optString("user_name");
		_nickname = jsonObj.optString("user_nick");
		// The nickname falls back to the user name, so {"user_name":"bob","user_nick":""} gives
		// _nickname "bob".
		if (_nickname == null || _nickname.length() == 0) {
			_nickname = _username;
		}

		distance = jsonObj.optInt("distance");
		user_share = jsonObj.optInt("shared");
		user_bylike = jsonObj.optInt("loved");
		head_image_url = jsonObj.optString("head_image");
	}
	@Override
	public String toString() {
		// Pairs are joined with ", ", and the last one, vas_type, has no trailing separator.
		StringBuilder sb = new StringBuilder();
		sb.append("MemberInfo [");
		sb.append("distance" + "=" + distance + ", ");
		sb.append("head_image_url" + "=" + head_image_url + ", ");
		sb.append("isVip" + "=" + isVip + ", ");
		sb.append("isSonAccount" + "=" + isSonAccount + ", ");
		sb.append("userid" + "=" + userid + ", ");
		sb.append("_username" + "=" + _username + ", ");
		sb.append("_nickname" + "=" + _nickname + ", ");
		sb.append("vip_level" + "=" + vip_level + ", ");
		
		sb.append("payid" + "=" + payid + ", ");
		sb.append("payname" + "=" + payname + ", ");
		sb.append("expire_date" + "=" + expire_date + ", ");
		sb.append("max_space" + "=" + max_space + ", ");
		sb.append("available_space" + "=" + available_space + ", ");
		// local_icon_url is printed under the label icon_url.
		sb.append("icon_url" + "=" + local_icon_url + ", ");
		
		sb.append("session_id" + "=" + session_id + ", ");
		sb.append("_jumpkey" + "=" + _jumpkey + ", ");
		sb.append("user_share" + "=" + user_share + ", ");
		sb.append("user_bylike" + "=" + user_bylike + ", ");
		sb.append("vas_type" + "=" + vas_type);
		
		sb.append("]");

		return sb.toString();
	}
}
