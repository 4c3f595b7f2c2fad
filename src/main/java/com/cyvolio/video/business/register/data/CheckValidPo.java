/*
 * Server reply for the registration checks: an integer result plus the user number read from the
 * usernewno JSON key.
 */
package com.cyvolio.video.business.register.data;

import com.google.gson.annotations.SerializedName;
import com.cyvolio.video.framework.data.BasePo;

public class CheckValidPo extends BasePo {
	public int result;
	
	@SerializedName("usernewno")
	public long userId; 
}
