package com.cyvolio.cloud.model.protocol.friendresource;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.http.HttpClient2;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendResources
{
  static long requestStartTime = 0L;
  static long requestEndTime = 0L;
  private static FriendResources instance = null;
  static List<ResourceListener> listeners = new ArrayList();
  // Page numbers whose request is still in flight
  static HashSet<Integer> pendingPages = new HashSet();

  private FriendResources()
  {
  }

  public static FriendResources getInstance()
  {
    if (instance == null)
      instance = new FriendResources();
    return instance;
  }

  // Query parameters shared by all friend resource requests
  private static String buildCommonParams()
  {
    String str = DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight();
    StringBuilder localStringBuilder = new StringBuilder();
    int i = LoginManager.getInstance().isVip() ? 1 : 0;
    localStringBuilder.append("version=").append(DeviceInfo.getVersionName(BrothersApplication.instance)).append("&productID=").append(DeviceInfo.getProductId()).append("&peerID=").append(DeviceInfo.getPeerId()).append("&imeiID=").append(DeviceInfo.getImei()).append("&partnerID=").append(DeviceInfo.getPartnerId()).append("&versionCode=").append(DeviceInfo.getVersionCode()).append("&isVip=").append(i).append("&screenWidth=" + DeviceInfo.getScreenWidth()).append("&screenHeight=" + DeviceInfo.getScreenHeight()).append("&size=").append(str);
    return localStringBuilder.toString();
  }

  public static void getFriendResourceList(int paramInt, ResourceCallback paramResourceCallback)
  {
    requestStartTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList pageNo=").append(paramInt).append(",time=").append(requestStartTime);
    if (!pendingPages.contains(Integer.valueOf(paramInt)))
    {
      pendingPages.add(Integer.valueOf(paramInt));
      boolean bool = LoginManager.getInstance().isLoggedIn();
      if (paramInt == 0)
        StatReporter2.reportLogin(bool);
      HttpClient2.getInstance().setTimeout(10000);
      HttpClient2.getInstance().get(buildListUrl(paramInt), new PageResponseHandler(paramResourceCallback, paramInt));
    }
  }

  public static void addListener(ResourceListener paramResourceListener)
  {
    if (!listeners.contains(paramResourceListener))
      listeners.add(paramResourceListener);
  }

  public static void getFriendState(ResourceCallback paramResourceCallback)
  {
    requestStartTime = System.currentTimeMillis();
    HttpClient2.getInstance().setTimeout(10000);
    HttpClient2.getInstance().get(buildListUrl(0), new StateResponseHandler(paramResourceCallback));
  }

  static void notifySuccess(ResourceListPage paramResourceListPage, int paramInt)
  {
    if (!listeners.isEmpty())
    {
      for (ResourceListener localResourceListener : listeners)
      {
        if (localResourceListener.getPageType() == paramInt)
          localResourceListener.onSuccess(paramResourceListPage);
      }
    }
  }

  static ResourceListPage parseResourceList(String paramString)
  {
    ResourceListPage localResourceListPage = null;
    if (paramString != null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        JSONArray localJSONArray = localJSONObject.optJSONArray("dataList");
        if (localJSONArray != null)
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
            localResourceListPage.items.add(localFriendInfo);
          }
        }
      }
      catch (JSONException localJSONException)
      {
        if ("JSONException : " + localJSONException.getMessage() != null)
          localJSONException.getMessage();
      }
    }
    return localResourceListPage;
  }

  public static void clearListeners()
  {
    listeners.clear();
  }

  static void notifyFailure(int paramInt)
  {
    if (!listeners.isEmpty())
    {
      for (ResourceListener localResourceListener : listeners)
      {
        if (localResourceListener.getPageType() == paramInt)
          localResourceListener.onFailure();
      }
    }
  }

  private static String buildListUrl(int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    long l = LoginManager.getInstance().getUserId();
    String str = "";
    if (l != 0L)
      str = "" + l;
    localStringBuilder.append("http://friends.example/cgi-bin/friendResource?").append(buildCommonParams()).append("&userID=").append(str).append("&pageNo=").append(paramInt).append("&pageSize=15&timeStamp=").append(System.currentTimeMillis());
    return localStringBuilder.toString();
  }

  public final void getMetroFriendResourceList(int paramInt)
  {
    new StringBuilder("getMetroFriendResourceList type=").append(paramInt);
    HttpClient2.getInstance().setTimeout(30000);
    HttpClient2 localHttpClient2 = HttpClient2.getInstance();
    StringBuilder localStringBuilder = new StringBuilder();
    long l = LoginManager.getInstance().getUserId();
    String str = "";
    if (l != 0L)
      str = "" + l;
    localStringBuilder.append("http://friends.example/cgi-bin/friendResourceRandom?").append(buildCommonParams()).append("&userID=").append(str).append("&timeStamp=").append(System.currentTimeMillis()).append("&type=").append(paramInt);
    localHttpClient2.request(localStringBuilder.toString(), new MetroResponseHandler(this, paramInt));
  }
}
