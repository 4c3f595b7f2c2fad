package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.member.login.StatusListener;

final class ActivationLoginCallback implements StatusListener {
	ActivationLoginCallback(PromotionClickListener owner) {
		this.owner = owner;
	}
	
	final PromotionClickListener 	owner;
	
	@Override
	public final void onStatusChanged(int oldStatus, int newStatus) {
		// Only status 0 opens the detail page; any other transition is ignored.
		if ( newStatus == 0 ) {
    		PromotionCodeActivity.startActivation(owner.activity);		            		
    	}
	}
}
