/*
 * Builds media filter GET URLs and queues them with a MediaFilterParser and a MediaFilterCallback
 * bound to this request. getRecommendData fills the filter format with tab, type, code and a fixed
 * request_num of 3. getDataFromNet fills the page format and appends one key=code pair for each
 * selected FilterOption. Both methods add the friend switch as friend_state, then append the
 * shared device and account parameters before sending.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.friend.FriendListHelper;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.HashMap;

/**
 * 按条件查询的请求
 */
public class MediaFilterRequest extends BaseRequest {
    public static final String TAG = MediaFilterRequest.class.getSimpleName();
    /**电影*/
    public static String TAB_MOVIE = "movie";
    /**电视*/
    public static String TAB_TELEPLAY = "teleplay";
    /**综艺*/
    public static String TAB_VARIETY = "variety";
    /**动漫*/
    public static String TAB_ANIME = "anime";
    /**热门推荐*/
    public static String TAB_HOT = "hot";

    /**时间*/
    public static String SORT_TIME = "time";

    /**按条件筛选数据*/
    public final String filterUrlFormat = "http://m.mediahub.example/cgi-bin/media_filter?op=2&tab=%s&type=%s&code=%s&friend_state=%d&request_num=%d";

    /**按页获取数据*/
    public final String listUrlFormat = "http://m.mediahub.example/cgi-bin/media_filter?op=2&tab=%s&page=%d&friend_state=%d";

    /**
     * Passed back by MediaFilterCallback in arg1 of every handler message.
     */
    int requestTag;
    public MediaFilterRequest(Handler handler, int requestTag) {
        super(handler, null);
        this.requestTag = requestTag;
    }

    /**
     * @param type  类型
     * @param tab  电影:"movie"；电视："teleplay"；综艺："variety"；动漫:"anime"
     * @param code  类型代码
     */
    public void getRecommendData(String type, String tab, String code) {
        Context ctx = BrothersApplication.instance.getApplicationContext();
        // friend_state is 1 when the friend switch is on and 0 otherwise; tab, type and code are
        // inserted as given.
        String urlParams = String.format(filterUrlFormat, tab, type, code, FriendListHelper.getInstance().getFriendSwitch(ctx) ? 1 : 0, 3);
        StringBuffer url = new StringBuffer();
        url.append(urlParams);
        urlParams = appendCommonParams(url.toString());

        sendRequest(urlParams);
    }

    /**
     * Shared suffix for both URL kinds: product_id and version from app resources, then peer,
     * user, IMEI and version code.
     */
    private static String appendCommonParams(String urlParams) {
        Context ctx = BrothersApplication.instance.getApplicationContext();
        StringBuilder sb = new StringBuilder(urlParams);
        sb.append("&product_id=").append(ctx.getString(R.string.product_id));
        sb.append("&version=").append(ctx.getString(R.string.version));

        String peerId = DeviceInfo.getPeerId();
        // peer_id is appended even when getPeerId returns null, in which case the text "null" is
        // sent.
        sb.append("&peer_id=").append(peerId);
        sb.append("&userid=").append(LoginManager.getInstance().getUserId());
        sb.append("&imei=").append(DeviceInfo.getImei());
        sb.append("&versioncode=").append(DeviceInfo.getVersionCode());
        return sb.toString();
    }

    private int sendRequest(String url) {
        // 30*1000 ms gives 30-second values for both timeouts passed.
        HttpRequest request = new HttpRequest(url, "GET", new MediaFilterParser(), 30*1000, 30*1000);
        request.setCallback(new MediaFilterCallback(this));
        httpRequest = request;
        return RequestQueue.getInstance().add(this);
    }

    /**
     * 按页获取数据，并附加筛选条件
     */
    public void getDataFromNet(String tabType,HashMap<String, FilterOption> filterOptionSet, int currentPage) {
        Context ctx = BrothersApplication.instance.getApplicationContext();
        int friendState = FriendListHelper.getInstance().getFriendSwitch(ctx) ? 1 : 0;
        // For example, tab "movie", page 2 and the switch on give
        // op=2&tab=movie&page=2&friend_state=1.
        String urlParams = String.format(listUrlFormat, tabType, currentPage, friendState);
        StringBuffer url = new StringBuffer();
        boolean isFilterData = false; // 是否是筛选数据
        
        // With no options, the plain page URL is sent. Otherwise each entry adds &key=code in the
        // map's iteration order; for example, key area with code "us" appends &area=us.
        if(filterOptionSet != null && filterOptionSet.size() != 0) {
            url.append(urlParams);
            for(String key : filterOptionSet.keySet()) {
                isFilterData = true;
                FilterOption option = filterOptionSet.get(key);
                url.append("&" + key);
                url.append("=" +option.code);
            }
            // The loop runs at least once here because the map is non-empty, so this always takes
            // the built URL.
            if(isFilterData) {
                urlParams = url.toString();
            }
        }
        urlParams = appendCommonParams(urlParams);
        sendRequest(urlParams);
    }
}
