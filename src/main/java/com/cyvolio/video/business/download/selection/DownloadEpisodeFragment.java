/*
 * Episode list for download selection. It keeps EpisodeFragment's view and data setup, and when an
 * item is tapped it posts that episode on the default EventBus for subscribers to handle.
 */
package com.cyvolio.video.business.download.selection;

import android.annotation.TargetApi;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.subfragment.EpisodeFragment;

import de.greenrobot.event.EventBus;

public class DownloadEpisodeFragment extends EpisodeFragment {

	@TargetApi(11)
	@Override
	public void initViewProperty() {
		super.initViewProperty();
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EpisodeListPo.EpisodePo epData = (EpisodeListPo.EpisodePo) this.mAdapter.getItemPo(position);
		// Subscribers receive this event by the EpisodePo type, and it is delivered through the
		// global default bus.
		EventBus.getDefault().post(epData);
	}
	
	public void notifyAdapterChanged() {
		// Adapter changes must happen on the UI thread, so callers on any thread can use this to
		// refresh the list.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadEpisodeFragment.this.mAdapter.notifyDataSetChanged();
			}
		});
	}
}
