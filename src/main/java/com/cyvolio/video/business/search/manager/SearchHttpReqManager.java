/*
 * Builds request URLs for the search service and starts data tasks through the calling activity.
 * Every base URL is a constant that already ends in a query string with the protocol version, so
 * `createQueryString` appends each extra parameter with a leading "&". `getAssociationWordsUrl` is
 * the public way to build a suggestion URL from a keyword and a count. `getSearchAssociationWords`
 * creates and executes a `DataTask` on the given activity, with a listener whose callbacks have
 * empty bodies.
 */
package com.cyvolio.video.business.search.manager;

import android.os.Handler;

import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.data.DataTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 这里列举了与搜索相关的http请求
 * 1、热词请求
 * 2、联想词请求
 * 3、聚和搜索请求
 * 4、搜索详情请求
 *
 */
public final class SearchHttpReqManager {

    private static final String QUERY_KEY_COMMAND = "Command_id";
    private static final String QUERY_KEY_PROTOCAL = "XL_LocationProtocol";
    private static final String QUERY_KEY_KEYWORD = "keyword";
    private static final String QUERY_KEY_COUNT = "count";
    private static final String QUERY_KEY_RES_ID = "resource_id";
    private static final String QUERY_KEY_SINCE = "since";
    private static final String QUERY_VALUE_COMMAND_SENSE = "sense_keyword_req";//联想词Command_id
    private static final String QUERY_VALUE_COMMAND_HOT_KEYWORD = "hot_keyword_req";//热词Command_id
    private static final String QUERY_VALUE_COMMAND_DETAIL = "search_detail_req";//搜索详情Command_id
    private static final String QUERY_VALUE_PROTOCAL = "1.1";
    private static final String ENCRYPT = "?encrypt=1";               //要加密就加上该字段

    private static final String DOMAIN_NAME = "http://api.media.example";
    private static final String ACTION_SEARCH = "search_resource";
    private static final String URL_ACTION_ASSOCIATION = "so/suggest";                  //联想词请求
    private static final String URL_ACTION_HOT_KEYWORD = "cloudPlay";//热词请求
    private static final String URL_ACTION_DETAIL = "cloudPlay";        //聚合搜索详情请求
    /**
     * Expands to "XL_LocationProtocol=1.1", which each URL below puts right after "?", so
     * parameters added later can all start with "&".
     */
    private static final String PROTOCAL_11 = QUERY_KEY_PROTOCAL + "=" + QUERY_VALUE_PROTOCAL; //默认是1.1
    
    private static final String URL_SEARCH_RESOURCE_REQ =
            DOMAIN_NAME + "/" + ACTION_SEARCH + "?" + PROTOCAL_11;	//聚合搜索地址  
    
    /**
     * The hot-keyword and detail URLs share the cloudPlay path and differ only in the Command_id
     * value that follows the protocol parameter.
     */
    private static final String URL_HOT_KEYWORD_REQ =															//热词请求
    		DOMAIN_NAME + "/" + URL_ACTION_HOT_KEYWORD +"?"+PROTOCAL_11+"&"+ QUERY_KEY_COMMAND+"="+QUERY_VALUE_COMMAND_HOT_KEYWORD;
    private static final String URL_ASSOCIATION_REQ  = 	DOMAIN_NAME + "/" + URL_ACTION_ASSOCIATION +"?"+PROTOCAL_11;	//相联词请求

    private static final String URL_SEARCH_DETAIL_REQ = 
    		DOMAIN_NAME + "/" + URL_ACTION_DETAIL +"?"+PROTOCAL_11+"&"+ QUERY_KEY_COMMAND+"="+QUERY_VALUE_COMMAND_DETAIL;
    
    
    private static final String URL_OBTAIN_PRIZE_RESQ = DOMAIN_NAME + "/lottery" + ENCRYPT;

    
    
    private static final String URL_SCRATCH_CARD_DRAW_LOTTERY = DOMAIN_NAME + "/lottery" + ENCRYPT;	//刮刮卡抽奖

    private static final String URL_CRATCH_CARD_OBTAIN_PRIZE_RESP = DOMAIN_NAME + "/lottery" + ENCRYPT;	//抽到的什么奖品
    /**
     * 获取搜索相关联想词
     */
    public static void getSearchAssociationWords(BaseActivity context,Handler handler, int Message,
    		String keyword, int count) {
    	
    	// Returns at once, with no task created, when either the activity or the handler is null.
    	if(context == null||handler == null){
    		return ;
    	}
    	   // The task is created by the activity and started right away. Its listener receives the
    	   // result code and the response text in onComplete.
    	   context.createDataTask(new DataTask.DataTaskListener() {
				
				@Override
				public void onPrepare(DataTask task) {
					
					
				}
				
				@Override
				public void onComplete(int resultCode, String result, DataTask task) {
					
					
				}
			}).execute();
    	
    	
    }
    
    /**
     * 得到联想词请求的url
     */
    public static final String getAssociationWordsUrl(String keyword, int count) {
    	StringBuffer sb = new StringBuffer();
    	sb.append(URL_ASSOCIATION_REQ);
    	sb.append(createQueryString(QUERY_KEY_KEYWORD, keyword));
    	sb.append(createQueryString(QUERY_KEY_COUNT, String.valueOf(count)));
    	
		return sb.toString();
    	
    }
    
    
    //aaa -> &key=aaa
    private static final String createQueryString(String query, String value) {
		
    	// URLEncoder turns spaces into "+" and percent-encodes reserved characters. A null keyword
    	// makes encode throw NullPointerException, so callers must pass a non-null value. UTF-8 is
    	// a charset every Java platform supports, so the catch branch would only leave the value
    	// unencoded in theory.
    	try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// Produces "&query=value", ready to be appended to a URL that already has a query string.
    	StringBuffer res = new StringBuffer();
		res.append("&").append(query).append("=").append(value);
		return res.toString() ;
	}
    
}
