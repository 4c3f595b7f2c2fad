package com.cyvolio.cloud.notification.pushmessage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.HashUtil;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * this class used to handle the mqtt client, and every operation about mqtt
 * connection.
 */
public final class PushConnectionManager {

	/**
	 * {@link Context} of PushService.
	 */
	Context context;

	/**
	 * mqtt server address until the push-server lookup answers; the setting push.mqtt.server
	 * points it at this machine's broker.
	 */
	static String mqttHost = System.getProperty("push.mqtt.server", "tcp://10.10.39.3:1883");
	static int keepAliveInterval = 300;
	static long reconnectInterval = 5 * 60 * 1000L;

	/**
	 * MqttClient instance.
	 */
	MqttClient mqttClient;
	/**
	 * Callback while mqtt event occur such as message arrived.
	 */
	private MqttCallback mqttCallback = new PushMqttCallback(this);
	/**
	 * parameters of connecting to mqtt server.
	 */
	MqttConnectOptions connectOptions;

	private static String userId;
	private static String version;
	private static String platform;
	private static String peerId = "";
	private static String imei = "";

	/**
	 * @param context Context of service
	 */
	protected PushConnectionManager(Context context) {
		this.context = context;

		// use device info as the client id
		if (peerId == null || peerId.equals("")) {
			peerId = DeviceInfo.getPeerId();
			StringBuilder logLine = new StringBuilder("Peerid :");
			logLine = logLine.append(DeviceInfo.getPeerId());
		}
		connectOptions = new MqttConnectOptions();
		connectOptions.setCleanSession(true);
		connectOptions.setUserName("sample_mobile");
		String seed = "YOUR_PASSWORD_SALT";
		String password = HashUtil.hash((new StringBuilder(String.valueOf(seed)))
				.append(peerId).toString());
		connectOptions.setPassword(password.toCharArray());
		// connection timeout 15 minutes
		connectOptions.setConnectionTimeout(900);
		connectOptions.setKeepAliveInterval(keepAliveInterval);

		version = String.valueOf((new StringBuilder(String.valueOf(DeviceInfo.getVersion()))).toString());
		platform = "android";
		userId = "0";

		// get ip and port of mqtt server
		QueryParams params = new QueryParams();
		params.productId = DeviceInfo.getProductId();
		params.deviceName = DeviceInfo.getDeviceName();
		params.appVersion = "" + DeviceInfo.getVersion();
		params.deviceType = "sample_mobile";
		params.peerId = DeviceInfo.getPeerId();
		params.imei = DeviceInfo.getImei();
		ServerAddressCallback serverAddressCallback = new ServerAddressCallback(
				this);
		PushServerQuery pushServerQuery = new PushServerQuery(params,
				serverAddressCallback);
	}

	/**
	 * Disconnect the mqtt from server if the connection is still alive. This
	 * also destroys the MqttClient instance.
	 */
	private void disconnectMqtt() {
		if (mqttClient != null) {
			try {
				if (mqttClient.isConnected()) {
					mqttClient.disconnect();
				}
				mqttClient.close();
			} catch (MqttException e1) {
				StringBuilder logLine = new StringBuilder(
						"colse mqtt exception ");
				logLine = logLine.append(e1.getMessage());
			}
			mqttClient = null;
		}
	}

	/**
	 * Check the connection only while the network is available.
	 */
	final synchronized void reconnectIfOnline() {
		if (NetworkUtil.isNetworkConnected(context)) {
			ensureConnected();
		}
	}

	/**
	 * Cancel the reconnect alarm and disconnect from the mqtt server.
	 */
	private synchronized void cancelReconnectAlarm() {
		Intent intent = new Intent();
		intent.setClass(context, PushMsgService.class);
		intent.setAction("com.cyvolio.reconnect");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		disconnectMqtt();
	}

	/**
	 * Create the MqttClient instance and connect to mqtt server It will re-use
	 * a disconnected instance
	 */
	private synchronized void connectMqtt() {
		try {
			if (mqttClient == null) {
				mqttClient = new MqttClient(mqttHost, peerId,
						new MemoryPersistence());
				mqttClient.setCallback(mqttCallback);
			}

			mqttClient.connect(connectOptions);
			if (userId.equals("0")) {
				PushMsgManager manager = PushMsgManager.getInstance();
				userId = PushMsgManager.getUserId();
			}
			if (!userId.equals("0")) {
				mqttClient.subscribe("userid:" + userId, 1);
			}
			if (imei.equals("")) {
				imei = DeviceInfo.getImei();
			}
			StringBuilder logLine = new StringBuilder(
					"connect mqtt userId ");
			logLine = logLine.append(userId);
			mqttClient.subscribe("version:" + version, 1);
			mqttClient.subscribe("platform:" + platform, 1);
			mqttClient.subscribe("peerid_imei:" + peerId + "_" + imei, 1);
		} catch (MqttException e1) {
			disconnectMqtt();
			String s = (new StringBuilder(String.valueOf(e1.getReasonCode())))
					.toString();
			StringBuilder logLine = new StringBuilder(s);
			logLine = logLine.append("  ");
			logLine = logLine.append(e1.getCause());
			logLine = logLine.append("  ");
			logLine = logLine.append(e1.getMessage());
			logLine = new StringBuilder("MqttException: ");
			logLine = logLine.append(s);
		}

	}

	/**
	 * Check mqtt connection status, if it's disconnected, then reconnet.
	 */
	final synchronized void ensureConnected() {
		if (mqttClient != null && !mqttClient.isConnected()) {
			disconnectMqtt();
		}
		if (mqttClient == null) {
			connectMqtt();
		}
	}

	/**
	 * Give a try to connect mqtt server or alarm later to check connection
	 * status again.
	 * 
	 * @param intent the start intent, may be null, otherwise contains the
	 *            retry action
	 * 
	 * @return service start type
	 */
	protected final int scheduleReconnect(Intent intent) {
		if (intent == null) {
			// no action given, connect directly.
			ensureConnected();
		} else {

			String action = intent.getAction();
			if ("com.cyvolio.reconnect".equals(action)) {
				ensureConnected();
			} else if ("com.cyvolio.force.reconnect".equals(action)) {
				String newUserId = intent.getStringExtra("user_id");
				if (!TextUtils.isEmpty(newUserId) && !newUserId.equals(userId)) {
					userId = newUserId;
					reconnectMqtt();
				}
			}
			StringBuilder logLine = new StringBuilder(
					"scheduleReconnect mqtt ,retry interval :");
			logLine = logLine.append(reconnectInterval);
			long stamp = (System.currentTimeMillis() + reconnectInterval);

			Intent i = new Intent();
			i.setClass(context, PushMsgService.class);
			i.setAction("com.cyvolio.reconnect");
			PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, stamp, pi);
		}
		return 1;
	}

	private synchronized void reconnectMqtt() {
		if (mqttClient != null) {
			disconnectMqtt();
		}
		connectMqtt();
	}

	protected final void stop() {

		cancelReconnectAlarm();
	}
}
