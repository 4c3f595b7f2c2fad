/*
 * Turns a media filter response into a MediaFilterResult. A null response gives null; any other
 * response returns a result, which is empty when there is no data object. Paging fields, apps and
 * film entries come from the data object, while filter selections and tabs are read from the top
 * level of the response. Optional getters supply defaults for missing fields, and any exception
 * thrown midway is swallowed, so the result keeps whatever was filled before it.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaFilterParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) {    
        MediaFilterResult result = null;
        if(json == null) {
            return result;
        }
        result = new MediaFilterResult();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return result;
        }
        
        try {
            // Missing paging fields default to page 1 of 1 and channel type 0.
            result.currentPage = data.optInt("currentPage", 1);
            result.allPage = data.optInt("allPage", 1);
            result.channelType = data.optInt("channelType", 0);
            result.defaultSort = data.optString("defaultSort");
            result.type = data.optString("type");
            result.tab = data.optString("tab");
            JSONArray appArr = data.optJSONArray("appInfoList");
            if(appArr != null) {
                int appSize = appArr.length();
                result.appList = new ArrayList<AppInfo>();
                for(int i = 0; i < appSize; i++) {
                    // Entries must be objects. A non-object entry yields null here, and the
                    // exception on the next line ends parsing, leaving the later lists unset.
                    JSONObject appObj = appArr.optJSONObject(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.appId = appObj.optString("appId");
                    appInfo.title = appObj.optString("title");
                    appInfo.packageName = appObj.optString("packageName");
                    appInfo.downloadCount = appObj.optInt("downloadCount");
                    appInfo.size = appObj.optString("size");
                    appInfo.iconUrl = appObj.optString("iconUrl");
                    appInfo.fileUrl = appObj.optString("fileUrl");
                    appInfo.newAdd = appObj.optString("newAdd");
                    // detailUrl2 is preferred; the plain detailUrl is used only when detailUrl2 is
                    // missing or empty.
                    appInfo.detailUrl = appObj.optString("detailUrl2","");
                    if (TextUtils.isEmpty(appInfo.detailUrl)) {
                        appInfo.detailUrl = appObj.optString("detailUrl","");
                    }
                    result.appList.add(appInfo);
                }
            }
            // 影视数据
            JSONArray choiceArr = data.optJSONArray("infoList");
            if(choiceArr != null) {
                // infoList is created only when the array is present, so otherwise it stays null
                // rather than empty; appList behaves the same way.
                result.infoList = new ArrayList<ChoiceResourceInfo>();
                int choiceSize = choiceArr.length();
                for(int i = 0; i < choiceSize; i++) {
                    JSONObject choiceObj = choiceArr.optJSONObject(i);
                    ChoiceResourceInfo choiceInfo = new ChoiceResourceInfo();
                    choiceInfo.id = choiceObj.optString("id", "");
                    choiceInfo.title = choiceObj.optString("title", "");
                    choiceInfo.pic = choiceObj.optString("pic", "");
                    choiceInfo.size = choiceObj.optString("size", "");
                    choiceInfo.actor = choiceObj.optString("actor", "");
                    choiceInfo.area = choiceObj.optString("area", "");
                    choiceInfo.type = choiceObj.optString("type", "");
                    // score defaults to 0 when it is missing or not a number.
                    choiceInfo.score = choiceObj.optDouble("score", 0);
                    choiceInfo.downtime = choiceObj.optString("downtime", "");
                    choiceInfo.duration = choiceObj.optString("duration", "");
                    choiceInfo.language = choiceObj.optString("language", "");
                    choiceInfo.newAdd = choiceObj.optString("newAdd", "");
                    choiceInfo.language = choiceObj.optString("language", "");
                    choiceInfo.wordNum = choiceObj.optString("wordNum", "");
                    choiceInfo.author = choiceObj.optString("author", "");
                    choiceInfo.recommendNum = choiceObj.optString("recommendNum", "");
                    choiceInfo.detailUrl = choiceObj.optString("detailUrl2", "");
                    choiceInfo.source = choiceObj.optString("source", "");
                    // Same detailUrl2-first fallback as for apps.
                    if (TextUtils.isEmpty(choiceInfo.detailUrl)) {
                        choiceInfo.detailUrl = choiceObj.optString("detailUrl","");
                    }
                    choiceInfo.teleplayState = choiceObj.optString("teleplayState", "");
                    choiceInfo.dictStatus = choiceObj.optInt("dict_status", 1); // 默认找得到
                    result.infoList.add(choiceInfo);
                }
            }
            
            // Selections and tabs come from the response root, not from data, yet they are reached
            // only when a data object exists.
            JSONArray selections = json.optJSONArray("selection");
            if(selections != null) {
                int size = selections.length();
                // selections is created even if every group is later dropped, so it can end up as
                // an empty list.
                result.selections = new ArrayList<FilterGroup>();
                for(int i = 0; i < size; i++) {
                    JSONObject group = selections.optJSONObject(i);
                    FilterGroup groupinfo = new FilterGroup();
                    groupinfo.key = group.optString("key", "");
                    groupinfo.title = group.optString("title", "");
                    JSONArray lists = group.optJSONArray("list");
                    if(lists != null) {
                        int listSize = lists.length();
                        // A group needs at least two options to be kept; a group with zero or one
                        // option, or with no list, is dropped.
                        if(listSize > 1) {
                            groupinfo.options = new ArrayList<FilterOption>();
                            for(int j = 0; j < listSize; j++) {
                                FilterOption option = new FilterOption();
                                JSONObject optionObj = lists.optJSONObject(j);
                                option.title = optionObj.optString("title");
                                option.code = optionObj.optString("code");
                                groupinfo.options.add(option);
                            }
                            // Because of the size check above, this always starts as false, so the
                            // group is kept unless the two-option case below says otherwise.
                            boolean isEmpty = groupinfo.options == null || groupinfo.options.size() < 2;
                            
                            // With exactly two options, the group is dropped when the second title
                            // is "其它" and kept otherwise; groups with three or more options are
                            // always kept.
                            if (groupinfo.options.size() == 2) {
                                isEmpty = groupinfo.options.get(1).title.equals("其它");
                            }
                            if(!isEmpty) {
                                result.selections.add(groupinfo);
                            }
                        }
                    }
                }
            }
            // Tabs are kept as given, with empty strings for a missing key or title.
            JSONArray tabs = json.optJSONArray("tabs");
            if(tabs != null) {
                int tabSize = tabs.length();
                result.tabs = new ArrayList<FilterTab>();
                for(int i = 0; i < tabSize; i++) {
                    JSONObject tabObj = tabs.optJSONObject(i);
                    FilterTab tabInfo = new FilterTab();
                    tabInfo.key = tabObj.optString("key", "");
                    tabInfo.title = tabObj.optString("title", "");
                    result.tabs.add(tabInfo);
                }
            }
        } catch (Exception e) {
        }
        // Also reached after a swallowed exception, so callers can get a partly filled result with
        // no error code set.
        return result;
    }
}
