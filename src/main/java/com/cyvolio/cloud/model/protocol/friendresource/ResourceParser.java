/*
 * Parses the JSON bytes of a friend resource reply into a ResourceListPage, returned as Object for
 * MetroResponseHandler to cast. It reads the same fields as FriendResources.parseResourceList,
 * plus isUseClientJsInterface and score.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.base.BaseEntry;
import com.cyvolio.cloud.util.SizeFormatter;

public final class ResourceParser extends BaseEntry
{
  private final String tag = getClass().getSimpleName();

  /**
   * Returns null for null data, for text that is not a JSON object, or for a reply without
   * dataList; an empty dataList gives a page with an empty items list.
   */
  public final Object parse(byte[] data)
  {
    ResourceListPage page;
    if (data == null)
    {
      String str5 = this.tag;
      page = null;
    }
    else
    {
      String json = new String(data);
      new StringBuilder("json data : ").append(json);
      page = null;
      try
      {
        JSONObject root = new JSONObject(json);
        JSONArray dataList = root.optJSONArray("dataList");
        if (dataList == null)
        {
          String str3 = this.tag;
        }
        else
        {
          page = new ResourceListPage();
          // totalPageCount and state default to 0 when absent.
          page.totalPageCount = root.optInt("totalPageCount");
          page.state = root.optInt("state");
          page.items = new ArrayList();
          int count = dataList.length();
          for (int i = 0; i < count; i++)
          {
            JSONObject item = dataList.optJSONObject(i);
            FriendInfo info = new FriendInfo();
            info.imageUrl = item.optString("imageUrl");
            info.downloadUrl = item.optString("downloadUrl");
            info.gcid = item.optString("gcid");
            info.cid = item.optString("cid");
            info.playUrl = item.optString("playUrl");
            info.name = item.optString("name");
            info.source = item.optString("source");
            info.readDate = item.optString("readDate");
            info.fileSize = item.optLong("fileSize");
            // formattedSize is derived from fileSize, which reads as 0 when the field is missing.
            info.formattedSize = SizeFormatter.formatSize(info.fileSize);
            info.isCloudPlay = item.optInt("isCloudPlay", 0);
            info.detailUrl = item.optString("detailUrl");
            // isUseClientJsInterface defaults to 0.
            info.isUseClientJsInterface = item.optInt("isUseClientJsInterface");
            // score defaults to 0.0 and is narrowed from double to float.
            info.score = (float)item.optDouble("score", 0.0D);
            page.items.add(info);
          }
        }
      }
      catch (JSONException e)
      {
        String str2 = this.tag;
        if ("JSONException : " + e.getMessage() != null)
          e.getMessage();
      }
    }
    return page;
  }
}
