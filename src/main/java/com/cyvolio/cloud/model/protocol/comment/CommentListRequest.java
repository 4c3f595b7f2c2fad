/*
 * Fetches one page of comments. Callers set the public fields and listener, then call
 * loadComments, which builds a GET URL from device info, those fields and a page size of 20, wires
 * CommentListParser and CommentListListener into an HttpRequest, and enqueues itself.
 */
package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * 抓取评论列表的Request请求。
 *
 */
public final class CommentListRequest extends BaseRequest {
	
    /** 群组ID */
    public long groupId;
    
    /** 资源ID */
    public long resourceId;
    
    /** 当前最老的评论时间戳 */
    public long oldestTimestamp;
    
    /** 当前最老的评论ID */
    public String oldestRecordId;
    
    /** User ID */
    public long userId;
    
    public static int requestCounter = 0;
    
    /** 回调 */
    public CommentListCallback listener;
    
    /**
     * Null handler and object: results are delivered through listener, not a Handler message.
     */
    public CommentListRequest() {
        super(null, null);
    }
    
    /** 
     * 抓取评论列表。
     * 
     * */
    public final int loadComments() {
    	// Fields are appended as they are, so a null oldestRecordId becomes the text null in the
    	// query.
    	String url = "http://comment.m.service.example/cgi-bin/queryComment"
    			+ "?versionCode=" + DeviceInfo.getVersionCode()
    			+ "&productID=" + DeviceInfo.getProductId()
    			+ "&peerID=" + DeviceInfo.getPeerId()
    			+ "&partnerID=" + DeviceInfo.getPartnerId()
    			+ "&versionName=" + DeviceInfo.getVersionName()
    			+ "&userID=" + userId
    			+ "&groupID=" + groupId
    			+ "&resourceID=" + resourceId
    			+ "&curOldestTimestamp=" + oldestTimestamp
    			+ "&curOldestRecordID=" + oldestRecordId
    			+ "&num=" + 20;
    	HttpRequest request = new HttpRequest(url, "GET",
                null, null, null, new CommentListParser(), 10000, 10000);
        request.setCallback(new CommentListListener(this));
        // Set before add, because the queue is given this BaseRequest, not the HttpRequest.
        httpRequest = request;
        return RequestQueue.getInstance().add(this);
    }

}
