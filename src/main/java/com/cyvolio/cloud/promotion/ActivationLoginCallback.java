package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;

final class ActivationLoginCallback implements StatusListener {
	ActivationLoginCallback(PromotionClickListener owner) {
		this.owner = owner;
	}
	
	final PromotionClickListener 	owner;
	
	@Override
	public final void onStatusChanged(int oldStatus, int newStatus) {
		// Only a sign-in that succeeded (event 0, code 0) opens the activation page; any other event is ignored.
		if ( oldStatus == LoginManager.EVENT_LOGIN && newStatus == 0 ) {
    		PromotionCodeActivity.startActivation(owner.activity);		            		
    	}
	}
}
