/*
 * Turns a scanned QR code into a favorite. Plain text goes straight to addFavorite. A URL that
 * parseFromUrl recognizes is fetched on XlQcThread, and the url in its JSON reply is used. Any
 * other URL is requested once through UrlRedirectHandle, where mRedirectHandler picks the target
 * from the response status. Every path ends in addFavorite, which posts to mHandler so the check,
 * the toasts and the FavoriteManager call run on the main thread; mFavoriteListener is registered
 * just before each add and removes itself on the result.
 */
package com.cyvolio.video.business.favorite.qc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.favorite.manager.FavoriteManager.FavoriteListener;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.qrcode.QuickResposeCodeActivity;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.UrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class FavoriteQCActivity extends QuickResposeCodeActivity {


    /**
     * What-codes handled by mHandler: a failed redirect request, and a finished scan-code fetch.
     */
    private static final int MSG_REDIRECT_ERROR = 1;
    private static final int MSG_XUNLEI_QC = 2;
    private Logger log = Logger.getLogger(FavoriteQCActivity.class);
    /**
     * Scanned URL of the latest redirect request. It is written on the main thread before the
     * request starts, then read as the fallback target both by mRedirectHandler on the AsyncTask
     * thread and by the error message.
     */
    private String mLastRedirectUrl;
    private FavoriteManager mFavoriteManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setTitle("扫描二维码");
        mFavoriteManager = FavoriteManager.getInstance();
    }
    /**
     * 获取HttpResponse的Location
     */
    private String getLocationFromResponse(HttpResponse response){
        // Stays null when the response is null or carries no Location header; with several
        // headers, only the first value is used.
        String locationUrl = null;
        if(response != null){
            Header[] locationHeader = response.getHeaders("Location");
            if(locationHeader == null || locationHeader.length == 0){
                locationHeader = response.getHeaders("location");
            }
            if(locationHeader != null && locationHeader.length>0){
                locationUrl = locationHeader[0].getValue();
            }
        }
        
        return locationUrl;
        
    }
    /**
     * 处理扫描结果
     * @param str
     */

    @Override
    public void handleResult(String str ) {
        // Non-URL text is still offered to addFavorite, where DownloadEngine decides whether it is
        // a downloadable link.
        if(UrlUtil.isUrl(str)){//如果是url
            // 识别出的扫码链接直接请求接口，否则先跟随重定向
            XunleiScanCodeUrlPo po = XunleiScanCodeUrlPo.parseFromUrl(str);
            if(po != null){
                // The thread requests the scanned URL itself; the parsed fields serve only to
                // recognize the format.
                new XlQcThread(str).start();
            }else{
                mLastRedirectUrl = str;
                // The failure message is obtained from mHandler up front, so an exception on the
                // background thread reaches the main thread as MSG_REDIRECT_ERROR, which retries
                // with the raw scanned URL.
                UrlRedirectHandle urlReHandle = new UrlRedirectHandle(mHandler.obtainMessage(MSG_REDIRECT_ERROR));
                urlReHandle.setRedirectHandler(mRedirectHandler);
                urlReHandle.setUrl(str);
                urlReHandle.executeAsync();
            }
        }else{
            addFavorite(str);
        }
    }
    
    private void addFavorite(final String url){
    	// Posted because callers include mRedirectHandler, which runs on the AsyncTask thread,
    	// while toasts, preview restarts and the manager call belong on the main thread.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			    if(!DownloadEngine.getInstance().isUrlDownloadable(url)) {
                    ToastUtil.showToast(FavoriteQCActivity.this.getApplication(), "扫描到的二维码不是可下载链接，请重新扫描");
                    // Resumes scanning after 1000 ms so another code can be tried.
                    restartPreviewAfterDelay(1000);
                }else{
                    ToastUtil.showToast(FavoriteQCActivity.this.getApplication(), "正在添加收藏");
                    // Registered right before the add so its result is received; onAddResult and
                    // onDestroy remove it.
                    mFavoriteManager.addListener(mFavoriteListener);
                    mFavoriteManager.addFavoriteByUrl(null, url);
                }
			}
		});
    	
    }

    private RedirectHandler mRedirectHandler = new RedirectHandler() {
        // Never consulted, since isRedirectRequested always returns false and HttpClient asks for
        // a location only when it follows a redirect.
        public URI getLocationURI(HttpResponse response, HttpContext context) {
            return null;
        }
        // Hands a target to addFavorite on every response and returns false. 302 uses the Location
        // header. 301, 303 and 307 reuse the scanned URL. Any other status, including 200, passes
        // the scanned URL.
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            int responseCode = response.getStatusLine().getStatusCode();  
            String fianllyUrl = mLastRedirectUrl;
            switch(responseCode){  
                case HttpURLConnection.HTTP_MOVED_TEMP ://302
                    fianllyUrl = getLocationFromResponse(response);
                    break;  
                case HttpURLConnection.HTTP_MOVED_PERM://301  
                case HttpURLConnection.HTTP_SEE_OTHER : //303  
                case HttpStatus.SC_TEMPORARY_REDIRECT : //htt status code  
                    fianllyUrl = mLastRedirectUrl;
                    break;  
            }
            addFavorite(fianllyUrl);
            // False stops HttpClient from following, so execute returns normally and the error
            // message is not sent.
            return false;
        }
    };

    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there; both background requests report through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_REDIRECT_ERROR:
            	addFavorite(mLastRedirectUrl);
                break;
            case MSG_XUNLEI_QC:
            	String content= (String) msg.obj;
            	// The body is an empty string when the fetch failed, and Gson returns null for
            	// empty input, which leads to the preview restart.
            	Gson gson = new Gson();
				XunleiScanCodeResultPo resultPo = gson.fromJson(content,
						XunleiScanCodeResultPo.class);
				if(resultPo != null){
					// A reply without the key a leaves url null, and that null is passed on.
					addFavorite(resultPo.url);
				}else{
					restartPreviewAfterDelay(1000);
				}
                break;
            default:
                break;
            }
        };
    };
    
	private FavoriteListener mFavoriteListener = new FavoriteListener() {
		@Override
		public void onAddResult(ResultPo po) {
			// Removed first so that one registration receives one result.
			mFavoriteManager.removeListener(mFavoriteListener);
			// Code 0 means success and closes the scanner; any other code shows po.info and keeps
			// the activity open.
			if(po.code == 0){
				ToastUtil.showToast(FavoriteQCActivity.this.getApplication(), "添加成功");
				FavoriteQCActivity.this.finish();
			}else{
				ToastUtil.showToast(FavoriteQCActivity.this.getApplication(), "添加失败，" + po.info);
			}
		}

		@Override
		public void onDeleteResult(ResultPo po) {
			
		}

		@Override
		public void onClearResult(ResultPo po) {
		}
		@Override
		public void onPageResult(ResultPo po) {
		}
	};
	/**
	 * Runs the fetch off the main thread, where Android forbids network calls; its only output is
	 * the message sent at the end of run.
	 */
	private class XlQcThread extends Thread{
	    private String url;
	    public XlQcThread(String url){
	        this.url = url;
	    }
	    public void run() {
	        // Stays -1 unless the status is exactly 200, then becomes 0; it travels as arg1.
	        int code = -1;
	        StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(this.url);
            httpGet.addHeader("Accept","application/json");
            try {
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    code = 0;
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                } else {
                    Log.e("JSON", "Failed to download file");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down in finally releases the client's connections on success, on an
                // error status and on an exception alike.
                client.getConnectionManager().shutdown();
            }
            
            // Sent in every outcome; obj is an empty string after a non-200 status or an
            // exception.
            Message msg = mHandler.obtainMessage();
            msg.arg1 = code;
            msg.what = MSG_XUNLEI_QC;
            msg.obj = builder.toString();
            msg.sendToTarget();
	    }
	}



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers an activity closed before an add result arrives, so the listener does not stay
        // registered.
        mFavoriteManager.removeListener(mFavoriteListener);
    }

}
