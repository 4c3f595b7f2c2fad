/*
 * Result of a space query: status code, task limit, and maximum and available space, filled in by
 * SpaceQueryTask.
 */
package com.cyvolio.cloud.space.model;

public final class SpaceInfo
{
	public int result;
	public int maxTaskNum;
	public long availableSpace;
	public long maxSpace;
 
	@Override
	public final String toString() 
	{
		return "mResult:" + result + "," +
			      "maxTaskNum:" + maxTaskNum + "," +
			      "maxSpace" + maxSpace + "," +
			      "availableSpace:" + availableSpace;
	}
}
