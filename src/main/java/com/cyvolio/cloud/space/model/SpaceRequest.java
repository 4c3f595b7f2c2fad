/*
 * User fields for a space query, and the size of their encoded body.
 */
package com.cyvolio.cloud.space.model;

public final class SpaceRequest
{	
	public String userName;
	public long userId;
	public byte clientType;
	
	public final int payloadSize()
	{
		// Name bytes plus a 4-byte length prefix, an 8-byte id and a 1-byte client type, matching
		// what buildRequest writes.
		return userName.getBytes().length + 4 + 8 + 1;
	}
}
