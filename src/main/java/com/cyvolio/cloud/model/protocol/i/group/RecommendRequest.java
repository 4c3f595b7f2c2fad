/*
 * Builds and queues a POST that reports one download task and asks for personal recommendations.
 * requestRecommend gathers the task's fields, the login state and the device identifiers into one
 * JSON body, and attaches RecommendParser and RecommendResponseListener. It then stores the
 * HttpRequest in the inherited field and hands this request to RequestQueue. saveTimestamp is the
 * shared store that the parser writes server times into.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import android.content.SharedPreferences;
import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendRequest extends BaseRequest {

  /**
   * Static, so it is shared by every instance; it is sent as refurl, or as an empty string while
   * null.
   */
  public static String referrerUrl;

  public RecommendRequest(Handler handler) {
    super(handler, null);
  }

  /**
   * Writes into the recommened_res preferences file; commit writes synchronously, and its boolean
   * result is ignored.
   */
  public static void saveTimestamp(String key, long secondValue) {
    final SharedPreferences preferences = BrothersApplication.getInstance()
        .getSharedPreferences("recommened_res", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, secondValue);
    editor.commit();
  }

  public final void requestRecommend(TaskInfo task) {
    if (task == null) {
      return;
    }

    // Task states 0 and 1 are reported as status 0, and every other state as status 1.
    int taskStatus = 1;
    if ((task.mTaskState == 1) || (task.mTaskState == 0)) {
      taskStatus = 0;
    }

    JSONArray taskStatuses = new JSONArray();
    // If building the task object fails, downtask is sent as an empty array.
    try {
      JSONObject taskObject = new JSONObject();
      // Null string fields are sent as empty strings so every key is present, and the file size is
      // sent as a string.
      taskObject.put("status", taskStatus)
          .put("url", (task.mUrl == null ? "" : task.mUrl))
          .put("refurl", (referrerUrl == null ? "" : referrerUrl))
          .put("cid", (task.cid == null ? "" : task.cid))
          .put("gcid", (task.gcid == null ? "" : task.gcid))
          .put("filesize", String.valueOf(task.mFileSize))
          .put("name", (task.mFileName == null ? "" : task.mFileName))
          .put("suffix", FileUtil.getExtensionOrDefault(task.mFileName, ""));
      taskStatuses.put(taskObject);
    } catch (Exception e) {
    }

    JSONObject reportObject = new JSONObject();
    try {
      String mUserId = "";
      LoginManager mLoginManager = LoginManager.getInstance();
      // userid stays empty unless a user is logged in.
      if (mLoginManager.isLoggedIn()) {
        mUserId = String.valueOf(mLoginManager.getUserId());
      }
      reportObject
          .put("version", "1.4")
          .put("client_version", DeviceInfo.getClientVersion())
          .put("client_version_int", StringUtil.getVersionCode())
          .put("peerid", DeviceInfo.getPeerId())
          .put("imei", DeviceInfo.getImei())
          .put("userid", mUserId)
          .put("downtask", taskStatuses)
          .put("getmore", 1)
          .put("del", new JSONArray())
          .put("site", new JSONArray())
          .put("update", new JSONArray());
    } catch (JSONException e) {
      // A JSON failure while building the report body returns without queuing anything.
      return;
    }
    final String postData = reportObject.toString();

    HttpRequest httpRequest = new HttpRequest(
        "http://suggest.example/cgi-bin/PersonalRecom", "POST", postData, new RecommendParser());
    httpRequest.setCallback(new RecommendResponseListener(this));
    // The HttpRequest is stored on this object before queuing, because add receives this object,
    // not the HttpRequest.
    this.httpRequest = httpRequest;
    RequestQueue.getInstance().add(this);
  }
}
