/*
 * Handles messages posted from the page's JS interface in the search browser: search-bar
 * visibility, join or quit of a resource group, and opening a group or resource. Group state lives
 * in SearchResultBrowserActivity's static sResourceGroup, which LoginResultListener reads again
 * after a login this handler starts. Each group request first cancels any pending one, stores its
 * id in mGroupRequestId and has its result delivered to the activity's mHandler.
 */
package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.resourcegroup.ItemRef;
import com.cyvolio.cloud.resourcegroup.ResourceGroupHelper;
import com.cyvolio.cloud.web.core.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源群
 */
final class GroupMessageHandler implements MessageListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	GroupMessageHandler(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
			case JsInterface.MSG_SEARCH_BAR: {
				// arg1 of 1 hides the search layout, and any other value shows it.
				if (msg.arg1 == 1) {
					activity.setSearchLayoutHidden(true);
				} else {
					activity.setSearchLayoutHidden(false);
				}
				
				break;
			}
			case JsInterface.MSG_OPERATE_GROUP: {
				String group = (String) msg.obj;
				// When the user is not logged in, the operate request is dropped without any
				// feedback.
				if(LoginManager.getInstance().isLoggedIn()) {
					SearchResultBrowserActivity.cancelGroupRequest(activity);
					try {
						// The JSON needs groupId as a long and op. If either is missing, the
						// exception is printed and sResourceGroup keeps the new ItemRef already
						// built.
						JSONObject jObj = new JSONObject(group);
						SearchResultBrowserActivity.sResourceGroup = new ItemRef();
						SearchResultBrowserActivity.sResourceGroup.group = new GroupInfo();
						SearchResultBrowserActivity.sResourceGroup.group.groupId = jObj.getLong("groupId");
						
						String op = jObj.getString("op");
						LoginManager.getInstance().getUserId();
						activity.mShowGroupTip = false;
						// quit sends operation 2 and join sends operation 1. Any other op sends
						// nothing.
						if ("quit".equals(op)) {
							activity.mGroupRequestId = ResourceGroupHelper.sendGroupOperation(SearchResultBrowserActivity.sResourceGroup.group.groupId, 2, activity.mHandler);
						} else if ("join".equals(op)) {
							activity.mGroupRequestId = ResourceGroupHelper.sendGroupOperation(SearchResultBrowserActivity.sResourceGroup.group.groupId, 1, activity.mHandler);
						}
			
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				

				break;
			}
			case JsInterface.MSG_OPEN_GROUP: {
				String item = (String)msg.obj;
				SearchResultBrowserActivity.sResourceGroup = new ItemRef();
				SearchResultBrowserActivity.cancelGroupRequest(activity);
				ItemRef ir = SearchResultBrowserActivity.sResourceGroup;
				ir.group = null;
				ir.item = null;

				try {
					JSONObject jObj = new JSONObject(item);
					// "click" is required. When it is missing, parsing stops with both group and
					// item still null, and the flow below opens the resource group directly.
					ir.label = jObj.getString("click");
					
					// groupInfo takes precedence over resourceInfo. Group fields fall back to 0
					// and "", while resource fields are required, so a missing one throws after
					// ir.item exists and leaves it partly filled.
					JSONObject jObjTemp = jObj.optJSONObject("groupInfo");
					if (jObjTemp != null) {
						ir.group = new GroupInfo();
						ir.group.groupId = jObjTemp.optLong("groupId",0);
						ir.group.groupName = jObjTemp.optString("groupName", "");
						
					} else {
						jObjTemp = jObj.optJSONObject("resourceInfo");
						
						if (jObjTemp != null) {
							ir.item = new ResourceInfo();
							ir.item.groupId = jObjTemp.getLong("groupId");
							ir.item.detailUrl = jObjTemp.getString("resourceUrl");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Set true here, while the operate path sets it false.
				activity.mShowGroupTip = true;
				
				// 资源项，或带 "btn" 点击的群组，需要加入群组
				ItemRef current = SearchResultBrowserActivity.sResourceGroup;
				// A resource item, or a group clicked through its "btn" label, needs group
				// operation 0, which requires login. Without login the login screen opens, and
				// LoginResultListener sends the same operation for sResourceGroup once login
				// succeeds.
				if (current.item != null || (current.group != null && "btn".equals(current.label))) {
					if (!LoginManager.getInstance().isLoggedIn()) {
						SearchResultBrowserActivity.startLogin(activity);
					} else {
						long groupId = SearchResultBrowserActivity.sResourceGroup.getId();
						LoginManager.getInstance().getUserId();
						activity.mGroupRequestId = ResourceGroupHelper.sendGroupOperation(groupId,
								0, activity.mHandler);
					}
				} else {
					ResourceGroupHelper.openResourceGroup(activity, SearchResultBrowserActivity.sResourceGroup);
				}
				
				break;
			}
			default:
				break;
		}
	}
}
