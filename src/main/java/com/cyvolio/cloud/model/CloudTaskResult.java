package com.cyvolio.cloud.model;

/** A cloud play task once it is ready: its id and the address to play it from. */
public class CloudTaskResult {
	public long taskId;
	public String url;
}
