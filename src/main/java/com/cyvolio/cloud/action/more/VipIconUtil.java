package com.cyvolio.cloud.action.more;

import com.cyvolio.cloud.R;

/** The membership badge of a user: none (-1) without membership, diamond (type 5) or gold. */
final class VipIconUtil {

	static final int VAS_DIAMOND = 5;

	private VipIconUtil() {
	}

	static int getVipIcon(boolean isVip, int vasType, int vipLevel) {
		if (!isVip) {
			return -1;
		}
		return vasType == VAS_DIAMOND ? R.drawable.member_type_diamond : R.drawable.member_type_golder;
	}
}
