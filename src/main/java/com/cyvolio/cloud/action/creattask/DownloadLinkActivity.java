/*
 * Lets a signed-in user enter a download link, checks it, and either downloads a torrent file or
 * asks VodPlayManager for media information about the link. Replies come back as messages to
 * mHandler, which hides the loading dialog and, after a successful media lookup, builds a play
 * record and adds it to the user's collection; the collect result is then passed to
 * VodErrorHandler. mHandler, mDialog and mUrl are shared between the input path, the message
 * handler and the redirect callback. initUI must run in onCreate before any click can reach
 * createLxTask, and mDialog must exist before a request shows it.
 */
package com.cyvolio.cloud.action.creattask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.browser.TorrentDownloadTask;
import com.cyvolio.cloud.ScanCodeUrl;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

@SuppressLint("NewApi")
public class DownloadLinkActivity extends BaseActivity{
	private EditText mInputText;
	private Button mBtnInputCancel;
	private Button mCreateTaskBtn;
	private InputMethodManager imInputMethodManager;
	private ImageView btnBack;
	private LoadingDialog mDialog;
	/**
	 * Kept as a field so onDestroy can dismiss the dialog this torrent task owns.
	 */
	private TorrentDownloadTask downloadTorrentFile;
	private final StatsReporter.ModuleId mCurrentModuleId = StatsReporter.ModuleId.ADD_URL;
	private ScanCodeUrl mXunleiScanCodeUrl;
	public static final int MSG_CREATE_LX_TASK_RESULT = 250;
	public static final int LX_ERROR_NETWORK_UNAVAILABLE = 1726;
	public static final int MSG_CREATE_YUNBO_TASK_RESULT = 1727;
	/**
	 * Message code posted by the redirect callback and handled in mHandler's GET_REDIRECT_URL
	 * case.
	 */
	private static final int GET_REDIRECT_URL = 3000;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE; the manager is used to hide
		// the keyboard after a submit and when the back image is pressed.
		imInputMethodManager = (InputMethodManager) getSystemService("input_method");
		mDialog = new LoadingDialog(this);
		initRedirect();
		showLoginTips();
	}


	/**
	 * Opens the login screen over this one when no user is signed in; the create button checks the
	 * login state again when it is clicked.
	 */
	private void showLoginTips(){
		if (!UserManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		}		
	}

	@Override
	protected void onDestroy() {
		// Closes the torrent task's dialog so it does not stay open after this activity is
		// destroyed.
		if (downloadTorrentFile != null && downloadTorrentFile.getDialog() != null) {
			downloadTorrentFile.getDialog().dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Reads the trimmed input and rejects it with a toast if it is empty or fails
	 * UrlUtils.isValidUrl; otherwise it encodes brackets, hides the keyboard and submits the link.
	 */
	private void createLxTask() {
		String taskUrl = mInputText.getText().toString().trim();

		if (taskUrl.equals("")) { // 用户没输入url
			ToastUtil.showToast(this, "下载地址不能为空", Toast.LENGTH_LONG);
			return;
		}

		if (!UrlUtils.isValidUrl(taskUrl)){
			ToastUtil.showToast(this, "下载url不合法", Toast.LENGTH_LONG);
			return;
		}		

		String url = taskUrl.replaceAll("\\[", "%5B").replaceAll("\\]", "%5D");
		mInputText.clearFocus();
		imInputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);

		createLxTaskByUrl(url);
	}

	/**
	 * The last URL taken from a GET_REDIRECT_URL message; it is also what the redirect callback
	 * posts back for non-302 codes.
	 */
	private String mUrl;
	private void createLxTaskByUrl(String url) {
		if (!ToastUtil.isNetworkAvailable(this)){
			ToastUtil.showToast(this, this.getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return ;
		}

		// Torrent links are handled by downloading the .torrent file, with a fixed file name when
		// none can be taken from the URL.
		if (UrlUtils.isTorrentUrl(url)){//种子url下载种子文件
			String fileName = ToastUtil.getFileNameFromUrl(url);			
			if(fileName==null || fileName.equals(""))fileName = "tempTorrentFile.torrent";
			downloadTorrentFile = new TorrentDownloadTask(this, mHandler);
			downloadTorrentFile.download(fileName, url);
		}else{
			if (!UrlUtils.isMagnetUrl(url) && UrlUtils.isEd2kUrl(url)) {
				if (url.startsWith("ed2k://%7C")) {
					try {
						url = java.net.URLDecoder.decode(url, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}
				}
			}


			// The dialog stays up until mHandler receives the reply, because every message first
			// dismisses it.
			ToastUtil.showDialog(mDialog, "正在验证地址...");
			VodPlayManager.getInstance().requestMediaInfo(url, null, mHandler);
		}
	}

	@Override
	public void onResume() {
		super.onResume();   
		// Asks for the soft keyboard to show whenever the screen returns, so the user can type at
		// once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void initUI(){
		this.setContentView(R.layout.createtask_url);

		mInputText = (EditText) findViewById(R.id.bt_createtask_input);
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(listener);

		mInputText.requestFocus();
		mCreateTaskBtn = (Button) findViewById(R.id.bt_createtask_create);
		mCreateTaskBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked at click time because the user may have left the login screen without
				// signing in.
				if (!UserManager.getInstance().isLoggedIn()) {
					// 未登录跳转到登录页面
					Intent intent = new Intent(DownloadLinkActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					createLxTask();
				}
			}
		});

		mBtnInputCancel = (Button) findViewById(R.id.bt_createtask_cleaninput);
		mBtnInputCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mInputText.setText("");
			}
		});
		mInputText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				// Submits on release of Enter only when the create button is enabled. Returning
				// false lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 66) {
					if (event.getAction() == KeyEvent.ACTION_UP) {						
						if (mCreateTaskBtn.isEnabled()) {
							mCreateTaskBtn.performClick();
						}
					}
				} 
				return false;
			}
		});

		mInputText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			// Shows the clear button only when there is text, and widens the right padding so the
			// text does not run under it; at density 2 the padding is 22px left and 90px right,
			// and 22px left and 0 right when the field is empty.
			public void afterTextChanged(Editable s) {
				float density = getResources().getDisplayMetrics().density;
				if (s.length() == 0) {
					mBtnInputCancel.setVisibility(View.GONE);
					mInputText.setPadding(
							(int) (11 * density), 0,
							(int) (0 * density), 0);
				} else {
					mBtnInputCancel.setVisibility(View.VISIBLE);
					mInputText.setPadding(
							(int) (11 * density), 0,
							(int) (45 * density), 0);
				}
			}
		});
		int level=getAndroidSDKVersion();
		System.out.println(level);
	}
	
    /**
     * Parses the string form of the SDK level and returns 0 if it is not a number.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            
        }
        return version;
    }

	/**
	 * Copies clipboard text into the input and places the cursor at its end. It uses the older
	 * text ClipboardManager below API 11 and the content ClipboardManager from API 11 up.
	 */
	@SuppressWarnings("deprecation")
	private void setClipboardText(){
		// 2.3以前用ClipboardManager
		if (getAndroidSDKVersion()< 11) {
        	android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	if (clip.hasText()) {
        		CharSequence chars = clip.getText();        		
				if (null != chars) {
					String str = chars.toString();
					mInputText.setText(str);
					mInputText.setSelection(mInputText.getText().length());
				}
			}
        // 3.0以后用新的android.content.ClipboardManager
        } else {
        	android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	if (clip.hasText()) {
        		CharSequence chars = clip.getText();
				if (null != chars) {
					String str = chars.toString();
					mInputText.setText(str);
					mInputText.setSelection(mInputText.getText().length());
				}
			}
        }
	}
	/**
	 * Finishes with a slide-out animation that differs from the one used by the back image.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.translate_between_interface_left_in,R.anim.translate_between_interface_right_out);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Each
     * message first dismisses the current loading dialog.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            ToastUtil.dismissDialog(mDialog);

            switch (msg.what) {
	            case VodPlayManager.MSG_MEDIA_INFO: {
	                int result = msg.arg1;
	                Bundle data = msg.getData();
	                String vurl = data.getString("vedio_url"); // url
	                String title = data.getString("vedio_name");// 标题
	                if (msg.arg1 == 0) {
						PlayRecord pr;
	                	 if (vurl!= null&& vurl.contains("bt://")) {
	                		
	 					    pr= BtPlayRecord.newCollectInstance(vurl.replace("bt://",""), title);

	 					
	                    } else if (vurl != null&& vurl.contains("magnet")) {
	                         pr = BtPlayRecord.newCollectInstance(ToastUtil.getMagnetInfoHash(vurl), title);
	                    } else {
	                	    pr = UrlPlayRecord.newCollectInstance(title, vurl, null, null, 0L);
					    }
	                     
	                    if (pr != null) {
	                    	// A new dialog is made because the previous one was dismissed at the
	                    	// start of handleMessage.
	                    	mDialog = new LoadingDialog(DownloadLinkActivity.this);
	    					ToastUtil.showDialog(mDialog, getString(R.string.collecting));
	                        // The single record is wrapped in an ArrayList; the outcome comes back
	                        // to this handler as MSG_COLLECT.
	                        VodPlayManager.getInstance().addRecords(mHandler,new ArrayList<PlayRecord>(Collections.singletonList(pr)));
	                    } else {
	                        ToastUtil.showToast(DownloadLinkActivity.this, "信息错误,收藏失败", Toast.LENGTH_SHORT);
	                    }
	                } else {
	                    // A non-zero arg1 is mapped to a user-facing error text.
	                    ToastUtil.showToast(DownloadLinkActivity.this, ToastUtil.getErrorMessage(result), Toast.LENGTH_SHORT);
	                }
	            }
	                break;
            case VodPlayManager.MSG_COLLECT:
                {
                    ToastUtil.dismissDialog(mDialog);
                    // VodErrorHandler gets the collect result code together with the ADD_URL
                    // module id.
                    VodErrorHandler.handleError(DownloadLinkActivity.this, VodErrorHandler.MSG_COLLECT, msg.arg1, mCurrentModuleId);
                }
            break;
            // If the bundle carries "url" it replaces mUrl; otherwise the previous mUrl is used. A
            // non-empty URL starts a new media info request, and a missing or empty one leaves
            // result at -1, which shows the "incomplete or incorrect link" toast.
            case GET_REDIRECT_URL: {
            	Bundle data = msg.getData();
            	int result = -1;
            	if (data!=null && data.containsKey("url")) {
            		mUrl = data.getString("url");
            	}
				if (mUrl!=null && mUrl.length()>0){
					VodPlayManager.getInstance().requestMediaInfo(mUrl, null, mHandler); 
					result = 0;
				}

				if (result != 0) {
					if (result == -1) {
						ToastUtil.showToast(DownloadLinkActivity.this, "链接输入不完整或者不正确", Toast.LENGTH_SHORT);
					} else {
						Message msgCreateLxTaskResult = mHandler.obtainMessage();
						msgCreateLxTaskResult.what = DownloadLinkActivity.MSG_CREATE_LX_TASK_RESULT;
						msgCreateLxTaskResult.arg1 = result;
						msgCreateLxTaskResult.sendToTarget();				
					}
				}
            	break;
            }
            default:
                break;
            }
        }
    };
    
    private String orginalUrl = null;
	/**
	 * Used by the back image: it hides the keyboard and then finishes, without the transition used
	 * in onBackPressed.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {  
			imInputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			finish();
		}
	};
	
	
	/**
	 * Returns the value of the first "Location" header, falling back to a lowercase "location"
	 * lookup. It returns null when the response is null or has no such header.
	 */
	public static String getLocationFromResponse(HttpResponse response) {
		String location = null;
		if (response != null) {
			Header[] h1 = response.getHeaders("Location");
			if (h1 == null || h1.length == 0) {
				h1 = response.getHeaders("location");
			}
			if (h1 != null && h1.length > 0) {
				location = h1[0].getValue();
			}
		}
		return location;
	}
	
	/**
	 * Builds a RedirectHandler. For 302 it posts the response's Location header to mHandler and
	 * returns true; for any other status it posts the current mUrl and returns false.
	 */
	private void initRedirect() {
		new RedirectHandler(){

			@Override
			public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpcontext) {
				String location;
				switch (httpResponse.getStatusLine().getStatusCode()){
				case 301:
				case 303:
				case 307:
					if(mHandler!=null){
						Message msgGetRedirectResult = mHandler.obtainMessage();
						msgGetRedirectResult.what = GET_REDIRECT_URL;
						Bundle data = new Bundle();
						data.putString("url", mUrl);
						msgGetRedirectResult.setData(data);
						msgGetRedirectResult.sendToTarget();
					}
					break;
				default:
					if(mHandler!=null){
						Message msgGetRedirectResult = mHandler.obtainMessage();
						msgGetRedirectResult.what = GET_REDIRECT_URL;
						Bundle data = new Bundle();
						data.putString("url", mUrl);
						msgGetRedirectResult.setData(data);
						msgGetRedirectResult.sendToTarget();
					}
					break;
				// This case matches 302 even though it comes after default, since a switch matches
				// labels regardless of their order.
				case 302:
					 location = getLocationFromResponse(httpResponse);
					if(mHandler!=null){
						Message msgGetRedirectResult = mHandler.obtainMessage();
						msgGetRedirectResult.what = GET_REDIRECT_URL;
						Bundle data = new Bundle();
						data.putString("url", location);
						msgGetRedirectResult.setData(data);
						msgGetRedirectResult.sendToTarget();
					}
					return true;
				}
				return false;
			}

			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
				// Returns null rather than building a URI from the response.
				return null;
			}
		};
	}
}
