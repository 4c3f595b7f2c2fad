/*
 * Runs one HTTP request at a time on a single DataTask. Each request method stores the kind of
 * request and its arguments in fields, then calls execute. onPrepare turns those fields into the
 * URL, headers and parameters, and onComplete parses the response according to the same
 * requestType. Results are posted on EventBus as a VodplayListPo, VodplayListBtPo,
 * VodplayDeletePo, VodplaySearch or VodplayErrorPo. Both callbacks read the shared fields, so a
 * new request started before the previous one completes changes how that response is parsed;
 * callers check isLoading first.
 */
package com.cyvolio.video.business.mine.vodplay;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.po.VodplayErrorPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayListBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayListPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayResponseListBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayResponseListPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplaySearch;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.statistics.StatisticalReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodplayManager implements DataTask.DataTaskListener {
	
	private static final Object LOCK = new Object();
	
	private DataTask task;
	
	private boolean loading = false;
	
	/**
	 * A page index, not an item offset. The list and BT URLs multiply it by pageSize.
	 */
	private int offset = 0;
	
	// 1: play list, 2: BT sub list, 3: delete, 4: search
	private int requestType = 1;
	
	/**
	 * When a caller passes a limit of 0 or less, the previous page size is kept.
	 */
	private int pageSize = 30;
	
	private String searchKeyword;
	
	private long folderId = 0;
	
	private String infoHash = "";
	
	/**
	 * Timestamps used only for the list request's statistics report.
	 */
	private long requestTime;
	
	private long responseTime;
	
	private StatisticalReport.ModuleId moduleId;
	
	private List<BasePo> deleteList;
	
	public VodplayManager(DataTask dataTask) {
		this.task = dataTask;
		this.task.setListener(this);
	}
	
	public void requestSearch(int offset, int limit, String keyword) {
		this.requestType = 4;
		this.offset = offset;
		if (limit > 0) {
			this.pageSize = limit;
		}
		this.searchKeyword = keyword;
		task.execute();
	}
	
	public void requestList(int offset, int limit, long folderId, StatisticalReport.ModuleId moduleId) {
		this.requestType = 1;
		this.moduleId = moduleId;
		this.offset = offset;
		if (limit > 0) {
			this.pageSize = limit;
		}
		this.folderId = folderId;
		requestTime = System.currentTimeMillis();
		task.execute();
	}
	
	public void requestBtList(int offset, int limit, String infoHash) {
		this.requestType = 2;
		this.infoHash = infoHash;
		this.offset = offset;
		if (limit > 0) {
			this.pageSize = limit;
		}
		task.execute();
	}
	
	public void requestDelete(List<BasePo> deleteList, StatisticalReport.ModuleId moduleId) {
		this.requestType = 3;
		this.moduleId = moduleId;
		this.deleteList = deleteList;
		// A null or empty list only stores the fields; nothing is executed.
		if (deleteList != null && deleteList.size() > 0) {
			task.execute();
		}
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	@Override
	public void onPrepare(DataTask dataTask) {
		loading = true;
		
		// Parameters are cleared on every request so those from the previous kind do not carry
		// over. User headers are added for every kind, but only when logged in.
		task.clearParams();
		StringBuffer url = new StringBuffer("http://i.vod.example/");
		this.addUserParams();
		switch (requestType) {
		case 1:
			url.append("req_cloud_play_list").append("/").append("req_num").append("/").append(pageSize)
				.append("/").append("req_offset").append("/").append(offset * pageSize);
			addListParams();
			break;
		case 2:
			url.append("req_subBT").append("/").append("info_hash").append("/").append(infoHash)
				.append("/").append("req_num").append("/").append(pageSize)
				.append("/").append("req_offset").append("/").append(offset * pageSize);
			break;
		case 3:
			url.append("req_del_list");
			addDeleteParams();
			break;
		case 4:
			url.append("search/list");
			addSearchParams();
			break;
		}
		task.setUrl(url.toString());
	}

	@Override
	public void onComplete(int status, String response, DataTask dataTask) {
		VodplayListPo listPo = null;
		VodplayListBtPo btListPo = null;
		VodplayDeletePo deletePo = null;
		VodplayResponseListPo resp = null;
		VodplayResponseListBtPo btResp = null;
		VodplaySearch searchRet = null;
		loading = false;
		
		switch (requestType) {
		case 1:
			responseTime = System.currentTimeMillis();
			// An empty response or failed parse still posts a new VodplayListPo, so the subscriber
			// always receives an event.
			if (!TextUtils.isEmpty(response)) {
				resp = task.getResult(VodplayResponseListPo.class);
			}
			if (resp != null) {
				listPo = resp.resp;
			}
			if (listPo == null) {
				listPo = new VodplayListPo();
			}
			
			EventBus.getDefault().post(listPo);
			StatisticalReport.getInstance().reportHqlb(listPo.ret, requestTime, responseTime, moduleId);
			break;
		case 2:
			if (!TextUtils.isEmpty(response)) {
				btResp = task.getResult(VodplayResponseListBtPo.class);
			}
			if (btResp != null) {
				btListPo = btResp.resp;
			}
			if (btListPo == null) {
				btListPo = new VodplayListBtPo();
			}
			
			EventBus.getDefault().post(btListPo);
			break;
		case 3:
			// Delete: a count of 0 posts the result as success, and any other count goes through
			// postError. A missing body or data also posts error -1.
			deletePo = task.getResult(VodplayDeletePo.class);
			if (deletePo != null) {
				VodplayDeletePo.Data data = deletePo.resp;
				if (data != null) {
					if (data.count == 0) {
						EventBus.getDefault().post(deletePo);
					} else {
						postError(data.count);
					}
				}
			}
			if (deletePo != null && deletePo.resp != null) {
				StatisticalReport.getInstance().reportYunboAction(deletePo.resp.count, 0, moduleId);
			} else {
				postError(-1);
			}
			break;
		case 4:
			// Search JSON is parsed by hand. Only ret 0 fills history_play_list and sets ret 0,
			// and any JSONException sets ret -1.
			searchRet = new VodplaySearch();
			listPo = new VodplayListPo();
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int ret = jsonObject.getInt("ret");
					if (ret == 0) {
						JSONArray array = jsonObject.optJSONArray("list");
						List<VodplayPo> list = new ArrayList<VodplayPo>();
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							VodplayPo po = new VodplayPo();
							po.src_url = decodeUrl(obj.optString("url"));
							po.url_hash = obj.optString("url_hash");
							po.file_name = Uri.decode(obj.optString("file_name"));
							po.cid = obj.optString("cid");
							po.gcid = obj.optString("gcid");
							po.file_size = obj.optLong("file_size");
							// getString throws when createtime is missing, which turns the whole
							// search result into ret -1.
							po.createtime = obj.getString("createtime");
							po.tasktype = 1;
							list.add(po);
						}
						listPo.history_play_list = list;
						listPo.ret = 0;
					}
					StatisticalReport.getInstance().reportCloudspaceSearch(ret);
				} catch (JSONException e) {
					listPo.ret = -1;
				}
			}
			
			searchRet.result = listPo;
			EventBus.getDefault().post(searchRet);
			break;
		}
		// The delete list is dropped after every completion, so each delete needs a new
		// requestDelete.
		deleteList = null;
		
		loading = false;
	}
	
	private void postError(int errorCode) {
		VodplayErrorPo errorPo = new VodplayErrorPo();
		errorPo.code = errorCode;
		// Known server codes map to fixed messages. Any other code, including -1, gets the generic
		// failure message.
		switch(errorCode) {
		case 3:
			errorPo.message = "请求超时";
			break;
		case 2:
			errorPo.message = "参数错误";
			break;
		case 8:
			errorPo.message = "未找到视频";
			break;
		case 10: 
			errorPo.message = "数据库内部错误";
			break;
		case 9:
			errorPo.message = "转码错误";
			break;
		case 1:
			errorPo.message = "session过期";
			break;
		default: 
			errorPo.message = "获取数据失败";
			break;
		}
		
		EventBus.getDefault().post(errorPo);
	}
	
	private void addListParams() {
        task.addParam("type", "kongjian");
        task.addParam("order", "create");
		task.addParam("folder_id", Long.toString(folderId));
	}
	
	private void addUserParams() {
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			long userId = user.userID;
			String sessionId = user.sessionID;
	        task.addHeader("userid", Long.toString(userId));
	        task.addHeader("sessionid", sessionId);
	        task.addHeader("isvip", Integer.toString(user.vipLevel));
	        task.addHeader("operationid", Integer.toString(ConstantManager.operationId));
		}
	}
	
	private void addDeleteParams() {
		StringBuffer urlHash = new StringBuffer();
		StringBuffer infoHash = new StringBuffer();
		StringBuffer folderId = new StringBuffer();
		String sessionId = UserManager.getInstance().getUser().sessionID;
		// Items are grouped by kind into slash-joined strings. For url hashes a and b the buffer
		// is "a/b/", and the trailing slash is then removed to give "a/b". Each non-empty group
		// also adds the same flag and sessionid parameters.
		for (BasePo po : deleteList) {
			VodplayPo playPo = (VodplayPo)po;
			if (playPo.isFolder()) {
				folderId.append(playPo.folder_id).append("/");
			} else if (playPo.isBt()) {
				infoHash.append(playPo.info_hash()).append("/");
			} else {
				urlHash.append(playPo.url_hash).append("/");
			}
		}
		
		if (urlHash.length() > 0) {
			urlHash.delete(urlHash.lastIndexOf("/"), urlHash.length());
			task.addParam("flag", "0");
	        task.addParam("sessionid", sessionId);
	        task.addParam("url_hash", urlHash.toString());
		}
		if (infoHash.length() > 0) {
			infoHash.delete(infoHash.lastIndexOf("/"), infoHash.length());
			task.addParam("flag", "0");
	        task.addParam("sessionid", sessionId);
	        task.addParam("info_hash", infoHash.toString());
		}
		if (folderId.length() > 0) {
			folderId.delete(folderId.lastIndexOf("/"), folderId.length());
			task.addParam("flag", "0");
	        task.addParam("sessionid", sessionId);
	        task.addParam("folder_id", folderId.toString());
		}
	}
	
	private void addSearchParams() {
		UserPo user = UserManager.getInstance().getUser();
		long userId = user.userID;
		String sessionId = user.sessionID;
		task.addParam("userid", Long.toString(userId));
		task.addParam("sessionid", sessionId);
		task.addParam("q", Uri.encode(searchKeyword));
		// The offset is sent as the raw page index, while the list URL multiplies it by pageSize.
		task.addParam("req_offset", ""+offset);
		task.addParam("req_num", ""+pageSize);
	}

	private String decodeUrl(String url) {
		if (url == null) {
			return null;
		}
		// Applies three rounds of decoding. For example, "%2520" becomes "%20", then " ", and
		// stays " ".
		return Uri.decode(Uri.decode(Uri.decode(url)));
	}
}
