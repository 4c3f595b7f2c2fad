/*
 * Acts on radar video rows for the fragment that owns them. play converts a row item into a
 * RadarPlayPo and starts the player. onClick routes a row's action button, whose tag holds the
 * item, to collect, download or report. Collect and download go straight to the favorite and
 * download managers. Report opens a dialog of reasons and remembers the video and chosen reason in
 * fields; reportTask's onPrepare reads those fields when the request is built. The actions require
 * a signed-in user, but play does not.
 */
package com.cyvolio.video.business.radar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.radar.po.GetReportPo;
import com.cyvolio.video.business.radar.po.NearbyHotPlayPo;
import com.cyvolio.video.business.radar.po.RadarBasePo;
import com.cyvolio.video.business.radar.po.RadarPlayPo;
import com.cyvolio.video.business.radar.po.UserSharePo;
import com.cyvolio.video.business.radar.util.RadarUtil;
import com.cyvolio.video.business.radar.view.ReportDialog;
import com.cyvolio.video.business.radar.view.ReportItemHView;
import com.cyvolio.video.business.share.util.GenerateKankanUrl;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar video (a member's share, or a video played nearby): a tap plays it; its row's 收藏,
 * 下载 and 举报, each tagged with the item, act on it once the user is signed in.
 */
class RadarVideoActions implements ActionSlideExpandableListView.OnActionClickListener {

	private final BaseFragment fragment;
	/** The member whose shares these are; 0 for the videos played nearby. */
	private final long ownerId;
	private final DataTask reportTask;
	/** The video being reported, and the reason chosen for it (null: none yet). */
	private String reportGcid;
	private String reportType;

	RadarVideoActions(BaseFragment fragment, long ownerId) {
		this.fragment = fragment;
		this.ownerId = ownerId;
		// The report task is created once here and reused for every report from this owner.
		reportTask = fragment.createDataTask(reportListener);
	}

	/** The item as the player takes it. */
	private static RadarPlayPo toPlay(Object item) {
		RadarPlayPo po;
		// Any item that is not a member's share is cast as a nearby play, so only these two types
		// may be passed in. Each branch also sets the statistics module and the snapshot.
		if (item instanceof UserSharePo.UserShareList) {
			po = ((UserSharePo.UserShareList) item).toRadarPlayPo();
			po.moduleId = StatisticalReport.ModuleId.ShakeUser;
			po.videoShortcut = ((UserSharePo.UserShareList) item).video_shortcut;
		} else {
			po = ((NearbyHotPlayPo.NearbyHotList) item).toRadarPlayPo();
			po.moduleId = StatisticalReport.ModuleId.HotPlay;
			po.videoShortcut = ((NearbyHotPlayPo.NearbyHotList) item).video_shortcut;
		}
		return po;
	}

	void play(Object item) {
		PlayerLauncherHelper.playRadarVideo(fragment.getActivity(), toPlay(item));
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		// When requireLogin returns true, the click goes no further.
		if (RadarUtil.requireLogin(fragment.getActivity())) {
			return;
		}
		// The clicked button's tag must hold the row item, because toPlay casts it.
		RadarPlayPo po = toPlay(clickedView.getTag());
		// The ids of both lists' rows are handled. Any other id, such as either report button,
		// opens the report dialog.
		switch (clickedView.getId()) {
			case R.id.radar_share_item_collect:
			case R.id.operate_collect:
				collect(po);
				break;
			case R.id.radar_share_item_download:
			case R.id.operate_download:
				download(po);
				break;
			default:
				report(po);
		}
	}

	private void collect(RadarPlayPo po) {
		// fileSize must be a decimal number here, or parseLong throws before anything is added.
		long size = Long.parseLong(po.fileSize);
		// The listener is added before the request so the add result is not missed. It removes
		// itself after the first add result.
		FavoriteManager.getInstance().addListener(favoriteListener);
		// The toast is shown only when the favorite manager returns false for the add.
		if (!FavoriteManager.getInstance().addUrlFavoriteWithSize(po.fileName,
				GenerateKankanUrl.generate(po.gcid, po.cid, po.fileName, size), po.cid, po.gcid, size)) {
			fragment.showToast("正在收藏中...");
		}
	}

	private void download(RadarPlayPo po) {
		try {
			// Any exception while building or creating the task, including a non-numeric fileSize,
			// is caught and only printed.
			DownloadManager.getInstance().createDownloadTask(new DownloadVideoInfoPo.YunboInfoBuidler()
					.setCid(po.cid).setGcid(po.gcid).setFileName(po.fileName)
					.setFileSize(Long.parseLong(po.fileSize)).setModuleId(po.moduleId).build(),
					new DownloadManager.CreateDownloadTaskListener(fragment.getActivity()) {
						@Override
						public void onCreateResult(int code, String message) {
							// 2: the resolution choice has opened
							if (code != 2) {
								fragment.showToast(message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void report(RadarPlayPo po) {
		List<ReportItemHView.ReportItemPo> reasons = new ArrayList<ReportItemHView.ReportItemPo>();
		for (String reason : fragment.getResources().getStringArray(R.array.radar_report_reasons)) {
			ReportItemHView.ReportItemPo item = new ReportItemHView.ReportItemPo();
			item.reportItemName = reason;
			reasons.add(item);
		}
		// The video is remembered for onPrepare, and the reason is cleared so that a pick from an
		// earlier dialog is not reused.
		reportGcid = po.gcid;
		reportType = null;
		Dialog dialog = new ReportDialog(fragment.getActivity()).createReportDialog(R.string.operate_report, reasons,
				null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is sent until a reason has been picked, nor while a report is
						// still running.
						if (reportType != null && !reportTask.isRunning()) {
							reportTask.reset();
							reportTask.setUrl(RadarFragment.serverUrl);
							reportTask.execute();
						}
					}
				}, new ReportDialog.OnItemSelectedListener() {
					@Override
					public void onItemSelected(ReportItemHView.ReportItemPo itemPo, int position) {
						// The reason is sent as its index in the list: the third reason gives "2".
						reportType = String.valueOf(position);
					}
				});
		dialog.show();
	}

	private final DataTask.DataTaskListener reportListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
			GetReportPo request = new GetReportPo();
			// onClick's login check is what makes a user present here.
			UserPo user = UserManager.getInstance().getUser();
			request.user_id = String.valueOf(user.userID);
			request.session_id = user.sessionID;
			// The owner and the remembered video and reason are read at send time.
			request.owner_userid = String.valueOf(ownerId);
			request.gcid = reportGcid;
			request.report_type = reportType;
			task.setEncrypted(true);
			task.setPostBody(DataTask.EncryptType.COMMON, request);
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			// A null response, an unparsed body or a non-zero rtn_code all show the failure toast.
			RadarBasePo answer = response == null ? null : task.getResult(RadarBasePo.class);
			fragment.showToast(answer != null && answer.rtn_code == 0 ? R.string.comment_reported : R.string.radar_report_failed);
		}
	};

	private final FavoriteManager.FavoriteListener favoriteListener = new FavoriteManager.FavoriteListener() {
		@Override
		public void onAddResult(ResultPo result) {
			// A failed add shows the manager's info text.
			fragment.showToast(result.isSuccess() ? "收藏成功" : result.info);
			FavoriteManager.getInstance().removeListener(favoriteListener);
		}

		@Override
		public void onPageResult(ResultPo result) {
		}

		@Override
		public void onDeleteResult(ResultPo result) {
		}

		@Override
		public void onClearResult(ResultPo result) {
		}
	};
}
