/*
 * Refresh states of a list: idle, obtaining, refreshing and their auto_ counterparts.
 */
package com.cyvolio.cloud.frame.cloud;

public enum RefreshState {
	idle, obtaining, refreshing, auto_refreshing, auto_obtaining;
}
