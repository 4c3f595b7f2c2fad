/*
 * Mutable record pairing a position and HistoryResult with an initially empty set of integer
 * indices.
 */
package com.cyvolio.cloud.vod.playlist;

import java.util.HashSet;

final class PendingRequest {
	public int position;
	public HistoryResult result;
	public HashSet<Integer> pendingIndices = new HashSet<Integer>();
}
