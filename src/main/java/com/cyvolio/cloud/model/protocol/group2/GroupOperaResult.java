/*
 * Plain holder filled by GroupOperaParser. The five operation fields are set only when returnCode
 * is 0, and errorReason only when it is not. manager holds an int value widened to long.
 */
package com.cyvolio.cloud.model.protocol.group2;

/**
 * 操作圈子结果
 * 
 */
public final class GroupOperaResult {

	/**
	 * 错误码
	 */
	public int returnCode;

	/**
	 * 错误原因
	 */
	public String errorReason;

	/**
	 * 操作ID
	 */
	public int operaType;

	/**
	 * 用户成员状态
	 */
	public int memberStatus;

	/**
	 * 操作结果
	 */
	public int operaResult;

	/**
	 * 是否管理者
	 */
	public long manager;

	/**
	 * 是否被禁言
	 */
	public int gagged;

	public GroupOperaResult() {
	}
}
