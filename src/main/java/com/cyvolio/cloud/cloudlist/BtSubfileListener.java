/*
 * Receives the BT sub-file page reply for a BtSubfileLoader and turns each returned entry into a
 * SubTaskInfo appended to the loader's subTasks list. On a zero result, each task gets the decoded
 * name, index, size, cid, gcid, the reply's fileUrl and the parent's creation time. The loader's
 * callback is then told whether the page came back empty. Any other result is handed to the
 * loader's notifyResult.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.common.yunbo.XLYB_BTSUBFILE;
import com.cyvolio.common.yunbo.XLYunboListener;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;

import java.io.UnsupportedEncodingException;

import com.cyvolio.cloud.util.codec.StringDecoder;

/**
 * Appends each returned sub-file to the owner's subTasks and reports whether the page was empty.
 */
final class BtSubfileListener extends XLYunboListener {
	final BtSubfileLoader owner;

	BtSubfileListener(BtSubfileLoader loader) {
		owner = loader;
	}

	@Override
	public final boolean OnObtainBtSubfileList(int result, String btUrl, int startIndex, String fileUrl,
			XLYB_BTSUBFILE[] files, int fileCount, Object userData) {
		if (result == 0) {
			boolean empty = true;
			if (files != null && files.length > 0) {
				empty = false;
				String createTime = null;
				// Every sub-file in the page shares the parent video's creation time; it stays
				// null when vodInfo is null.
				if (owner.vodInfo != null) {
					createTime = owner.vodInfo.createtime;
				}
				for (XLYB_BTSUBFILE file : files) {
					SubTaskInfo task = new SubTaskInfo();
					String filename = file.filename;
					try {
						// If decoding throws, the raw filename from the reply is kept.
						filename = StringDecoder.decode(filename);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					task.name = filename;
					task.index = file.fileindex;
					task.fileSize = file.filesize;
					task.url = fileUrl;
					task.cid = file.cid;
					task.gcid = file.gcid;
					task.createTime = createTime;
					// Entries the resolver classes as video are marked isDirectory true; every
					// other category gets false.
					if (FileCategoryResolver.getCategory(filename) == FileCategory.E_VIDEO_CATEGORY) {
						task.isDirectory = true;
					} else {
						task.isDirectory = false;
					}
					owner.subTasks.add(task);
				}
			}
			if (owner.callback != null) {
				owner.subTasks.size();
				owner.callback.onResult(result, userData, empty);
			}
		} else {
			owner.notifyResult(result, userData);
		}

		return true;
	}
}
