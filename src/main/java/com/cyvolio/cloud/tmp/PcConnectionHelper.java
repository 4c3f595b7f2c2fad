/*
 * Turns a scanned QR code into a connection to a PC on the phone's network. handleQrCode records
 * the phone's IP and SSID and keeps the decoded text if it contains the MobileTranIpList marker.
 * tryConnect then parses the address list that follows the marker, selects the first entry in map
 * order whose SSID matches or whose subnet equals the phone's, binds TMPService and sends a
 * heartbeat. PcServiceConnection later connects to selectedIp, and PcStatusCallback reports back
 * to a CameraActivity context.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.util.codec.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PcConnectionHelper {
	/**
	 * This is the marker that precedes the JSON address list in the decoded QR text; parseIpList
	 * uses its length, 16, as a literal.
	 */
	private final String IP_LIST_KEY = "MobileTranIpList";
	Context context = null;
	private String ipListPayload = null;
	/**
	 * Maps each PC IP to its SSID with quotes removed; it is cleared and refilled on every parse.
	 */
	private Map<String, String> ipSsidMap = new HashMap<String, String>();
	private String phoneIpAddress = null;
	private String currentSsid;
	/**
	 * Holds the PC address chosen by tryConnect, which PcServiceConnection reads when it connects;
	 * it is null when nothing matched.
	 */
	String selectedIp = null;
	com.cyvolio.cloud.aidl.TmpRemoteCallback callback = new PcStatusCallback(this);
	com.cyvolio.cloud.aidl.ITmpService service = null;
	private ServiceConnection serviceConnection = new PcServiceConnection(this);

	public PcConnectionHelper(Context context) {
		this.context = context;
	}

	private Map<String, String> parseIpList(String payload) {
		// Parsing skips the marker's 16 characters plus one separator character. For example, in
		// "xMobileTranIpList=[...]" indexOf returns 1, so the JSON starts at 1+16+1=18, the '['.
		String jsonStr = payload.substring(16
				+ payload.indexOf("MobileTranIpList") + 1);
		new StringBuilder("jsonStr=").append(jsonStr);
		this.ipSsidMap.clear();
		try {
			// Invalid JSON is printed and leaves the map empty, so tryConnect returns false.
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String ip = jsonObject.optString("IP");
				String value = jsonObject.optString("SSID", "");
				// Only a value wrapped in quotes is cleaned, and then every quote in it is
				// removed; handleQrCode applies the same rule to the phone's SSID.
				if (value.startsWith("\"") && value.endsWith("\"")) {
					value = value.replaceAll("\"", "");
				}
				this.ipSsidMap.put(ip, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new StringBuilder().append(this.ipSsidMap);

		return this.ipSsidMap;
	}

	private void bindTmpService() {
		if (context != null) {
			Intent intent = new Intent(context, TMPService.class);
			BrothersApplication.getInstance().getApplicationContext()
					.bindService(intent, serviceConnection,
							Context.BIND_AUTO_CREATE);
		}
	}

	private void notifyRemoteConnected() {
		try {
			// Calls the local callback directly, which restarts the 15-second 22225 timer in a
			// CameraActivity context.
			callback.onPcHeartbeat();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final boolean tryConnect() {
		boolean matched = false;
		do {
			if (ipListPayload == null)
				break;
			ipSsidMap = parseIpList(ipListPayload);
			if (ipSsidMap.isEmpty())
				break;

			// As soon as addresses are parsed, the camera screen drops its loading dialog and
			// shows the found-PC hint, even if no PC matches afterwards.
			if (context != null && context instanceof CameraActivity) {
				CameraActivity activity = (CameraActivity) context;
				LoadingDialog dialog = activity.getLoadingDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				activity.showHint(this.context.getResources()
						.getString(R.string.pc_transfer_find_pc));
			}

			Iterator<Map.Entry<String, String>> iterator = ipSsidMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> pair = iterator.next();

				// An empty or different SSID falls back to a subnet comparison; an SSID that
				// matches, ignoring case, selects that PC directly.
				if (TextUtils.isEmpty(pair.getValue())
						|| !pair.getValue().equalsIgnoreCase(currentSsid)) {
					// Same network check: both addresses masked with the Wi-Fi netmask
					matched = false;
					String phoneIp = phoneIpAddress;
					String pcIp = pair.getKey();
					if (!TextUtils.isEmpty(phoneIp) && !TextUtils.isEmpty(pcIp)) {
						String phone = phoneIp.trim();
						String pc = pcIp.trim();
						// The netmask is unpacked low byte first. For example, 0x00FFFFFF gives
						// 255.255.255.0.
						int netmask = ((WifiManager) context
								.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().netmask;
						String mask = ((netmask & 0xff) + "."
								+ (netmask >> 8 & 0xff) + "."
								+ (netmask >> 16 & 0xff) + "."
								+ (netmask >> 24 & 0xff)).trim();
						String[] phoneNet = new String[4];
						String[] pcNet = new String[4];
						String[] phoneParts = phone.split("\\.");
						String[] pcParts = pc.split("\\.");
						String[] maskParts = mask.split("\\.");
						for (int i = 0; i < phoneParts.length; i++) {
							phoneNet[i] = String.valueOf(Integer
									.parseInt(phoneParts[i])
									& Integer.parseInt(maskParts[i]));
						}
						// A PC address that is not four dot-separated numbers is skipped, and the
						// next entry is tried.
						if (pcParts.length != 4) {
							continue;
						}
						try {
							for (int i = 0; i < pcParts.length; i++) {
								pcNet[i] = String.valueOf(Integer
										.parseInt(pcParts[i])
										& Integer.parseInt(maskParts[i]));
							}
						} catch (NumberFormatException e) {
							continue;
						}
						String phoneNetStr = phoneNet[0] + "." + phoneNet[1]
								+ "." + phoneNet[2] + "." + phoneNet[3];
						String pcNetStr = pcNet[0] + "." + pcNet[1] + "." + pcNet[2]
								+ "." + pcNet[3];
						selectedIp = pc;
						if (phoneNetStr != null && pcNetStr != null
								&& phoneNetStr.equals(pcNetStr)) {
							matched = true;
						} else {
							selectedIp = null;
							matched = false;
						}
					}
				} else {
					selectedIp = pair.getKey().trim();
					matched = true;
				}

				if (matched) {
					// The binding completes later, so selectedIp must stay set until
					// PcServiceConnection uses it to connect.
					bindTmpService();
					notifyRemoteConnected();
					return true;
				}
			}

			selectedIp = null;
		} while (false);

		return matched;
	}

	/**
	 * Returns true only when the local IP was read and the decoded URL contains the marker. On
	 * failure it returns false and leaves any earlier payload unchanged.
	 */
	public final boolean handleQrCode(String qrcodeUrl) {
		new StringBuilder("dqcode-url=").append(qrcodeUrl);
		if (TextUtils.isEmpty(qrcodeUrl)) {
			return false;
		}
		try {
			phoneIpAddress = NetworkUtil
					.getLocalIpAddress(context.getApplicationContext());
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		}

		currentSsid = NetworkUtil
				.getWifiSsid(context.getApplicationContext());
		// An SSID reported in quotes has the quotes removed, so it can equal the cleaned SSIDs in
		// the list.
		if ((currentSsid != null) && (currentSsid.startsWith("\""))
				&& (currentSsid.endsWith("\""))) {
			currentSsid = currentSsid.replaceAll("\"", "");
		}

		new StringBuilder("mPhoneIpAddress=").append(phoneIpAddress);
		new StringBuilder("mCurrentPhoneSSID=").append(currentSsid);
		try {
			String decodeStr = StringDecoder.decode(qrcodeUrl);
			if (decodeStr.contains("MobileTranIpList")) {
				ipListPayload = decodeStr;
				return true;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
			return false;
		}

		return false;
	}
}
