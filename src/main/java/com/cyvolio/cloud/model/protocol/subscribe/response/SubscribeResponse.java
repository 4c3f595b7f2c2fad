package com.cyvolio.cloud.model.protocol.subscribe.response;

/**
 * The answer to a group subscription request: result 0 when the server answered; type 0 asks
 * whether the user is subscribed, 1 subscribes, 2 unsubscribes; state 1 is subscribed.
 */
public class SubscribeResponse {
	public int result;
	public int type;
	public int state;
}
