/*
 * A base request type that builds its BaseRequest parent with two null arguments.
 */
package com.cyvolio.cloud.vod.data;

import com.cyvolio.cloud.net.BaseRequest;

public class VodTaskBase extends BaseRequest {
	private static final String TAG = VodTaskBase.class.getSimpleName();
	
	protected VodTaskBase() {
		super(null, null);
	}
	
}
