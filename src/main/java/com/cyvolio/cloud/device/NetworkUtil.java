/*
 * Static helpers that report whether and how the device is connected, by asking the
 * ConnectivityManager, WifiManager and TelephonyManager system services afresh on each call;
 * nothing is cached between calls. Most answers come from NetworkInfo objects, either for the
 * active network or for the fixed Wi-Fi and mobile types. Where a method checks both mobile and
 * Wi-Fi, Wi-Fi is tested last, so it wins when both are connected. The local IP lookup prefers the
 * Wi-Fi DHCP address and otherwise scans the network interfaces.
 */
package com.cyvolio.cloud.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public abstract class NetworkUtil {
	/**
	 * 检查是否处于wifi连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		// Looks at the Wi-Fi network whether or not it is the active one, and a link that is still
		// connecting already counts as connected.
		NetworkInfo info = null;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * 检查是否处于移动网络连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A missing ConnectivityManager gives false instead of an exception.
		if (manager != null) {
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	/** True when the active network is connected, or connecting. */
	public static boolean isNetworkAvailable(Context context) {
		// Only the active network counts here, and a connecting state is enough, unlike
		// isNetworkConnected, which needs a fully connected network.
		ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/** True when the active network is a mobile (carrier) one. */
	public static boolean isMobileNetwork(Context context) {
		// Delegates, so this and isActiveNetworkMobile always give the same answer.
		return isActiveNetworkMobile(context);
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			// Every known network is checked, and the first one in the CONNECTED state returns
			// true; connecting networks do not count.
			NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取当前经过router的SSID
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiSsid(Context context) {
		String ssid = null;
		WifiInfo wifiInfo = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The SSID is returned just as WifiInfo reports it, without any trimming, and it is null
		// only when there is no connection info.
		wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
		}
		return ssid;

	}

	/**
	 * 获取当前活动的网络的名字。wifi:显示wifi; 2g/3g/4g：显示apn。
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getActiveNetworkName(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// With no active network the result is the four-letter string "null", not a null
		// reference, so callers compare against that text.
		String apn = "null";
		if (networkInfo == null) {
			apn = "null";
		} else if (networkInfo.getTypeName() != null) {
			apn = networkInfo.getTypeName().toLowerCase();

			// Wi-Fi reports "wifi"; for other types the lowercased extra info replaces the type
			// name when present, so a mobile network with extra info "Internet" gives "internet".
			if (!apn.equals("wifi")) {
				if (networkInfo.getExtraInfo() != null) {
					apn = networkInfo.getExtraInfo().toLowerCase();
				}
				// EXTRA_INFO为#777时改用子类型名
				if (apn.equals("#777")) {
					if (networkInfo.getSubtypeName() != null) {
						// The subtype name is used as reported, without lowercasing.
						apn = networkInfo.getSubtypeName();
					}
				}

			}
		}

		return apn;
	}

	/**
	 * 网络代别分类
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkGeneration(Context context) {
		String network = "null";
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are looked up first, so the Wi-Fi check below can overwrite whatever the
		// mobile branch set.
		NetworkInfo netinfo0 = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netinfo1 = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (netinfo0 != null && netinfo0.isConnected()) {
			int nettype = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
			// Sorts the radio technology into a generation label; any type not listed, including
			// unknown, leaves the text "null".
			switch (nettype) {
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:

				network = "3g";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				network = "2g";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				network = "4g";
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				network = "null";
				break;

			}

		}
		// Checked after the mobile branch, so a device on both LTE and Wi-Fi reports "wifi", not
		// "4g".
		if (netinfo1 != null && netinfo1.isConnected()) {

			network = "wifi";
		}
		return network;
	}

	/**
	 * 执行网络连接类型
	 * 
	 * @param context
	 * @return 0 移动网络 ，1 wifi 网络，-1 无连接
	 */
	public static int getConnectedNetworkType(Context context) {

		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo0 = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netinfo1 = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Stays -1 when neither type is connected; otherwise it holds the ConnectivityManager type
		// constant, with Wi-Fi overriding mobile.
		int network = -1;
		if (netinfo0 != null && netinfo0.isConnected()) {
			network = ConnectivityManager.TYPE_MOBILE;

		}
		if (netinfo1 != null && netinfo1.isConnected()) {

			network = ConnectivityManager.TYPE_WIFI;
		}
		return network;

	}

	/**
	 * 获取本地ip地址
	 * 
	 * @param context
	 * @return
	 * @throws SocketException
	 */
	public static String getLocalIpAddress(Context context) throws SocketException {
		// 优先使用wifi DHCP分配的地址

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

		String wifiIP = null;
		// An ipAddress of 0 means DHCP has assigned no Wi-Fi address yet, so the interface scan
		// below runs.
		if (dhcpInfo != null && dhcpInfo.ipAddress != 0) {
			int intaddr = dhcpInfo.ipAddress;
			byte[] byteaddr = new byte[] { (byte) (intaddr & 0xff),
					(byte) (intaddr >> 8 & 0xff), (byte) (intaddr >> 16 & 0xff),
					(byte) (intaddr >> 24 & 0xff) };
			wifiIP = (byteaddr[0] & 0xff) + "." + (byteaddr[1] & 0xff) + "."
					+ (byteaddr[2] & 0xff) + "." + (byteaddr[3] & 0xff);
		}

		// 如果取不到wifi当前地址
		if (wifiIP == null) {
			// On this API level and above only a non-loopback IPv4 address is accepted, and the
			// first one found in enumeration order is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} else {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// On older releases any non-loopback address is accepted, so an IPv6
						// address can be returned.
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		}
		// Null only if there was no Wi-Fi DHCP address and no interface had a qualifying address.
		return wifiIP;
	}

	/**
	 * 检查当前活动的是否为wifi
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isActiveNetworkWifi(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = conn.getActiveNetworkInfo();
		// False when there is no active network, without querying its type.
		return ((active != null) && (active.getType() == ConnectivityManager.TYPE_WIFI));
	}

	/**
	 * 检查当前活动的是否为手机网络
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isActiveNetworkMobile(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = conn.getActiveNetworkInfo();
		// Same test as isActiveNetworkWifi but against the mobile type.
		boolean isActiveNetworkMobile = ((active != null) && (active
				.getType() == ConnectivityManager.TYPE_MOBILE));
		return isActiveNetworkMobile;

	}

	private static AlertDialog.Builder dialogBuilder = null;

}
