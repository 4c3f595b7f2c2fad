package com.cyvolio.sdk.hubble.config;

/** Stand-in for the Hubble analytics SDK's start-up parameters. */
public class HubbleInitParams {
	public String deviceId;
	public String userId;
	public String appId;
	public String appKey;
	public String channel;
	public String versionName;
}
