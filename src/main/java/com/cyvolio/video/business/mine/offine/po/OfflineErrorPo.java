/*
 * Holds an error code and a message as two public fields, with no logic.
 */
package com.cyvolio.video.business.mine.offine.po;

public class OfflineErrorPo {
	public int code;
	public String message;
}
