/*
 * Dispatches the search browser handler's messages: task add success and failure, cached image
 * loads, group message 3104, search history 20001 and suggestion replies 563344/563345. Each case
 * updates activity fields and views directly, so it must run on the UI thread.
 */
package com.cyvolio.cloud.web;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.List;

/* 结果消息的回调 */
final class ResultMessageHandler implements MessageListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	ResultMessageHandler(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		// On success the web helper is always told the new task's name and id. Batch mode also
		// updates the batch dialog, and single mode does nothing more.
		case TaskInfo.ADD_TASK_SUCCESS:
			int result = msg.arg1;
			TaskInfo addedTask = (TaskInfo) msg.obj;
			activity.mWebHelper.onTaskCreated(addedTask.mFileName, addedTask.mTaskId);
			if (activity.isBatch()) {
				activity.updateBatchDialog(true, result, addedTask.mTaskId, addedTask.mFileName);
				return;
			}
			
			break;
		// A failure in batch mode goes to the batch dialog. Otherwise handleTaskOperator gets the
		// message code, the arg1 result and the task.
		case TaskInfo.ADD_TASK_FAILED:
			TaskInfo failedTask = (TaskInfo) msg.obj;
			if (activity.isBatch()) {
				activity.updateBatchDialog(false, msg.arg1, failedTask.mTaskId, failedTask.mFileName);
				return;
			} else {
				activity.handleTaskOperator(msg.what, msg.arg1, failedTask.mTaskId, failedTask);
				break;
			}
		case CachedImageLoader.MSG_IMAGE_LOADED:
			// Redraws suggestion rows, so a third-party icon not yet cached when its row was built
			// can now appear.
			activity.mSuggestAdapter.notifyDataSetChanged();
			break;
		case 3104:
			SearchResultBrowserActivity.handleGroupMessage(activity, msg);
			break;
		case 20001:
			// Only arg1 0 is applied. It switches the suggest list to the search adapter with the
			// returned items.
			if (msg.arg1 == 0) {
				activity.mSearchItems = (List) msg.obj;
				activity.mSuggestList.setAdapter(activity.mSearchAdapter);
				activity.mSearchAdapter.setItems(activity.mSearchItems);
				activity.mSuggestLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 563344:
		case 563345: {
			// 只响应对应请求的内容，防止请求过程中产生请求串用的情况
			if(msg.arg1 == activity.mPageIndex){
				activity.mSuggestItems = (List<HotKeyWord>) msg.obj;
				if(activity.mSuggestItems == null ){
					activity.mSuggestItems = new ArrayList<HotKeyWord>();
				}
				//判断是否是第三方关键词搜索，添加“在第三方中搜索”
				if(HotKeyWord.isThirdParty()){
					HotKeyWord clickedKey = new HotKeyWord();
					clickedKey.markClicked();
					activity.mSuggestItems.add(clickedKey);
				}
				
				// An empty input clears the list, including the third-party entry just added. The
				// layout is hidden in that case.
				if(TextUtils.isEmpty(activity.mSearchInput.getText()) || activity.mSuggestItems.size() <= 0){
					activity.mSuggestItems.clear();
					activity.mSuggestLayout.setVisibility(View.GONE);
				}else{
					activity.mSuggestLayout.setVisibility(View.VISIBLE);
				}
				// Switches the list back from the history adapter.
				activity.mSuggestList.setAdapter(activity.mSuggestAdapter);
				activity.mSuggestAdapter.setItems(activity.mSuggestItems);
			}
			break;
		}
		default:
			break;
		}
	}
}
