/*
 * Plain holder for a server timestamp and a parsed list of CinemaItem entries.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.List;

import com.cyvolio.cloud.model.CinemaItem;

public final class TvListResult {
	public long serverTime;
	public List<CinemaItem> tvs;
}
