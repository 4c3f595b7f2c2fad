package com.cyvolio.cloud.frame.remotectrl.config;

/**
 * 远程客户端常量
 * 
 */
public final class ClientConfig {
	/** 客户端标识 */
	public static String clientType = "shoulei_android";
}
