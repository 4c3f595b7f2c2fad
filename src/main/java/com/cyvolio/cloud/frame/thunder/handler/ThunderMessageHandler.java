/*
 * Handles result and timer messages on the given looper for a ThunderManager that it holds only
 * weakly. Result messages carry lists or result objects that are merged, under the manager's
 * dataLock, into its recomData, and each such branch then calls onRecomDataReceived with a tag.
 * Home data is sent on as nodes through dispatchTask and then notifyRecom. Task statistics are
 * reported at once, or after a five-second self-posted delay for files of the other category.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.frame.thunder.ChannelItem;
import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.frame.thunder.ListPage;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.Placement;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.frame.thunder.TaskRecord;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 消息处理类
 * 
 */
final class ThunderMessageHandler extends Handler {
	/**
	 * Weak, so a queued message cannot keep the manager alive; once it has been collected, every
	 * message is dropped at the null check below.
	 */
	private WeakReference<ThunderManager> owner;
	
	public ThunderMessageHandler(ThunderManager ower, Looper looper) {
		super(looper);
		this.owner = new WeakReference<ThunderManager>(ower);
	}

	@Override
	public final void handleMessage(Message msg) {
		ThunderManager mgr = owner.get();
		if (mgr == null) {
			return;
		}

		switch (msg.what) {
		case 942891:
			refreshHomeRecomData(mgr, msg);
			break;
		case 942897:
			// Every exit of this branch calls onRecomDataReceived with the same tag, even for a
			// wrong or empty payload, so the callback runs once per message.
			if(!(msg.obj instanceof List)) {
				ThunderManager.onRecomDataReceived(mgr, "movieongoing");
				return;
			}
			List<TaskRecord> tasks = (List<TaskRecord>) msg.obj;
			if (tasks == null || tasks.size() <= 0) {
				ThunderManager.onRecomDataReceived(mgr, "movieongoing");
				return;
			}
			// Only the first record of the list is examined; any later records are ignored.
			TaskRecord torrentRecord = tasks.get(0);
			Node node = CinemaStore.getInstance().findNode(torrentRecord.id);
			if (node != null) {
				TaskRecord task = (TaskRecord)node.payload;
				// A known record is re-added only when its name, description or state changed.
				if (!task.name.equals(torrentRecord.name) || !task.directory.equals(torrentRecord.directory) 
						|| task.state != torrentRecord.state) {
					// 数据更新
					synchronized (mgr.dataLock) {
						mgr.recomData.addNode(
								new Node(11, torrentRecord.name, 1, torrentRecord.url,
										"tallpic_3descri", 0, Placement.TOP, torrentRecord));
					}
				}					
			} else {
	        	// A record the store does not know is added unless it is already marked for type
	        	// 11.
	        	boolean isMarked = CinemaStore.getInstance().isMarked(torrentRecord.id, 11);
				if (!isMarked) {
					synchronized (mgr.dataLock) {
						mgr.recomData.addNode(
								new Node(11, torrentRecord.name, 1, torrentRecord.url,
										"tallpic_3descri", 0, Placement.TOP, torrentRecord));
					}
				}
			}
			ThunderManager.onRecomDataReceived(mgr, "movieongoing");
			break;
		case 942898:
			if (!(msg.obj instanceof List)) {				
				ThunderManager.onRecomDataReceived(mgr, "moviedown");
				return;
			}
			List<LinkInfo> urls = (List<LinkInfo>) msg.obj;
			if (urls == null || urls.size() <= 0) {
				ThunderManager.onRecomDataReceived(mgr, "moviedown");				
				return;
			}
			for (LinkInfo linkInfo : urls) {
				// The link is matched by URL; the result decides between the link-type rules
				// below.
				node = CinemaStore.getInstance().findNodeByUrl(linkInfo.url);
				// Link type 2 adds a new link or re-adds one whose md5 changed. Type 1 adds a
				// link only if it is neither known nor marked. Any other type is ignored.
				if (linkInfo.linkType == 2) {
					if (node != null) {
						LinkInfo linkRecord = (LinkInfo)node.payload;
						if (!linkRecord.md5.equals(linkInfo.md5)) {
							synchronized (mgr.dataLock) {
								mgr.recomData.addNode(
										new Node(12, linkInfo.fileName, 1, linkInfo.remark,
												"tallpic_3descri", 0, Placement.TOP, linkInfo));
							}
						}
					} else {
						synchronized (mgr.dataLock) {
							mgr.recomData.addNode(
									new Node(12, linkInfo.fileName, 1, linkInfo.remark, 
											"tallpic_3descri", 0, Placement.TOP, linkInfo));
						}
					}																		
				} else if (linkInfo.linkType == 1) {
					boolean isMarked = CinemaStore.getInstance().isMarked(linkInfo.url, 12);
					if (node == null && !isMarked) {
						synchronized (mgr.dataLock) {
							mgr.recomData.addNode(
									new Node(12, linkInfo.fileName, 1, linkInfo.remark,
											"tallpic_3descri", 0, Placement.TOP, linkInfo));
						}
					}
				}			
			}
			ThunderManager.onRecomDataReceived(mgr, "moviedown");
			break;
		case 942899:
			// The three server times and one node per template are written during a single hold of
			// dataLock. Each template node is placed at the manager's current recomPosition.
			if(!(msg.obj instanceof TempListResult)) {
				ThunderManager.onRecomDataReceived(mgr, "operationres");
			} else {
				TempListResult tmpList = (TempListResult) msg.obj;
				synchronized (mgr.dataLock) {
					mgr.recomData.baseTime = tmpList.serverTime;
					mgr.recomData.topTime = tmpList.serverTimeTop;
					mgr.recomData.bottomTime = tmpList.serverTimeBottom;
					for (ListPage listPage : tmpList.templates) {
						mgr.recomData.addNode(
									new Node(listPage.count, listPage.name, 1, null, 
											null, listPage.url, 0, mgr.recomPosition, listPage));
					}
				 
				}
				ThunderManager.onRecomDataReceived(mgr, "operationres");
			}
			break;
		case 942902:
			if (!(msg.obj instanceof TempListResult)) {
				ThunderManager.onRecomDataReceived(mgr, "tv");
			} else {
				TempListResult tvList = (TempListResult)msg.obj;
				// 保存服务器时间
				mgr.saveLong("tv_servertime", tvList.serverTime);
				synchronized (mgr.dataLock) {
					for (ListPage listPage : tvList.templates) {
						mgr.recomData.addNode(
								new Node(14, listPage.name, 1, null,
										null, "tallpic_3descri", 0, 
										Placement.TOP, listPage)
						);						
					}					
				}
				ThunderManager.onRecomDataReceived(mgr, "tv");
			}
			break;
		// The file name decides the path. A name that resolves to E_OTHER_CATEGORY reposts the
		// same TaskInfo to this handler as message 942894, 5000 ms later. Any other category is
		// reported at once.
		case 100:
			TaskInfo info =  (TaskInfo)msg.obj;
			// 其他类别的文件等待5s后再上报，否则直接上报
			FileCategory category = FileCategoryResolver.getCategory(info.mFileName);
			if (category == FileCategory.E_OTHER_CATEGORY) {
				Message msgStat = new Message();
				msgStat.what = 942894;
				msgStat.obj = info;
				sendMessageDelayed(msgStat, 5000);
				break;
			}
			ThunderManager.getInstance().reportTasks(info);
			break;
		case 942894:
			// 等待5秒后上报统计
			TaskInfo tInfo =(TaskInfo)msg.obj;
			// The task is looked up again by id, so the report uses its current state. If the task
			// is gone when the delay ends, nothing is reported.
			TaskInfo taskInfo = DownloadService.getInstance().findTask(tInfo.mTaskId);
			// 任务仍存在则上报
			if (taskInfo != null) {
				ThunderManager.getInstance().reportTasks(taskInfo);
			}
			break;
		case 942901:
			// pendingCount is read before cancelPendingRequests runs, and that captured value is
			// passed to notifyRecom.
			if (mgr.hasPendingRequests()) {
				int pos = mgr.pendingCount;
				ThunderManager.cancelPendingRequests(mgr);
				mgr.notifyRecom(mgr.recomPosition, pos);
			}
			break;		
		default:
			break;
		}
	}
	
	/* 刷新首页“推荐”数据 */
	private void refreshHomeRecomData(ThunderManager mgr, Message msg) {
		// A payload of any other type is ignored, and notifyRecom is not called.
		if (!(msg.obj instanceof HomeDataResult)) {
			return;
		}
		boolean isLoaded = false;
		HomeDataResult homeData = (HomeDataResult) msg.obj;
		if (homeData.sites != null && homeData.sites.size() > 0) {
			List<HomeSiteInfo> siteList = homeData.sites;
			Node storedNode;
			for (HomeSiteInfo site : siteList) {
				// Sites are matched by title. An unknown site becomes a new node through
				// dispatchTask. For a known site, id, cover, summary, extra and path are copied
				// into the stored payload and the store is updated. Title and timestamp are left
				// as they are.
				storedNode = mgr.findSiteTask(site.title);
				if (storedNode == null) {
					Node node = new Node(4, site.title, 1, site.path,
							"squarepic", site.timestamp,
							Placement.TOP, site);
					mgr.dispatchTask(node);
				} else {
					// 已存在则更新其显示字段
					if (storedNode.payload instanceof HomeSiteInfo) {
						HomeSiteInfo storedSite = (HomeSiteInfo)storedNode.payload;
						storedSite.id = site.id;
						storedSite.cover = site.cover;
						storedSite.summary = site.summary;
						storedSite.extra = site.extra;
						storedSite.path = site.path;
						//数据更新
						CinemaStore.getInstance().update(storedNode);
					}
				}
			}
			isLoaded = true;
		}
		// Needs at least one group, and a non-empty first group.
		if (homeData.resultGroup != null 
				&& homeData.resultGroup.groups.size() > 0 && homeData.resultGroup.groups.get(0).size() > 0){
			// The first group must hold at least 3 items, or 4 when its first item has resType 2.
			// Example: a first group of 3 items whose first item has resType 2 gives 3 < 4, so no
			// node is built, but isLoaded still becomes true.
			int needShow = 3;
			if (homeData.resultGroup.groups.get(0).get(0).resType == 2) {
				needShow = 4;
			}
			if (homeData.resultGroup.groups.get(0).size() >= needShow) {
				ChannelItem item = homeData.resultGroup.groups.get(0).get(0);
				Node node = new Node(3, item.name, 1, item.imageUrl,
						item.resType == 2?"4squarepic":"3tallpic", item.recomTime,
						Placement.TOP, homeData.resultGroup);
				mgr.dispatchTask(node);
				StatReporter2.reportSignal(item.resType);
			}
			isLoaded = true;
		}
		// notifyRecom runs when either the sites part or the group part was present, whether or
		// not a node was dispatched.
		if (isLoaded) {
			mgr.notifyRecom(mgr.recomPosition, mgr.pendingCount);
		}
	}
}
