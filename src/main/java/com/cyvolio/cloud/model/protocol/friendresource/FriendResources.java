/*
 * Fetches paged lists of friend resources over HTTP and turns the JSON replies into
 * ResourceListPage objects. getFriendResourceList and getFriendState build a URL from device,
 * login and paging values, then hand the shared AsyncHttpClient a PageResponseHandler or a
 * StateResponseHandler. Those handlers parse the reply with parseResourceList and call the
 * caller's ResourceCallback. getMetroFriendResourceList instead sends its result through
 * MetroResponseHandler to each registered ResourceListener whose page type matches. All state is
 * held in static fields: the listener list, the set of pages in flight, and the start and end
 * times of the latest request.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendResources
{
  /**
   * Set when a list or state request starts; PageResponseHandler subtracts it from requestEndTime
   * to get the elapsed time.
   */
  static long requestStartTime = 0L;
  static long requestEndTime = 0L;
  /**
   * Created on the first getInstance call; getMetroFriendResourceList is the only instance method.
   */
  private static FriendResources instance = null;
  /**
   * Filled by addListener; notifySuccess and notifyFailure reach only those listeners whose
   * getPageType equals the finished request's type.
   */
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
    // size joins width and height, so a 1080 by 1920 screen gives 1080x1920; it is sent as well as
    // the separate screenWidth and screenHeight fields.
    String size = DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight();
    StringBuilder builder = new StringBuilder();
    // The server receives the VIP flag as 1 or 0.
    int isVip = LoginManager.getInstance().isVip() ? 1 : 0;
    builder.append("version=").append(DeviceInfo.getVersionName(BrothersApplication.instance)).append("&productID=").append(DeviceInfo.getProductId()).append("&peerID=").append(DeviceInfo.getPeerId()).append("&imeiID=").append(DeviceInfo.getImei()).append("&partnerID=").append(DeviceInfo.getPartnerId()).append("&versionCode=").append(DeviceInfo.getVersionCode()).append("&isVip=").append(isVip).append("&screenWidth=" + DeviceInfo.getScreenWidth()).append("&screenHeight=" + DeviceInfo.getScreenHeight()).append("&size=").append(size);
    return builder.toString();
  }

  public static void getFriendResourceList(int pageNo, ResourceCallback callback)
  {
    requestStartTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList pageNo=").append(pageNo).append(",time=").append(requestStartTime);
    // A page already in pendingPages is skipped silently, so a second call for the same page
    // before the first reply arrives gets no callback at all.
    if (!pendingPages.contains(Integer.valueOf(pageNo)))
    {
      pendingPages.add(Integer.valueOf(pageNo));
      boolean loggedIn = LoginManager.getInstance().isLoggedIn();
      // Login state is reported only when the first page, 0, is requested.
      if (pageNo == 0)
        StatReporter2.reportLogin(loggedIn);
      // List and state calls set a 10 second timeout on the shared client; metro calls set 30
      // seconds.
      AsyncHttpClient.getInstance().setTimeout(10000);
      AsyncHttpClient.getInstance().get(buildListUrl(pageNo), new PageResponseHandler(callback, pageNo));
    }
  }

  public static void addListener(ResourceListener listener)
  {
    // A listener already in the list is not added twice, judged by its equals method.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public static void getFriendState(ResourceCallback callback)
  {
    requestStartTime = System.currentTimeMillis();
    AsyncHttpClient.getInstance().setTimeout(10000);
    // State requests reuse the page 0 list URL and are not tracked in pendingPages, so every call
    // sends a request.
    AsyncHttpClient.getInstance().get(buildListUrl(0), new StateResponseHandler(callback));
  }

  static void notifySuccess(ResourceListPage page, int pageType)
  {
    if (!listeners.isEmpty())
    {
      for (ResourceListener listener : listeners)
      {
        if (listener.getPageType() == pageType)
          listener.onSuccess(page);
      }
    }
  }

  /**
   * Returns null for null input, for text that is not a JSON object, or when dataList is absent;
   * otherwise it builds one FriendInfo per dataList entry, with missing strings read as empty and
   * missing numbers as 0.
   */
  static ResourceListPage parseResourceList(String json)
  {
    ResourceListPage page = null;
    if (json != null)
    {
      try
      {
        JSONObject root = new JSONObject(json);
        JSONArray dataList = root.optJSONArray("dataList");
        if (dataList != null)
        {
          page = new ResourceListPage();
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
            info.formattedSize = SizeFormatter.formatSize(info.fileSize);
            info.isCloudPlay = item.optInt("isCloudPlay", 0);
            info.detailUrl = item.optString("detailUrl");
            page.items.add(info);
          }
        }
      }
      catch (JSONException e)
      {
        if ("JSONException : " + e.getMessage() != null)
          e.getMessage();
      }
    }
    return page;
  }

  public static void clearListeners()
  {
    listeners.clear();
  }

  static void notifyFailure(int pageType)
  {
    if (!listeners.isEmpty())
    {
      for (ResourceListener listener : listeners)
      {
        if (listener.getPageType() == pageType)
          listener.onFailure();
      }
    }
  }

  private static String buildListUrl(int pageNo)
  {
    StringBuilder builder = new StringBuilder();
    long userId = LoginManager.getInstance().getUserId();
    String userIdText = "";
    // A user id of 0 counts as logged out and is sent as an empty userID.
    if (userId != 0L)
      userIdText = "" + userId;
    // pageSize is fixed at 15, and timeStamp takes the current milliseconds, so each URL differs
    // from the last.
    builder.append("http://friends.example/cgi-bin/friendResource?").append(buildCommonParams()).append("&userID=").append(userIdText).append("&pageNo=").append(pageNo).append("&pageSize=15&timeStamp=").append(System.currentTimeMillis());
    return builder.toString();
  }

  /**
   * type is sent as the request's type parameter and is also the page type that listeners are
   * matched on.
   */
  public final void getMetroFriendResourceList(int type)
  {
    new StringBuilder("getMetroFriendResourceList type=").append(type);
    AsyncHttpClient.getInstance().setTimeout(30000);
    AsyncHttpClient client = AsyncHttpClient.getInstance();
    StringBuilder builder = new StringBuilder();
    long userId = LoginManager.getInstance().getUserId();
    String userIdText = "";
    if (userId != 0L)
      userIdText = "" + userId;
    builder.append("http://friends.example/cgi-bin/friendResourceRandom?").append(buildCommonParams()).append("&userID=").append(userIdText).append("&timeStamp=").append(System.currentTimeMillis()).append("&type=").append(type);
    client.request(builder.toString(), new MetroResponseHandler(this, type));
  }
}
