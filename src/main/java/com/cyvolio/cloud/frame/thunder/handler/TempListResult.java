/*
 * Carries parsed template pages with the server time and its top and bottom values.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.ListPage;

import java.util.List;

public final class TempListResult {
	public long serverTime, serverTimeTop, serverTimeBottom;
	public List<ListPage> templates;
}
