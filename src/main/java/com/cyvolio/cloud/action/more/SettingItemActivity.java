/*
 * Presents the app's settings screen and writes most changes both to the shared preference store
 * and, where a manager singleton holds the live value, to that manager. Check boxes all route
 * through one onCheckedChanged switch keyed on view id. The download-count, format and
 * picture-quality rows each inflate a popup whose rows share the layout1..layout3 and iamge
 * fields, so only the most recently built popup's views are held and mPopupWindow points at it.
 * Cache size is measured and cleared on background threads, which hand results to the UI thread
 * through mHandler. currentSize, set by cacheShow, is the figure the clear step compares its
 * deleted byte count against.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.FileNameFormatter;
import com.cyvolio.cloud.manager.StorageMonitor;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.unicom.UnicomHelper;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.File;

/**
 * Implements OnCheckedChangeListener itself so every check box registered with this shares one
 * handler dispatched by view id.
 */
public class SettingItemActivity extends Activity implements
		OnCheckedChangeListener {

	Logger log = new Logger(SettingItemActivity.class);

	private RelativeLayout about_layout, unicom_layout;
	/**
	 * layout1..layout3 and iamge1..iamge3 are rebound each time a popup is built, so the popup
	 * listeners act on whichever popup was opened last; the format popup has two rows and leaves
	 * layout3 and iamge3 as they were.
	 */
	private LinearLayout layout1, layout2, layout3, llyt_clearCache, modify_downlaodpath;
	private ImageView iamge1, iamge2, iamge3, mBtnBack,new_image_unicom;
    
	private ArrayAdapter<CharSequence> mAdapter;
    private ArrayAdapter<String> mDownloadFormatAdapter;
	private TextView downloadNum_TextView,fomat_TextView,pq_precedence_text_details;
	private LinearLayout downloadNumBtn_layout, decodeFormatBtn_layout, llyt_setspeed, pq_precedence_layout;
	private ImageView downloadNumBtn,decodeFormatBtn, pq_precedence_imageView;
	/**
	 * Holds the popup shown last; onKeyDown dismisses it on back, and setFormat, setMaxNum and
	 * setPqItem dismiss it after a choice.
	 */
	private PopupWindow mPopupWindow;
	private ScrollView scrollView1;
	private TextView my_unicom_tip;
	private CheckBox mCbOnlyWifiDownload,mCbVoiceTip,mCbSpeedUp,chb_filter_name,autoScanTV;
	public static final int DOWNLOAD_NUM = 0, DECODE_FOMAT = 1;

	private PreferenceHelper mXLSharePrefence;
	
	private DownloadEngine mEngine;
	private TextView mTvDownloadPath,mTvCache,mTvDownloadSpeed;
	
	private LoadingDialog mPb;
	private File mCacheFile; 
	/**
	 * Last size measured by cacheShow, written on the UI thread; a clear counts as successful only
	 * when the bytes it deleted equal this value.
	 */
	private long currentSize; 
	private final int CLEAR_CACHE_OK = 0;
	private final int CLEAR_CACHE_FAIL	= 1;
	/**
	 * Running count of bytes actually deleted, reset to zero at the start of each clear and
	 * increased by deleteFileCache only for files whose delete succeeded.
	 */
	private long totalFileSize;
	
	/**
	 * Index 0, flv, is the default read from preferences in onCreate and onResume; these strings
	 * are the values stored under downloat_format.
	 */
	private String[] downloadFormat = {"flv","mp4"};
	
	/**
	 * Created on the UI thread with its Looper, so messages sent from the clear thread are handled
	 * there. Every message first closes the loading dialog; a success also re-runs cacheShow so
	 * the label and currentSize drop to the new size.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			ToastUtil.dismissDialog(mPb);
			super.handleMessage(msg);
			switch (msg.what) {
			case CLEAR_CACHE_OK:
				ToastUtil.showToast(SettingItemActivity.this, "缓存清除成功", 1000);
				cacheShow();
				break;
			case CLEAR_CACHE_FAIL:
				ToastUtil.showToast(SettingItemActivity.this, "缓存清除失败", 1000);
				break;
			}
		}
	};
	
	/**
	 * Results from the activity started with request code 1000 in startAnimateActivity arrive here
	 * and are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Opens UnicomBuyTipsActivity with a fixed message in the tips extra rather than showing a
	 * toast.
	 */
	private void NotUnicomToast(){
		Intent intent = new Intent(SettingItemActivity.this, UnicomBuyTipsActivity.class);
		intent.putExtra("tips", "您还不是联通3G用户，请使用联通3G手机号进行相应业务管理。");
		startActivity(intent);
	}

	/**
	 * Binds the views, seeds check boxes and labels from preferences and managers, then starts the
	 * first cache measurement.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_item);
		mXLSharePrefence = PreferenceHelper.getInstance(getApplicationContext());
		
		mCbOnlyWifiDownload = (CheckBox)findViewById(R.id.chbNoWifiAutoStop);
		mCbOnlyWifiDownload.setOnCheckedChangeListener(this);
		
		mCbVoiceTip = (CheckBox)findViewById(R.id.chbDownloadVoiceTip);
		mCbVoiceTip.setOnCheckedChangeListener(this);
		
		mCbSpeedUp = (CheckBox)findViewById(R.id.chbSpeedUp); 
		autoScanTV = (CheckBox)findViewById(R.id.auto_scan_tv); 
		
		// Checked before its listener is attached, so restoring the saved value sends no
		// broadcast; the default is true.
		autoScanTV.setChecked(mXLSharePrefence.getBoolean("auto_scan_tv", true));
		autoScanTV.setOnCheckedChangeListener(this);
		
		
		chb_filter_name = (CheckBox)findViewById(R.id.chb_filter_name);
		chb_filter_name.setOnCheckedChangeListener(this);
		
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		about_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimateActivity(new Intent(SettingItemActivity.this, AboutActivity.class));
				PreferenceHelper.getInstance(SettingItemActivity.this).putBoolean("setting_about_fun", false);
			}
		});
		
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		my_unicom_tip = (TextView) findViewById(R.id.my_unicom_tip);
		
		scrollView1.setVerticalScrollBarEnabled(false);
		scrollView1.setHorizontalScrollBarEnabled(false);

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(listener);
		
		downloadNum_TextView = (TextView) findViewById(R.id.downloadNum_TextView);
		
		pq_precedence_text_details = (TextView) findViewById(R.id.pq_precedence_text_details);
		
        // The level comes from VodPlayManager, the same place setPqItem writes it.
        int level = VodPlayManager.getInstance().getPqLevel();
		int currLevel = level;
		pq_precedence_text_details.setText(getPqString(currLevel));
		
		fomat_TextView = (TextView) findViewById(R.id.fomat_TextView);
		// One concurrent download is the default when nothing has been saved.
		int downloadNum = mXLSharePrefence.getInt("downloadNum", 1);
		downloadNum_TextView.setText(downloadNum + "");
		// The key downloat_format is used as spelled here in setFormat, showFormatPopupWindow and
		// onResume; renaming it in one place splits the stored value.
		String format = PreferenceHelper.getInstance(getApplicationContext()).getString("downloat_format", downloadFormat[0]);
		fomat_TextView.setText(format + "");		
		// Only the flv label gets a 14 left margin; LayoutParams margins are in raw pixels, not
		// scaled by density.
		if(format.equals("flv")){
			LinearLayout.LayoutParams relParams = (LinearLayout.LayoutParams) fomat_TextView.getLayoutParams();
			relParams.leftMargin = 14;
			fomat_TextView.setLayoutParams(relParams);
		}

		downloadNumBtn_layout = (LinearLayout) findViewById(R.id.downloadNumBtn_layout);
		decodeFormatBtn_layout = (LinearLayout) findViewById(R.id.decodeFormatBtn_layout);
		downloadNumBtn_layout.setOnClickListener(listener);
		decodeFormatBtn_layout.setOnClickListener(listener);
		
		llyt_clearCache = (LinearLayout) findViewById(R.id.llyt_clearCache);
		llyt_clearCache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showClearCacheDialog();
			}
		});
		
		modify_downlaodpath = (LinearLayout) findViewById(R.id.modify_downlaodpath);
		modify_downlaodpath.setOnClickListener(listener);
		
		pq_precedence_layout = (LinearLayout) findViewById(R.id.pq_precedence_layout);
		pq_precedence_layout.setOnClickListener(pqListener);

		llyt_setspeed = (LinearLayout) findViewById(R.id.llyt_setspeed);
		llyt_setspeed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLimitSpeed();
			}
		});
		
		downloadNumBtn = (ImageView) findViewById(R.id.downloadNumBtn);
		decodeFormatBtn = (ImageView) findViewById(R.id.decodeFormatBtn);
		
		pq_precedence_imageView = (ImageView) findViewById(R.id.pq_precedence_imageView);

        mAdapter = ArrayAdapter.createFromResource(this,R.array.nums,R.layout.spinner_download_item);
        mAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        
        mDownloadFormatAdapter = new ArrayAdapter<String>(this, R.layout.spinner_download_item, downloadFormat);
        mDownloadFormatAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
		
		mTvDownloadPath = (TextView)findViewById(R.id.tvDownPath);
		mTvDownloadSpeed = (TextView)findViewById(R.id.tvDownSpeed);
		
		showLimitSpeed();
        // Runs after listeners are attached to the wifi, voice-tip and name-filter boxes, so
        // restoring a value that differs from the layout's initial state passes through
        // onCheckedChanged; for the wifi box that includes the off-wifi pause step.
        initCheckBoxState();
        mPb = new LoadingDialog(this);

        mTvCache = (TextView)findViewById(R.id.tvCache);
        // The directory is created if absent so getFilesSize has something to list; mkdir creates
        // only the final directory, so its parent must already exist.
        mCacheFile = new File(AppConfig.cacheDir);
        try {
        	if (!mCacheFile.exists()) {
        		mCacheFile.mkdir();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        cacheShow();
        // On devices not flagged isSpecialDevice the format is forced to mp4 and saved, the
        // selector arrow is hidden, and the click listener also ignores the format row, so flv
        // cannot be chosen there.
        if(!XlShareApplication.isSpecialDevice){
        	setFormat("mp4");
        	decodeFormatBtn.setVisibility(View.GONE);
        	LinearLayout.LayoutParams relParams = (LinearLayout.LayoutParams) fomat_TextView.getLayoutParams();
        	relParams.rightMargin = 7;
        	fomat_TextView.setLayoutParams(relParams);
        }
	}
    
	/**
	 * Fires for user taps and for programmatic setChecked calls once a listener is attached; each
	 * case saves the new state under its own key.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isSelected) {
		switch (v.getId()) {
		case R.id.chbNoWifiAutoStop:
			mXLSharePrefence.putBoolean("only_wifi_down", isSelected);
			// Unchecking only saves the preference; downloads paused earlier are not resumed here.
			if(isSelected){
				if(!ToastUtil.isWifiConnected(this)) {
		        	if(UnicomHelper.isUnicom3G(this) && UnicomHelper.unicomVerified) {
		        		
		        	} else {
		            	// Runs only when the box is turned on while off wifi and the unicom 3G
		            	// check does not pass.
		            	DownloadDirManager.getInstance().pauseAll();
		            	StorageMonitor.getInstance().stop();
		        	}
				}
	        }
			break;
		case R.id.chbDownloadVoiceTip:
			mXLSharePrefence.putBoolean("download_sound", isSelected);
			break;
		case R.id.chb_filter_name:
			// Updates the live FileNameFormatter switch as well as the stored flag.
			FileNameFormatter.setEnabled(isSelected);
			mXLSharePrefence.putBoolean("auto_name_filter", isSelected);
			break;
		case R.id.chbSpeedUp:
			mXLSharePrefence.putBoolean("shake_sound", isSelected);
			break;
		// Besides storing the flag, broadcasts the new state under the autoscantv action with the
		// boolean in the status extra, so any registered receiver learns the value.
		case R.id.auto_scan_tv:
			Intent i = new Intent();
			i.setAction("com.cyvolio.cloud.autoscantv");
			i.putExtra("com.cyvolio.cloud.autoscantv_status", isSelected);
			mXLSharePrefence.putBoolean("auto_scan_tv", isSelected);
			sendBroadcast(i);
			break;
		}
	}
	
	/**
	 * Measures the directory again on the UI thread instead of reusing currentSize; an empty or
	 * absent tree gives a toast and no dialog.
	 */
	public void showClearCacheDialog() {
		if(getFilesSize(mCacheFile) == 0l) {
			ToastUtil.showToast(this, "当前无缓存", 1000);
		} else {
            CustomDialog.AlertDialogBuilder lBuilder = new CustomDialog.AlertDialogBuilder(this);
            lBuilder.setMessage(R.string.clear_cache_info);

            lBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ToastUtil.showLoading(mPb, "正在清空缓存");    
                    Thread lTh = new Thread(new Runnable() {
                    	@Override
						public void run() {
                    		// Reset per run because the field keeps its value between clears.
                    		totalFileSize = 0;
                    		deleteFileCache(mCacheFile);
                        	// Example: shown size 5,000 bytes, one 1,000-byte file fails to
                        	// delete, total is 4,000, so the fail message is sent. Files written
                        	// after the last measurement can also make the two totals differ.
                        	if(totalFileSize == currentSize) {
                        		mHandler.obtainMessage(CLEAR_CACHE_OK).sendToTarget();
                        	} else {
                        		mHandler.obtainMessage(CLEAR_CACHE_FAIL).sendToTarget();
                        	}
    					}
					});
                    lTh.start();
                }
            });
            lBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            lBuilder.create().show();
		}
	}
	
	/**
	 * Walks the cache tree on a new thread, then posts to mHandler so currentSize and the label
	 * are both written on the UI thread. Zero shows 0KB directly; other sizes go through
	 * ToastUtil.formatSize with 2 as its second argument.
	 */
	public void cacheShow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long size = getFilesSize(mCacheFile);
				mHandler.post(new Runnable() {	
					@Override
					public void run() {
						currentSize = size;
						if(size == 0l) {
							mTvCache.setText("0KB");
						} else {
							mTvCache.setText(ToastUtil.formatSize(size, 2));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Shared by the back button and three rows; any id not matched below, btnBack included, falls
	 * through to finish().
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.downloadNumBtn_layout) {
				showDownloadPopupWindow();
			} else if (v.getId() == R.id.decodeFormatBtn_layout) {
				if (XlShareApplication.isSpecialDevice)
					showFormatPopupWindow();
			} else if(v.getId() == R.id.modify_downlaodpath){
				// The folder picker opens only when ToastUtil reports an SD card mounted; onResume
				// re-reads downloadPath so a path chosen there shows on return.
				if(ToastUtil.isSdCardMounted()){
					Intent intent = new Intent(SettingItemActivity.this, FileSelectActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
				} else {
					ToastUtil.showToast(SettingItemActivity.this, "未检测到SD卡！", 1000);
				}
			}else if(v.getId() == R.id.unicom_layout){
				
			}
			else {
				finish();
			}
		}
	};

	/**
	 * Back first closes an open popup and consumes the key; only when nothing was dismissed does
	 * the default handling run, which for back finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				flag = true;
			}
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

    /**
     * Tags the intent with from=SettingActivity, starts it with request code 1000, then picks a
     * vertical slide for LoginActivity and a right-to-left slide for anything else. getComponent()
     * must be non-null, so callers pass an explicit-class intent as the about row does.
     */
    private void startAnimateActivity(Intent intent){
		intent.putExtra("from", "SettingActivity");
		startActivityForResult(intent, 1000);
		int enterAnim = 0;
		int exitAnim = 0;
		if(intent.getComponent().getClassName().equals("com.cyvolio.cloud.action.login.LoginActivity")){
			enterAnim = R.anim.translate_between_interface_top_in;
			exitAnim = R.anim.translate_between_interface_top_out;
		} else {
			enterAnim = R.anim.translate_between_interface_right_in;
			exitAnim = R.anim.translate_between_interface_left_out;
		} 
		overridePendingTransition(enterAnim, exitAnim);
    }
    
    /**
     * For the format popup: layout1 means flv and layout2 mp4; setFormat then saves the choice and
     * closes the popup.
     */
    private OnClickListener formatListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout1) {
				iamge1.setImageResource(R.drawable.gouxuan2);
				iamge2.setImageResource(R.drawable.gouxuan1);
				setFormat("flv");
			} else if (v.getId() == R.id.layout2) {
				iamge1.setImageResource(R.drawable.gouxuan1);
				iamge2.setImageResource(R.drawable.gouxuan2);
				setFormat("mp4");
			}
		}
	};
    
    /**
     * For the download-count popup: layout1, layout2 and any other row map to 1, 2 and 3
     * concurrent tasks.
     */
    private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout1) {
				iamge1.setImageResource(R.drawable.gouxuan2);
				iamge2.setImageResource(R.drawable.gouxuan1);
				iamge3.setImageResource(R.drawable.gouxuan1);
				setMaxNum(1);
			} else if (v.getId() == R.id.layout2) {			
				iamge1.setImageResource(R.drawable.gouxuan1);
				iamge2.setImageResource(R.drawable.gouxuan2);
				iamge3.setImageResource(R.drawable.gouxuan1);
				setMaxNum(2);
			} else {
				iamge1.setImageResource(R.drawable.gouxuan1);
				iamge2.setImageResource(R.drawable.gouxuan1);
				iamge3.setImageResource(R.drawable.gouxuan2);
				setMaxNum(3);
			}
		}
	};
	
	/**
	 * Pixel offsets scaled by AppConfig.density and shared by all three popups; computed when the
	 * activity object is built, so density must already be set. Example: density 2 gives 74 and
	 * 14.
	 */
	private int distanceX = (int)(37.3 * AppConfig.density);
	private int distanceY = (int)(7.3 * AppConfig.density);

	/**
	 * Pre-ticks the row matching the saved format, defaulting to flv; a stored value other than
	 * flv or mp4 leaves both rows with the layout's own images.
	 */
	private void showFormatPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_setting_format_dialog_listview, null);
		// measure(0, 0) passes UNSPECIFIED specs, giving the layout's natural width and height for
		// sizing the popup before it is shown.
		view.measure(0, 0);

		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);

		iamge1 = (ImageView) view.findViewById(R.id.image1);
		iamge2 = (ImageView) view.findViewById(R.id.image2);

		layout1.setOnClickListener(formatListener);
		layout2.setOnClickListener(formatListener);
		
		String format = mXLSharePrefence.getString("downloat_format", "flv");
		if(format.equals("flv")){
			iamge1.setImageResource(R.drawable.gouxuan2);
			iamge2.setImageResource(R.drawable.gouxuan1);
		}else if(format.equals("mp4")){
			iamge1.setImageResource(R.drawable.gouxuan1);
			iamge2.setImageResource(R.drawable.gouxuan2);
		}
		
		mPopupWindow = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 必须设置背景色
		mPopupWindow.setOutsideTouchable(true); // 触摸弹窗外面区域时，将其取消
		mPopupWindow.setFocusable(true); // 必须设置

		int popWidth = mPopupWindow.getWidth();

		int[] a = new int[2];
		decodeFormatBtn.getLocationOnScreen(a);
		// Puts the popup's left edge at the anchor's screen x minus the popup width plus
		// distanceX, top at anchor y plus distanceY; e.g. anchor x 600, width 300, density 2 gives
		// 600 - 300 + 74 = 374.
		mPopupWindow.showAtLocation(decodeFormatBtn, Gravity.NO_GRAVITY, a[0]
				- popWidth+distanceX, a[1]+distanceY);
	}

	private void showDownloadPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_setting_dialog_listview, null);
		view.measure(0, 0);

		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);

		iamge1 = (ImageView) view.findViewById(R.id.image1);
		iamge2 = (ImageView) view.findViewById(R.id.image2);
		iamge3 = (ImageView) view.findViewById(R.id.image3);

		layout1.setOnClickListener(onClickListener);
		layout2.setOnClickListener(onClickListener);
		layout3.setOnClickListener(onClickListener);

		// Any stored count other than 1 or 2 ticks the third row, matching the value the third row
		// writes.
		int downloadNum = mXLSharePrefence.getInt("downloadNum", 1);
		
		if(downloadNum == 1){
			iamge1.setImageResource(R.drawable.gouxuan2);
			iamge2.setImageResource(R.drawable.gouxuan1);
			iamge3.setImageResource(R.drawable.gouxuan1);
		}else if(downloadNum == 2){
			iamge1.setImageResource(R.drawable.gouxuan1);
			iamge2.setImageResource(R.drawable.gouxuan2);
			iamge3.setImageResource(R.drawable.gouxuan1);
		}else{
			iamge1.setImageResource(R.drawable.gouxuan1);
			iamge2.setImageResource(R.drawable.gouxuan1);
			iamge3.setImageResource(R.drawable.gouxuan2);
		}
		
		mPopupWindow = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 必须设置背景色
		mPopupWindow.setOutsideTouchable(true); // 触摸弹窗外面区域时，将其取消
		mPopupWindow.setFocusable(true); // 必须设置

		int popWidth = mPopupWindow.getWidth();

		int[] a = new int[2];
		downloadNumBtn.getLocationOnScreen(a);
		mPopupWindow.showAtLocation(downloadNumBtn, Gravity.NO_GRAVITY, a[0]
				- popWidth+distanceX, a[1]+distanceY);
	}

	/**
	 * Also called from onCreate before any popup exists, hence the null check; it saves and
	 * relabels but leaves the margins set in onCreate unchanged.
	 */
	private void setFormat(String format) {
		if(mPopupWindow != null ) {
			mPopupWindow.dismiss();
		}
		PreferenceHelper.getInstance(getApplicationContext()).putString("downloat_format", format);
        fomat_TextView.setText(format);
	}

	/**
	 * Applies the limit to DownloadDirManager, persists it and relabels the row; mPopupWindow is
	 * dismissed without a null check, so this must only run from the download popup.
	 */
	private void setMaxNum(int num) {

		// 设置最大下载任务数，剩余需要排队
		DownloadDirManager.getInstance().setMaxTaskCount(num);
		mXLSharePrefence.putInt("downloadNum", num);
		downloadNum_TextView.setText(num + "");
		mPopupWindow.dismiss();
	}
	
	/**
	 * Both -1 and 0 read as no limit; setLimitSpeed stores a typed 0 as -1.
	 */
	private void showLimitSpeed() {
		int speed = DownloadDirManager.getInstance().getSpeedLimit();
		if(speed == -1 || speed == 0){
			mTvDownloadSpeed.setText(getString(R.string.now_no_limit_speed));
		} else {
			mTvDownloadSpeed.setText("当前限速：" + speed + "KB/S");
		}
	}

	private void setLimitSpeed() {
		CustomDialog.AlertDialogBuilder lBuilder = new CustomDialog.AlertDialogBuilder(this);
		lBuilder.setTitle("本地下载限速设置");
		LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater
            .inflate(R.layout.dialog_set_limit_speed, null);
        final EditText speedInput = (EditText)layout.findViewById(R.id.editTextSpeed);
        lBuilder.setView(layout);
        lBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputStr = speedInput.getText().toString().trim();
                // Blank or non-numeric input leaves -100, so it fails the speed < 0 test along
                // with real negatives, and dismiss is not called on that path.
                int speed = -100;
                try {
					speed = Integer.parseInt(inputStr);
				} catch (Exception e) {
				}
                if(speed < 0) {
                	ToastUtil.showToast(SettingItemActivity.this, "请输入正确的整数", 1000);
                } else {
                	// Zero becomes -1, the value shown as unlimited. Example: typing 0 stores -1;
                	// typing 512 stores 512 and the label reads 512KB/S.
                	if(speed == 0) {
                		speed = -1;
                	}
                	// The preference and label change only when setSpeedLimit returns 0; dismiss
                	// runs after either outcome.
                	if(DownloadDirManager.getInstance().setSpeedLimit(speed) == 0) {
                		showLimitSpeed();
                		PreferenceHelper.getInstance(SettingItemActivity.this).putInt("limit_speed", speed);
                		ToastUtil.showToast(SettingItemActivity.this, "本地下载限速设置成功", 1000);
                	} else {
                		ToastUtil.showToast(SettingItemActivity.this, "本地下载限速设置失败", 1000);
                	}
                	dialog.dismiss();
                }
            }
        });
        lBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		lBuilder.create().show();
	}

	/**
	 * Re-reads the download path each time the screen returns to the front, so a path chosen in
	 * FileSelectActivity is shown; the default is the SD card root plus CLOUDPLAY/DOWNLOAD/.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		String path = PreferenceHelper.getInstance(getApplicationContext()).getString(
				"downloadPath", ToastUtil.getSdCardRoot() + "CLOUDPLAY/DOWNLOAD/");
		mTvDownloadPath.setText(path);
		PreferenceHelper.getInstance(getApplicationContext()).getString(
				"downloat_format", downloadFormat[0]);
	}
	
	/**
	 * Defaults when unsaved: voice tip off, wifi-only on, shake sound off, name filter on. The
	 * speed-up listener is attached after setChecked, so restoring it does not write back. Also
	 * asks DeviceBindManager to refresh.
	 */
	private void initCheckBoxState() {
		mCbVoiceTip.setChecked(mXLSharePrefence.getBoolean("download_sound", false));
		mCbOnlyWifiDownload.setChecked(mXLSharePrefence.getBoolean("only_wifi_down", true));
		mCbSpeedUp.setChecked(mXLSharePrefence.getBoolean("shake_sound", false));
		mCbSpeedUp.setOnCheckedChangeListener(this);
		chb_filter_name.setChecked(mXLSharePrefence.getBoolean("auto_name_filter", true));
		DeviceBindManager.getInstance().refresh();
	}
	
	/**
	 * Recursively sums regular file lengths; a non-directory argument, a plain file included,
	 * returns 0. Example: files of 100 and 300 bytes plus a subfolder holding a 50-byte file give
	 * 450.
	 */
	public long getFilesSize(File f) {// 取得文件夹大小
		long size = 0;
		if (f.isDirectory()) {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isFile()) {
					size = size + flist[i].length();
				} else if (flist[i].isDirectory()) {
					size = size + getFilesSize(flist[i]);
				}

			}
		}
		return size;
	}

	/**
	 * Deletes depth first, adding to totalFileSize only lengths of files whose delete returned
	 * true; each subfolder is emptied and then removed, but the directory passed in is kept.
	 * Length is read before deleting because File.length reports 0 for a file that no longer
	 * exists.
	 */
	public void deleteFileCache(File file) {// 删除文件夹下的缓存文件
		if (file.exists()) {// 判断文件是否存在
			if (file.isDirectory()) {// 判断是否是文件夹
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						long len = files[i].length();
						if (files[i].delete()) {// 删除文件夹下的所有文件
							totalFileSize += len;
						}
					} else if (files[i].isDirectory()) {
						deleteFileCache(files[i]); // 递回调用
						files[i].delete();
					}
				}
			}
		}
	}
	
	private OnClickListener pqListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPQPopupWindow();
		}
	};
	
	/**
	 * Rows map out of order: layout1 is level 3, layout2 level 1, any other row level 2, matching
	 * the ticks set in showPQPopupWindow.
	 */
	private OnClickListener pqClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout1) {
				iamge1.setImageResource(R.drawable.gouxuan2);
				iamge2.setImageResource(R.drawable.gouxuan1);
				iamge3.setImageResource(R.drawable.gouxuan1);
				setPqItem(3);
			} else if (v.getId() == R.id.layout2) {			
				iamge1.setImageResource(R.drawable.gouxuan1);
				iamge2.setImageResource(R.drawable.gouxuan2);
				iamge3.setImageResource(R.drawable.gouxuan1);
				setPqItem(1);
			} else {
				iamge1.setImageResource(R.drawable.gouxuan1);
				iamge2.setImageResource(R.drawable.gouxuan1);
				iamge3.setImageResource(R.drawable.gouxuan2);
				setPqItem(2);
			}
		}
	};
	
	private void showPQPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.picture_quality_popup_layout, null);
		view.measure(0, 0);

		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);

		iamge1 = (ImageView) view.findViewById(R.id.image1);
		iamge2 = (ImageView) view.findViewById(R.id.image2);
		iamge3 = (ImageView) view.findViewById(R.id.image3);

		layout1.setOnClickListener(pqClickListener);
		layout2.setOnClickListener(pqClickListener);
		layout3.setOnClickListener(pqClickListener);

        // Level 1 ticks row 2 and level 2 ticks row 3; every other level, 3 included, ticks row 1,
        // the same fallback getPqString uses.
        int pqLevel = VodPlayManager.getInstance().getPqLevel();
		
		if(pqLevel == 1){
			iamge1.setImageResource(R.drawable.gouxuan1);
			iamge2.setImageResource(R.drawable.gouxuan2);
			iamge3.setImageResource(R.drawable.gouxuan1);
		}else if(pqLevel == 2){
			iamge1.setImageResource(R.drawable.gouxuan1);
			iamge2.setImageResource(R.drawable.gouxuan1);
			iamge3.setImageResource(R.drawable.gouxuan2);
		}else{
			iamge1.setImageResource(R.drawable.gouxuan2);
			iamge2.setImageResource(R.drawable.gouxuan1);
			iamge3.setImageResource(R.drawable.gouxuan1);
		}
		
		mPopupWindow = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 必须设置背景色
		mPopupWindow.setOutsideTouchable(true); // 触摸弹窗外面区域时，将其取消
		mPopupWindow.setFocusable(true); // 必须设置

		int popWidth = mPopupWindow.getWidth();

		int[] a = new int[2];
		pq_precedence_imageView.getLocationOnScreen(a);
		mPopupWindow.showAtLocation(pq_precedence_imageView, Gravity.NO_GRAVITY, a[0]
				- popWidth+distanceX, a[1]+distanceY);
	}
	
	/**
	 * Writes only to VodPlayManager, not to this class's preferences; onCreate reads the level
	 * back from the same manager. Dismisses without a null check, so it must run from the quality
	 * popup.
	 */
	private void setPqItem(int num) {

		VodPlayManager.getInstance().setPqLevel(num);
		pq_precedence_text_details.setText(getPqString(num));
		mPopupWindow.dismiss();
	}
	
	/**
	 * Levels 1 and 2 get their own labels; 3 and every unknown value share one label, so an
	 * out-of-range level displays like 3.
	 */
	private String getPqString(int num){
		String res = "";
		switch (num) {
		case 1:
			res = "标清";
			break;
		case 2:
			res = "高清";
			break;
		case 3:
			res = "流畅";
			break;
		default:
			res = "流畅";
			break;
		}
		
		return  res;
	}
}
