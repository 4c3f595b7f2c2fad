/*
 * Starts VOD requests and routes their answers back to listeners. A request with a non-null key
 * and listener is stored in pendingRequests. HTTP answers reach onHttpRequestCallback through
 * HttpResponseCallback, and handler messages go through ResponseMessageHandler. Both paths remove
 * the record before calling back, so cancelRequest only has to delete the record to silence late
 * answers.
 */
package com.cyvolio.cloud.vod.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * vod情景下的请求统一处理
 * 
 * */
public class VodRequestManager {
	
	static final String TAG = VodRequestManager.class.getSimpleName();
	
	/**
	 * 单例
	 * */
	private static VodRequestManager instance = null;
	public static VodRequestManager getInstance(){
		if(instance == null){
			instance = new VodRequestManager();
		}
		return instance;
	}
	
	/**
	 * 存放待取请求的map
	 * key:flag(某种请求的标记，比如cid,url等)
	 * value:请求记录(回调对象和请求参数)
	 * */
	final Map<Object, RequestRecord> pendingRequests = new ConcurrentHashMap<Object, RequestRecord>();
	
	/**
	 * Maps a video URL to the ret code of its last successful playability check; getVodInfo
	 * answers cache hits without any network call.
	 */
	final Map<String, Integer> resultCache = new ConcurrentHashMap<String, Integer>();
	private Handler handler = null;
	private VodRequestManager(){
		// The messageListener and httpCallback field initializers run before this constructor
		// body, so the handler gets a non-null listener; it dispatches on the main looper.
		handler = new WeakListenerHandler(Looper.getMainLooper(),messageListener);
	}
	
	/***
	 * 请求批量下载地址信息
	 * return : 0表示请求已启动，-1表示失败
	 */
	public final int requestBatchInfo(Object callbackKey, VodBatchRequest param, final BatchInfoListener listener){
		// Returns 0 when started. A param that is not a VodBatchRequest, or a -1 from
		// BatchInfoRequest, gives -1 and an immediate failure callback with (-1, -1, param, null).
		int startRet = 0;//调用启动时的错误标记
		if(param instanceof VodBatchRequest){
			if(callbackKey != null){
				if(listener != null){
					//把监听信息保存下来
					RequestRecord data = new RequestRecord();
					data.callback = listener;
					data.param = param;
					pendingRequests.put(callbackKey, data);
				}
			}
			BatchInfoRequest request = new BatchInfoRequest(handler, callbackKey);
			if(request.requestBatchInfo(param) == -1){
				startRet = -1;
			}
		}else{
			startRet = -1;
		}
		
		if(startRet != 0){
			//出错的话，释放资源，进行回调
			cancelRequest(callbackKey);
			if(listener instanceof BatchInfoListener){
				listener.onBatchInfoResult(-1, -1, param, null);
			}
		}
		
		return startRet;
	}
	
	/**
	 * 获取下载地址 
	 * 
	 * @param title: 视频的标题
	 * @param cid
	 * @param gcid
	 * @param fileSize
	 * @param url
	 * @param format : 视频格式
	 * @param callbackKey
	 * @param listener
	 * @return 0表示请求已启动或使用了缓存结果，-1表示url无效
	 * */
	public final int getVodInfo(String title, String cid ,String gcid, long fileSize, String url, VideoFormat format,  Object callbackKey, final CanVodListener listener){
		int startRet = -1;//调用启动时的错误标记
		
		if(TextUtils.isEmpty(url)){
			// An empty or null url takes the failure path: the key is cancelled and the listener
			// gets (-1, -1, callbackKey, null, null).
			startRet = -1;
		}else{
			VodPlayInfo param = new VodPlayInfo();
			param.title = title;
			param.cid = cid;
			param.fileSize = fileSize;
			param.gcid = gcid;
			param.url = url;
			param.format = format;
			param.subtitle = VideoSourceType.normal;
			
			// On a cache hit the listener is called at once with status 0 and the cached ret, and
			// no record is stored; a URL cached with ret 1 yields onCanVodResult(0, 1,
			// callbackKey, param, resp).
			if(resultCache.containsKey(url)){
				startRet = 0;
				int ret = resultCache.get(url);
				CanVodResponse resp = new CanVodResponse();
				resp.setRet(ret);
				
				if(listener != null){
					listener.onCanVodResult(0, ret, callbackKey, param, resp);
				}
				
				return startRet;
			}
			
			if(callbackKey != null){
				if(listener != null){
					//把监听信息保存下来
					RequestRecord data = new RequestRecord();
					data.callback = listener;
					data.param = param;
					// Type 101 routes the HTTP answer to the playability branch of
					// onHttpRequestCallback.
					data.type = 101;//是否可播请求
					pendingRequests.put(callbackKey, data);
				}
			}
			//请求服务器，是否可播
			new VodProtocol().requestVodUrlInfo(url, cid, gcid, fileSize, format, callbackKey, httpCallback);
			startRet = 0;
		}
		
		if(startRet != 0){
			//出错的话，释放资源，进行回调
			cancelRequest(callbackKey);
			if(listener instanceof CanVodListener){
				listener.onCanVodResult(-1, -1, callbackKey, null, null);
			}
		}
		
		return startRet;
	}
	
	/**
	 * 取消某个请求
	 * */
	public final void cancelRequest(Object callbackKey){
		if(callbackKey != null){
			if(pendingRequests.containsKey(callbackKey)){
				pendingRequests.remove(callbackKey);
			}
		}
	}
	
	/**
	 * 处理http请求的结果并回调，success为0表示成功，-1表示失败
	 * */
	void onHttpRequestCallback(Object flag, Object result, int success){
		// Because the record is removed first, a second answer for the same flag finds nothing.
		// Records of any other type, including batch records left at type 0, are dropped silently.
		RequestRecord data = pendingRequests.remove(flag);
		if(data != null){
			switch(data.type){
			case 101:
				//处理是否可播请求的结果并回调
				int ret = -1;
				CanVodResponse rsp = null;
				if(result instanceof String){
					String sResult = (String)result;
					rsp = VodProtocol.parseCanVodResult(sResult);
					if(rsp != null){
						ret = rsp.getRet();
					}
				}
				if(data.callback instanceof CanVodListener){
					//回调请求
					VodPlayInfo param = null;
					if(data.param instanceof VodPlayInfo){
						param = (VodPlayInfo)data.param;
						
						//存入缓存
						if(success == 0 && rsp != null){
							// Only a successful status with a parsable body is cached, so a failed
							// check is repeated on the next call.
							resultCache.put(param.url, ret);
						}
					}
					CanVodListener listener = (CanVodListener)data.callback;
					listener.onCanVodResult(success, ret, flag, param, rsp);
				}
				break;
			default :
				break;
			}
		}
	}
	
	private MessageListener messageListener = new ResponseMessageHandler(this);
	
	/**
	 * vod业务http请求的回调
	 * */
	private final AsyncResponseHandler httpCallback = new HttpResponseCallback(this);
}
