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

  public final Object parse(byte[] paramArrayOfByte)
  {
    ResourceListPage localResourceListPage;
    if (paramArrayOfByte == null)
    {
      String str5 = this.tag;
      localResourceListPage = null;
    }
    else
    {
      String str1 = new String(paramArrayOfByte);
      new StringBuilder("json data : ").append(str1);
      localResourceListPage = null;
      try
      {
        JSONObject localJSONObject = new JSONObject(str1);
        JSONArray localJSONArray = localJSONObject.optJSONArray("dataList");
        if (localJSONArray == null)
        {
          String str3 = this.tag;
        }
        else
        {
          localResourceListPage = new ResourceListPage();
          localResourceListPage.totalPageCount = localJSONObject.optInt("totalPageCount");
          localResourceListPage.state = localJSONObject.optInt("state");
          localResourceListPage.items = new ArrayList();
          int i = localJSONArray.length();
          for (int j = 0; j < i; j++)
          {
            JSONObject localJSONObject2 = localJSONArray.optJSONObject(j);
            FriendInfo localFriendInfo = new FriendInfo();
            localFriendInfo.imageUrl = localJSONObject2.optString("imageUrl");
            localFriendInfo.downloadUrl = localJSONObject2.optString("downloadUrl");
            localFriendInfo.gcid = localJSONObject2.optString("gcid");
            localFriendInfo.cid = localJSONObject2.optString("cid");
            localFriendInfo.playUrl = localJSONObject2.optString("playUrl");
            localFriendInfo.name = localJSONObject2.optString("name");
            localFriendInfo.source = localJSONObject2.optString("source");
            localFriendInfo.readDate = localJSONObject2.optString("readDate");
            localFriendInfo.fileSize = localJSONObject2.optLong("fileSize");
            localFriendInfo.formattedSize = SizeFormatter.formatSize(localFriendInfo.fileSize);
            localFriendInfo.isCloudPlay = localJSONObject2.optInt("isCloudPlay", 0);
            localFriendInfo.detailUrl = localJSONObject2.optString("detailUrl");
            localFriendInfo.isUseClientJsInterface = localJSONObject2.optInt("isUseClientJsInterface");
            localFriendInfo.score = (float)localJSONObject2.optDouble("score", 0.0D);
            localResourceListPage.items.add(localFriendInfo);
          }
        }
      }
      catch (JSONException localJSONException)
      {
        String str2 = this.tag;
        if ("JSONException : " + localJSONException.getMessage() != null)
          localJSONException.getMessage();
      }
    }
    return localResourceListPage;
  }
}
