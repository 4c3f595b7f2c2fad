package com.cyvolio.cloud.util;

/**
 * Values the whole program shares: the screen measured at start, the product and channel it
 * reports, and the start-up state the screens hand on.
 */
public final class AppConfig {

	public static final String PRODUCT_ID = "37";
	/** The product id as a number, for the media server. */
	public static final int appId = 37;
	/** The local media server's configuration (the same the download engine starts it with). */
	public static final int mediaServerConfig = 11;
	public static String channelId = "0x10800001";

	/** How the cloud-play space's deletes are asked for (0: the chosen videos themselves). */
	public static int deleteMode = 0;

	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int displayWidth = 480;
	public static float density = 1.0f;

	/** Where the app caches files; set at start from the context's cache directory. */
	public static String cacheDir = "";

	/** The state of the download folder (0 = usable), -1 until checked. */
	public static int dirState = -1;
	public static boolean dirStateChecked;

	public static boolean IS_WIFI;
	public static boolean IS_NETWORK_OK = true;
	public static boolean loadFailed;
	public static boolean loginCanceled;
	public static boolean hasNewVersion;
	public static boolean supportOverScroll = true;

	/** Device description (model, system) for the stats the app reports. */
	public static String deviceInfo;

	/** Times of the play pipeline's steps, for the stats. */
	public static long createTaskStartTime;
	public static long taskReadyTime;
	public static long playerPreparedTime;

	private AppConfig() {
	}
}
