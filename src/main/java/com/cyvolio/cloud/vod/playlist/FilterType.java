/*
 * History list filters; HistoryApi maps each one to the request's type parameter.
 */
package com.cyvolio.cloud.vod.playlist;

public enum FilterType {
	ALL, NOT_PLAY, HAD_PLAY, HIDDEN;
}
