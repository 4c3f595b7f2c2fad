package com.cyvolio.cloud.task.bt;

import android.view.View;

import com.cyvolio.cloud.commonview.ToastUtil;

/** Delete in edit mode: asks to confirm, or says to choose files first. */
final class DeleteButtonClickListener implements View.OnClickListener {
	private final BtTaskFileManager owner;

	DeleteButtonClickListener(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.mSelectFileIndexs.isEmpty()) {
			ToastUtil.showToast(owner.activity, "请先选择要删除的文件");
		} else {
			owner.showDeleteConfirm();
		}
	}
}
