package com.cyvolio.cloud.member.pay.core;

/**
 * Which product the pay page opens with for a user who has none yet: STATE_OPEN_VIP loads the VIP
 * plans of the current tab, STATE_OPEN_SVIP goes to the SVIP tab.
 */
public final class PayStateManager {
	public static final int STATE_OPEN_VIP = 3;
	public static final int STATE_OPEN_SVIP = 4;

	private static PayStateManager instance;

	private int state = STATE_OPEN_VIP;

	private PayStateManager() {
	}

	public static synchronized PayStateManager getInstance() {
		if (instance == null) {
			instance = new PayStateManager();
		}
		return instance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
