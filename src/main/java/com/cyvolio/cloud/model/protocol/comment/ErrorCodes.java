package com.cyvolio.cloud.model.protocol.comment;

/**
 * 错误码。
 *
 */
public final class ErrorCodes {
	
    /** HTTP请求失败。 */
    public static int failureCode = 1;
}
