package com.cyvolio.cloud.frame.user;

import android.view.View;

import com.cyvolio.cloud.vod.playrecord.PlayRecord;

/** A video of the records page's play-record row: plays it again. */
final class VideoClickListener implements View.OnClickListener {

	final ActivityMyRecord.VideoAdapter adapter;
	final PlayRecord record;

	VideoClickListener(ActivityMyRecord.VideoAdapter adapter, PlayRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		((ActivityMyRecord) v.getContext()).dispatchPlay(record);
	}
}
