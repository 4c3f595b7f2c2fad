package com.cyvolio.cloud.cloudlist;

import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboListener;
import com.cyvolio.common.yunbo.XLYunboUtil;

/**
 * Fetches BT sub-files 20 at a time, starting at the count already held, so each load appends the
 * next page to subTasks.
 */
public final class BtSubfileLoader extends SubTaskLoaderBase {
	private final XLYunboListener listener = new BtSubfileListener(this);
	final XLYB_VODINFO vodInfo;

	public BtSubfileLoader(XLYB_VODINFO taskInfo) {
		this.vodInfo = taskInfo;
	}

	final void notifyResult(int result, Object userData) {
		if (this.callback != null) {
			subTasks.size();
			this.callback.onResult(result, userData, false);
		}
	}

	@Override
	public final void loadSubTasks(Object userData) {
		if (vodInfo != null) {
			XLYunboUtil.getInstance().obtainBtSubfileList(vodInfo.src_url, 20, subTasks.size(), userData, listener);
		} else {
			// Without vodInfo, the request is skipped and -1 is reported at once.
			notifyResult(-1, userData);
		}
	}
}
