/*
 * Shows play records grouped by day. RecordManager does the querying and deleting, and its results
 * arrive as a PlayRecordPage or a ResultPo through the two onEventMainThread methods. A records
 * page is flattened into heading and record rows for a two-type adapter. A delete answer with code
 * 3 collapses the list and reloads from page 0. Any other delete answer shows a failure toast.
 */
package com.cyvolio.video.business.mine.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.cloud.R;

import com.cyvolio.video.business.home.HomeMiddleActivity;
import com.cyvolio.video.business.mine.record.po.PlayRecordPage;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordTitle;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.record.view.PlayRecordTitleHView;
import com.cyvolio.video.business.mine.record.view.RecordHView;
import com.cyvolio.video.business.mine.vodplay.VodplayBtFragment;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The play records: the signed-in user's from the record service, else the ones kept
 * on the phone; newest first, deleted one by one or in edit mode, and played again on a tap (a
 * link through the player, a torrent through its file list, a movie through its loading screen).
 */
public class PlayRecordFragment extends CustomFragment {

	private RecordManager manager;

	@Override
	public void initData() {
		super.initData();
		// The task is created without a listener, because results come back through
		// onEventMainThread, not a DataTask callback.
		manager = new RecordManager(createDataTask((DataTask.DataTaskListener) null));
	}

	@Override
	public void initViewProperty() {
		super.initViewProperty();
		setTitle(R.string.record_title);
	}

	/** Records are listed under their day's heading (a PlayRecordTitle row). */
	@Override
	public void createAdapter() {
		adapter = new MultiChoiceHolderViewAdapter(getActivity()) {
			@Override
			public int getItemViewType(int position) {
				// Headings are type 1 and records type 0. The view classes below are given in that
				// type order. Only records can be checked, so edit mode never selects a heading.
				return getItemPo(position) instanceof PlayRecordTitle ? 1 : 0;
			}

			@Override
			public boolean isCheckable(int position) {
				return getItemViewType(position) == 0;
			}
		};
		adapter.setItemViewTypes(RecordHView.class, PlayRecordTitleHView.class);
	}

	@Override
	protected void loadPage(int pageIndex, int pageSize) {
		// While a query or delete is in progress, the request is dropped.
		if (manager.isBusy()) {
			return;
		}
		manager.setPageIndex(pageIndex);
		manager.setPageSize(pageSize);
		manager.queryPlayRecords();
	}

	@Override
	protected void deleteSelected() {
		deleteRecords(adapter.getSelectedItems());
	}

	@Override
	protected void openItem(int position) {
		BasePo po = adapter.getItemPo(position);
		if (!(po instanceof PlayRecordPo)) {
			return;
		}
		PlayRecordPo record = (PlayRecordPo) po;
		if (record.isBt()) {
			Bundle bundle = new Bundle();
			bundle.putString("infoHash", record.hashid);
			// from=7 is passed to the torrent file list.
			bundle.putInt("from", 7);
			startFragment(VodplayBtFragment.class, bundle);
		} else if ("web".equals(record.type)) {
			Intent intent = new Intent(getActivity(), HomeMiddleActivity.class);
			intent.putExtra("movieId", record.movieid);
			intent.putExtra("subMovieId", record.submovieid);
			intent.putExtra("title", record.moviename);
			startActivity(intent);
		} else if (record.newInstatnceType() instanceof UrlRecordPo) {
			PlayerLauncherHelper.playUrlRecord(getActivity(), (UrlRecordPo) record.newInstatnceType());
		}
	}

	@Override
	public void onClick(View view, View parentView, int position) {
		BasePo po = adapter.getItemPo(position);
		if (parentView.getId() == R.id.operate_right && po != null) {
			List<BasePo> list = new ArrayList<BasePo>();
			list.add(po);
			deleteRecords(list);
		}
	}

	private void deleteRecords(List<BasePo> records) {
		if (records == null || records.isEmpty()) {
			return;
		}
		ArrayList<PlayRecordPo> list = new ArrayList<PlayRecordPo>();
		for (BasePo po : records) {
			// Only records are kept, so any headings among the items are not sent to the manager.
			if (po instanceof PlayRecordPo) {
				list.add((PlayRecordPo) po);
			}
		}
		showProgress("正在删除，请稍后");
		manager.deletePlayRecords(list);
	}

	public void onEventMainThread(PlayRecordPage page) {
		pullToRefreshLayout.setRefreshComplete();
		finishLoadMore();
		// On failure the empty view is shown but the adapter keeps its old rows. An empty success
		// clears them.
		if (page == null || page.code != 0) {
			showLoadingState();
			emptyView.show();
			return;
		}
		if (page.records == null || page.records.isEmpty()) {
			adapter.setData(new ArrayList<PlayRecordPo>());
			adapter.notifyDataSetChanged();
			showLoadingState();
			emptyView.show();
			emptyView.setTopText("暂无播放记录");
			return;
		}
		showContentState();
		PlayRecordAdapter days = new PlayRecordAdapter(getActivity());
		days.setData(page.records);
		List<BasePo> rows = new ArrayList<BasePo>();
		// Each day is followed by its records. Two days holding 3 and 1 records give 6 rows:
		// heading, three records, heading, one record.
		for (int day = 0; day < days.getGroupCount(); day++) {
			rows.add(new PlayRecordTitle((String) days.getGroup(day)));
			for (int i = 0; i < days.getChildrenCount(day); i++) {
				rows.add((PlayRecordPo) days.getChild(day, i));
			}
		}
		adapter.setData(rows);
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(ResultPo result) {
		dismissProgress();
		// Only code 3 is treated as a successful delete; every other code, or a null, shows 删除失败.
		if (result != null && result.code == 3) {
			listView.collapse();
			loadPage(0, pageSize);
		} else {
			showToast("删除失败");
		}
	}
}
