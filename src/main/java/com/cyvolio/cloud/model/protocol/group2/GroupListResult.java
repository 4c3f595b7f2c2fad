/*
 * Holds what GroupListParser reads from a group-list reply. groupList is null for a nonzero code
 * or when there are no groups, and errorReason is filled only for a nonzero code.
 */
package com.cyvolio.cloud.model.protocol.group2;

import java.util.List;

import com.cyvolio.cloud.model.protocol.group3.AdEntry;

/**
 * 圈子列表
 * 
 */
public final class GroupListResult {
	/**
	 * 错误码
	 */
	public int returnCode;

	/**
	 * 错误原因
	 */
	public String errorReason;

	/**
	 * 是否超级管理员
	 */
	public int superGroup;

	/**
	 * 群列表
	 */
	public List<AdEntry> groupList;

	public GroupListResult() {
	}

}
