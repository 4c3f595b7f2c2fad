/*
 * Pairs a forward response's content with the operation's extra string for handler messages.
 */
package com.cyvolio.cloud.member.login.net;

public final class UnionLoginResult {
	public Object result = null;
	public String text = null;
}
