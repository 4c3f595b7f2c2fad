/*
 * Runs a camera preview with a barcode decoder and turns each decoded text into an action. If the
 * intent's LAUCH_PURPOSE is 1, the text is used to bind a device. Otherwise it is resolved into a
 * download address: by a JSON lookup when ScanCodeUrl recognises it, by redirect resolution for
 * other http text, or directly for anything else. The address is then shown in a confirm dialog,
 * which leads to a media-info check and collect record or to a torrent download. Background
 * threads report back as Messages to mHandler on the main thread. INIT_ENV_AGAIN restarts preview
 * and decoding after each failure or cancel. onResume, surfaceCreated, onPause and onDestroy open,
 * start, stop and release the shared CameraManager in that order.
 */
package com.cyvolio.cloud.action.creattask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.cloud.qrcode.camera.CaptureHandler;
import com.cyvolio.cloud.qrcode.camera.ScanCodeHost;
import com.cyvolio.cloud.qrcode.util.FinishListener;
import com.cyvolio.cloud.qrcode.view.ViewfinderView;
import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XunleiQrResult;
import com.cyvolio.cloud.ScanCodeUrl;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.createtask.RedirectUrlRequest;
import com.cyvolio.cloud.manager.BindErrorMessages;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.DownloadLinkChecker;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.browser.TorrentDownloadTask;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback,
		OnClickListener, CameraManager.FramingRectCalculator, ScanCodeHost {

	/**
	 * Milliseconds passed to Vibrator.vibrate each time a decode arrives with a barcode bitmap.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Left and right channel volume for the beep player; 1.0 is the full level of the music
	 * stream.
	 */
	private static final float BEEP_VOLUME = 1.0f;

	private DownloadEngine mDownloadEngine;
	/** 迅雷二维码扫描结果 */
	private ScanCodeUrl mXunleiScanCodeUrl;

	/** 扫码控制器句柄 */
	private CaptureHandler mScanHandler;

	private SurfaceView surface;
	private LinearLayout scan_tip_layout;
	/**
	 * Holder of the preview surface; it is handed to openDriver only while mIsHolderCreated is
	 * true.
	 */
	private SurfaceHolder mHolder;

	/** 扫码模块扫码框、APP模块扫码框 */
	private ViewfinderView mScanFinder;
	private ViewfinderView mAppFinder;

	/** 手机屏幕宽度，高度 */
	private int mScreenWidth;
	private int mScreenHeight;

	/** 是否SurfaceHolder初始化状态 */
	private boolean mIsHolderCreated;
	
	/**
	 * Last URL handed to redirect resolution. The GET_REDIRECT_URL case overwrites it from the
	 * message bundle, and the 301/303/307 and default redirect cases send it back unchanged.
	 */
	private String mUrl;

	/**
	 * Created lazily by initBeepSound and released in onDestroy; it stays null when the beep is
	 * off or preparing the sound failed.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in onResume when the ringer mode is not normal, and no line here sets it back to
	 * true, so once off the beep stays off for this activity instance.
	 */
	private boolean playBeep = true;

	/** 接收扫描结果 */
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the activity. It receives results from the redirect
		// handler, ScanCodeFetchThread, VodPlayManager, device binding and TorrentDownloadTask,
		// and it reschedules scanning after failures.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restarts the preview and creates a fresh CaptureHandler; it is posted with a 3 s or
			// 10 s delay so the failure toast can be read before scanning resumes.
			case INIT_ENV_AGAIN:// 再次初始化当前界面(扫描使用)
				initPreviewEnv();
				break;
			case GET_REDIRECT_URL:// 获取真实地址
				ToastUtil.dismissDialog(mDialog);
				Bundle data=msg.getData();
				
				// mUrl is replaced only when the bundle carries a "url" key; otherwise the dialog
				// shows the previous mUrl.
				if(data!=null&&data.containsKey("url"))
				{
					mUrl=data.getString("url");
				}
				
				
				// isRedirectRequested may post GET_REDIRECT_URL once per response it inspects, and
				// the exception path in getRedirectUrl can post another. This flag lets only the
				// first message open a dialog until the dialog is dismissed.
				if(!isShow){
					isShow=true;
					showDownloadDialog(mUrl);
				}
				
				break;
			case GET_XUNLEI_ENCODE_URL:
				ToastUtil.dismissDialog(mDialog);
							String json = (String) msg.obj;
                // arg1 is ScanCodeFetchThread's retcode, which is 0 only when the server answered
                // HTTP 200.
                if (msg.arg1 == 0) {

                    XunleiQrResult result = new XunleiQrResult();
                    // Removes any CRLF pairs still in the body before it is parsed as JSON.
                    json=json.replace("\r\n", "");
                    try {
                        JSONObject objJson = new JSONObject(json);
                        result = XunleiQrResult.fromJson(objJson);
                        showDownloadDialog(result.downloadUrl);
                    } catch (JSONException e) {
                        ToastUtil.showToast(CameraActivity.this, "识别迅雷二维码失败！",Toast.LENGTH_SHORT);
                        mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
                    }
                  
                } else {
                    ToastUtil.showToast(CameraActivity.this, "识别迅雷二维码失败！",Toast.LENGTH_SHORT);
                    mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);

                }
				
				break;

			case VodPlayManager.MSG_MEDIA_INFO:
				ToastUtil.dismissDialog(mDialog);
				Bundle bData = msg.getData();
				String vedio_url = bData.getString("vedio_url");
				String vedio_name = bData.getString("vedio_name");
				// arg1 0 means the media-info request succeeded; a collect record is then built
				// from the returned URL and name.
				if (msg.arg1 == 0) {

					PlayRecord collectRecord = null;
					if (vedio_url != null && vedio_url.contains("bt://")) {
						collectRecord = BtPlayRecord.newCollectInstance(
								vedio_url.replace("bt://", ""), vedio_name);
					} else if (vedio_url != null && vedio_url.contains("magnet")) {
						collectRecord = BtPlayRecord.newCollectInstance(
								ToastUtil.magnetToInfoHash(vedio_url), vedio_name);
					} else {
						collectRecord = UrlPlayRecord.newCollectInstance(vedio_name, vedio_url, null, null, 0L);
					}

					if (collectRecord != null) {
						// A new loading dialog replaces mDialog, so the MSG_COLLECT case dismisses
						// this one.
						mDialog = new LoadingDialog(CameraActivity.this);
						ToastUtil.showLoadingDialog(mDialog,
								getString(R.string.collecting));
						// mHandler is passed so the collect outcome comes back as a message; the
						// MSG_COLLECT case handles it.
						VodPlayManager.getInstance().addRecords(mHandler,
								new ArrayList<PlayRecord>(Collections.singletonList(collectRecord)));
					} else {
						ToastUtil
								.showToast(CameraActivity.this,
										"信息错误,收藏失败",Toast.LENGTH_SHORT);
					}

				} else {
					// Shows the text for the error code in arg1, then resumes scanning after 10 s.
					ToastUtil.showToast(CameraActivity.this,
							ToastUtil.getErrorMessage(msg.arg1),Toast.LENGTH_SHORT);
					if (null != mHandler)
						mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 10000);
				}
				break;
				
				case VodPlayManager.MSG_COLLECT:// 收藏
					ToastUtil.dismissDialog(mDialog);
					// A successful collect closes the scanner. A failure goes to VodErrorHandler
					// under the QRCode module id, and scanning resumes after 10 s.
					if (msg.arg1 == 0) {
						CameraActivity.this.finish();
					} else {
						VodErrorHandler.handleError(CameraActivity.this, VodErrorHandler.MSG_COLLECT, msg.arg1, mCurrentModuleId);
						if (null != mHandler)
							mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 10000);
					}
					break;

			default:
				break;
			}
		};
	};
	/**
	 * True while a confirm dialog opened from GET_REDIRECT_URL is on screen; the dialog's dismiss
	 * listener sets it back to false.
	 */
	private boolean isShow=false;
	/**
	 * Shared loading dialog. It is shown before each asynchronous step and dismissed first thing
	 * in the matching result case.
	 */
	private LoadingDialog mDialog;
	private String orginalUrl = null;
	
	private final ModuleId mCurrentModuleId = ModuleId.QRCode;
	/**
	 * Public message code, also given to RedirectUrlRequest so its replies reach the
	 * GET_REDIRECT_URL case.
	 */
	public static final int GET_REDIRECT_URL = 1001;
	private static final int GET_XUNLEI_ENCODE_URL = 1002;
	
	private static final int INIT_ENV_AGAIN = 1000;

	private static final int BUS_SYNC = 0;
	private ImageView btnBack;
	private RedirectHandler mRedirectHandler;
	private Button activateBtn;
	private TorrentDownloadTask downloadTorrentFile;
	public static final String LAUCH_PURPOSE = "LAUCH_PURPOSE";
	private static final int MIN_FRAME_WIDTH = 120;
	/**
	 * MIN_FRAME_HEIGHT and MAX_FRAME_HEIGHT clamp the side of the square scan frame in
	 * calculateFramingRect, in pixels.
	 */
	private static final int MIN_FRAME_HEIGHT = 120;
	private static final int MAX_FRAME_WIDTH = 480;
	private static final int MAX_FRAME_HEIGHT = 480;
	private int lauch_purpose;
	
	/**
	 * Read from the LAUCH_PURPOSE extra, with -1 as the default; the value 1 switches decode
	 * handling to device binding.
	 */
	private int mLanchPupose = -1;

	/**
	 * Rewinds the beep after each play so the next start() plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Text of 100 characters or more is cut to its first 70 characters, then "...", then the 20
	 * characters that end one before the last. For length 120 that is substring(0,70) + "..." +
	 * substring(99,119), giving 93 characters.
	 */
	private String getAbbreviatedText(String text) {
		int length = text.length();
		if (length >= 100) {
			text = text.substring(0, 70) + "..."
					+ text.substring((length - 20 - 1), length - 1);
		}
		return text;
	}
	
	/**
	 * @param url
	 *            接口获取到的真实下载地址
	 */
	private void showDownloadDialog(final String url) {
		// Confirm starts createLxTask. Cancel or the back key re-arms scanning after 3 s. Every
		// way of closing the dialog clears isShow.
		AlertDialogBuilder builder = new AlertDialogBuilder(CameraActivity.this);
		builder.setMessage("解码成功：" + getAbbreviatedText(url));
		builder.setPositiveButton(R.string.confirm_download,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						createLxTask(url);
					}
				});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (null != mHandler)
					mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != mHandler)
					mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
			}
		});
		Dialog alert = builder.create();
		// Set on the created dialog rather than on the builder, so isShow is cleared whether the
		// dialog closes by a button or by cancel.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow=false;
			}
		});
		alert.show();
	}

	/**
	 * The sound plays only if the beep is enabled and the player was prepared, but the phone
	 * vibrates every time; vibration needs the VIBRATE permission.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLanchPupose = getIntent().getIntExtra(LAUCH_PURPOSE, -1);
		Log.d(LAUCH_PURPOSE, "LAUCH_PURPOSE = " + mLanchPupose);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// CameraManager must be initialised before the get() calls in onResume, surfaceCreated and
		// onPause.
		CameraManager.init((Context) this);
		
		// The torrent downloader posts its results to mHandler.
		downloadTorrentFile = new TorrentDownloadTask(CameraActivity.this, mHandler);
		
		mDialog = new LoadingDialog(this);
		initUI();
		// Must run before any scan reaches getRedirectUrl, which installs mRedirectHandler on each
		// request.
		initRedirect();
		// Opens the login screen over the scanner when no user is signed in; each decode also
		// checks login again.
		showLoginTips();
	}

	private void showLoginTips() {
		if (!UserManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		}
	}
	
	/**
	 * Returns the value of the first "Location" header, trying the lowercase name when the first
	 * lookup finds none. It returns null for a null response or when no such header exists.
	 */
	public static String getLocationFromResponse(HttpResponse response) {

		String redirectLocation = null;

		if (response != null) {
			Header [] locations = response.getHeaders("Location");
			if(locations == null || locations.length == 0) {
				locations = response.getHeaders("location");
			}
			if(locations != null && locations.length > 0) {
				redirectLocation = locations[0].getValue();
			}			
		}
		return redirectLocation;
	}

	private void initRedirect() {
		mRedirectHandler = new RedirectHandler() {

			@SuppressWarnings("incomplete-switch")
			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				boolean redirect = true;
				switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_TEMPORARY_REDIRECT:
				case HttpStatus.SC_SEE_OTHER:
					if (null != mHandler) {
						Message message=mHandler.obtainMessage();
						message.what = GET_REDIRECT_URL;
						Bundle data=new Bundle();
						data.putString("url", mUrl);
						message.setData(data);
						message.sendToTarget();
					}
					break;
				case HttpStatus.SC_MOVED_TEMPORARILY:
					String redirectUrl = CameraActivity.getLocationFromResponse(response);
					if(null != mHandler) {
						Message message=mHandler.obtainMessage();
						message.what = GET_REDIRECT_URL;
						Bundle data=new Bundle();
						data.putString("url", redirectUrl);
						message.setData(data);
						message.sendToTarget();
					}
					break;
				default:
					if (null != mHandler) {
						Message message=mHandler.obtainMessage();
						message.what = GET_REDIRECT_URL;
						Bundle data=new Bundle();
						data.putString("url", mUrl);
						message.setData(data);
						message.sendToTarget();
					}
					redirect = false;
					break;
				}

				return redirect;
			}

			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
				return null;
			}
		};
	}

	/**
	 * Records url in mUrl so the redirect handler can fall back to it. If execute throws, the
	 * unchanged url is posted so the confirm dialog still appears.
	 */
	private void getRedirectUrl(String url) {
		mUrl=url;

		RedirectUrlRequest redirect = new RedirectUrlRequest(GET_REDIRECT_URL);
		redirect.setRedirectHandler(mRedirectHandler);
		redirect.setHandler(mHandler);
		redirect.setUrl(url);
		try {
			redirect.execute();
		} catch (Exception e) {
			if (mHandler != null) {
				Message message=mHandler.obtainMessage();
				message.what = GET_REDIRECT_URL;
				Bundle data=new Bundle();
				data.putString("url", url);
				message.setData(data);
				message.sendToTarget();
			}
		}
	}

	/** 获取手机屏幕分辨率 */
	@SuppressWarnings("deprecation")
	private void getScreenSize() {
		// Display size from the deprecated Display getters; scaleBitmap scales images to these
		// values.
		mScreenWidth = getWindow().getWindowManager().
				getDefaultDisplay().getWidth();
		mScreenHeight = getWindow().getWindowManager().
				getDefaultDisplay().getHeight();
	}

	private void initUI() {
		setContentView(R.layout.bt_camera_activity);

		surface = (SurfaceView) findViewById(R.id.bt_ca_preview);
		scan_tip_layout = (LinearLayout) findViewById(R.id.scan_tip_layout);

		// 预览控件初始化
		mHolder = surface.getHolder();
		// Receiving surface callbacks lets surfaceCreated start the preview once the surface
		// really exists.
		mHolder.addCallback(this);
		// Push-buffer surfaces are required for camera preview on older Android versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 扫码取景框初始化
		mScanFinder = (ViewfinderView) findViewById(R.id.bt_ca_scan_viewfinder);
		// calculateFramingRect, initHandler and changeMenu all branch on this view's visibility.
		mScanFinder.setVisibility(View.VISIBLE);

		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Measured after setContentView so the window and display are available.
		getScreenSize();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finish so the slide-out animation is used for this exit.
		overridePendingTransition(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Opens the camera without a surface first. If that fails, the error dialog is shown
			// and the method returns before preview and beep setup.
			CameraManager.get().openDriver(null);// 打开摄像头
		} catch (Exception e) {
			displayFrameworkBugMessageAndExit();
			return;
		}

		// Starts the preview only if the surface already exists; otherwise surfaceCreated starts
		// it.
		initPreviewEnv();

		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();

	}

	/**
	 * Only builds a player when the beep is on and none exists yet, so repeated onResume calls
	 * reuse it. An IOException while loading R.raw.beep leaves mediaPlayer null, and the beep is
	 * then skipped.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has been given its offset and
				// length.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	@Override
	public void onPause() {

		// Decoding is stopped and the handler cleared first, then the preview is stopped, and the
		// camera is closed last. initPreviewEnv builds a new handler on the next resume.
		if (null != mScanHandler) {
			CameraManager.get().cancelPreviewFrame();
			mScanHandler.quitSynchronously();
			mScanHandler = null;
		}
		CameraManager.get().stopPreview();
		super.onPause();
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Releases the camera manager's static state after the player has been freed.
		CameraManager.release();
	}

	public ViewfinderView getScanCodeViewfinderView() {
		return mScanFinder;
	}

	public void drawScanCodeViewfinder() {
		mScanFinder.clearResultBitmap();
	}

	public void drawAppViewfinder() {
		mAppFinder.clearResultBitmap();
	}

	public Handler getScanCodeHandler() {
		return mScanHandler;
	}

	public void handleScanCodeDecode(Result result,
			Bitmap barcode) {
		// The beep and vibration happen only when the decoder also delivers a barcode bitmap; both
		// paths go through the login check.
		if (barcode == null) {
			handleScanCodeDecodeInternally(result, null);
		} else {
			playBeepSoundAndVibrate();
			handleScanCodeDecodeInternally(result, barcode);
		}
	}

	/**
	 * 激活SurfaceHolder
	 */
	private void initPreviewEnv() {

		// True only between surfaceCreated and surfaceDestroyed, so the camera is never given a
		// holder without a surface. A camera error shows the exit dialog, but initHandler still
		// runs.
		if (mIsHolderCreated) {
			try {
				CameraManager
						.get().openDriver(mHolder);
				CameraManager.get().startPreview();
				CameraManager.get().requestAutoFocus();
			} catch (Exception e) {
				displayFrameworkBugMessageAndExit();
			}
			initHandler();
		}
	}

	/** 初始化扫描模块 */
	private void initHandler() {
		// Cancels any pending frame request, then installs this activity as the frame calculator
		// and creates a new CaptureHandler, but only while the scan finder is visible.
		CameraManager.get().cancelPreviewFrame();
		if (mScanFinder.getVisibility() == View.VISIBLE) {
			CameraManager
					.get().setFramingRectCalculator((CameraManager.FramingRectCalculator) this);
			mScanHandler = new CaptureHandler(this, null, null);
		} 
	}

	/**
	 * 切换主菜单
	 */
	private void changeMenu() {

		// Stops the running decoder and hides the scan finder; initHandler then sees it hidden and
		// creates no new handler.
		CameraManager.get().cancelPreviewFrame();

		if (mScanFinder.getVisibility() == View.VISIBLE) {
			if (null != mScanHandler) {
				mScanHandler.quitSynchronously();
				mScanHandler = null;
			}
			mScanFinder.setVisibility(View.GONE);
		}

		initHandler();
	}

	/**
	 * Both the OK button and cancelling the dialog end the activity through FinishListener.
	 */
	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("相机故障,无法扫描");
		builder.setPositiveButton("好的", new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	/**
	 * Scales each axis on its own to the screen size, so the aspect ratio can change; for example,
	 * 640x480 on a 1080x1920 screen scales by 1.6875 and 4.0. The source is recycled only when a
	 * new bitmap was made, and on OutOfMemoryError the source is returned.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.setScale(((float) mScreenWidth) / bitmap.getWidth(),
				((float) mScreenHeight) / bitmap.getHeight());

		try {
			Bitmap createdBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (bitmap != createdBitmap) {
				bitmap.recycle();
				bitmap = createdBitmap;
			}
		} catch (OutOfMemoryError ex) {

		}
		return bitmap;
	}

	/**
	 * Rotates 90 degrees about the centre. A null bitmap is returned as it is, and the same
	 * recycle and OutOfMemoryError rules as scaleBitmap apply.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

			try {
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != rotatedBitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return bitmap;
	}

	private void handleScanCodeDecodeInternally(String result,
			Bitmap barcode) {
		// Stops the decoder first, so no new result arrives while this one is being handled; every
		// failure path re-arms it through INIT_ENV_AGAIN.
		if (CameraManager.get() != null) {
			CameraManager.get().cancelPreviewFrame();
		}
		if (null != mScanHandler) {
			mScanHandler.quitSynchronously();
			mScanHandler = null;
		}

		// The binding path does not check the network before calling bindDevice.
		if (mLanchPupose == 1) {
			// 扫码绑定设备
			final LoadingDialog bindDialog = new LoadingDialog(this);
			ToastUtil.showLoadingDialog(bindDialog, "正在绑定设备");
			DeviceBindManager.getInstance().bindDevice(result, 0, 1, null, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only MSG_BIND and MSG_BIND_GIFT are handled. The error code is 0 for
					// MSG_BIND and arg2 for the gift variant, and arg1 0 means success, which
					// returns RESULT_OK and closes.
					if (msg.what == DeviceBindManager.MSG_BIND || msg.what == DeviceBindManager.MSG_BIND_GIFT) {
						ToastUtil.dismissDialog(bindDialog);
						int errorCode = msg.what == DeviceBindManager.MSG_BIND ? 0 : msg.arg2;
						BindErrorMessages.showBindResult(CameraActivity.this, msg.arg1, errorCode);
						if (msg.arg1 == 0) {
							setResult(RESULT_OK);
							finish();
						} else {
							mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
						}
					}
				}
			});
		} else if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			if (null != mHandler)
				mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
		} else if (UrlUtils.isHttpUrl(result)) {
			mXunleiScanCodeUrl = ScanCodeUrl.parse(result);
			if (mXunleiScanCodeUrl != null) {
				ToastUtil.showLoadingDialog(mDialog, "正在识别迅雷二维码...");
				new ScanCodeFetchThread(result, GET_XUNLEI_ENCODE_URL).start();
			} else {
				ToastUtil.showLoadingDialog(mDialog, "正在识别二维码...");
				runThread(result.trim());
			}
		} else if (mHandler != null) {
			Message message=mHandler.obtainMessage();
			message.what = GET_REDIRECT_URL;
			Bundle data=new Bundle();
			data.putString("url", result.trim());
			message.setData(data);
			message.sendToTarget();
		}
	}

	/**
	 * Redirect resolution does blocking HTTP, which Android forbids on the main thread, so it runs
	 * on a new thread.
	 */
	private void runThread(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getRedirectUrl(url);
			}
		}).start();
	}

	private void handleScanCodeDecodeInternally(Result result,
			Bitmap barcode) {
		// Without a signed-in user, the login screen is opened and the decoded result is dropped.
		if (!UserManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		} else {
			handleScanCodeDecodeInternally(result.getText().trim(), barcode);
		}
	}

	/**
	 * 根据扫描结果创建离线任务
	 * 
	 * @param url
	 */
	private void createLxTask(final String url) {
		// A link that is not downloadable gets a toast, and scanning resumes after 3 s.
		if (!DownloadLinkChecker.getInstance().isDownloadable(url)) {
			ToastUtil.showToast(CameraActivity.this, "扫描到的二维码不是可下载链接，请重新扫描", Toast.LENGTH_LONG);
			if (null != mHandler)
				mHandler.sendEmptyMessageDelayed(INIT_ENV_AGAIN, 3000);
		} else {
			createLxTaskByUrl(url);
		}
	}

	/**
	 * 根据扫描结果创建离线任务
	 * 
	 * @param url
	 */
	private void createLxTaskByUrl(String url) {
		// Non-torrent links go to a media-info check answered on mHandler. An ed2k link that fails
		// the validity check and starts with a percent-encoded separator (%7C is '|') is
		// URL-decoded once first. If decoding throws, the url is used unchanged.
		if (!UrlUtils.isTorrentUrl(url)) {
			if (!UrlUtils.isValidEd2kUrl(url) && UrlUtils.isEd2kUrl(url) && url.startsWith("ed2k://%7C")) {

					try {
						url = URLDecoder.decode(url, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				
			}
			
			ToastUtil.showLoadingDialog(mDialog,"正在验证地址...");
			VodPlayManager.getInstance().requestMediaInfo(url, null, mHandler);
		} else {
			// Torrent links are downloaded under the name taken from the URL, or
			// "tempTorrentFile.torrent" when that name is null or empty.
			String name = ToastUtil.getFileNameFromUrl(url);
			if (null == name || name.equals("")) {
				name = "tempTorrentFile.torrent";
			}
			downloadTorrentFile.download(name, url);
		}
	}
	
	private void handleScanCodeDecodeExternally(Result result,
			Bitmap barcode) {
		// Draws the decoded barcode image onto the scan finder.
		mScanFinder.drawResultBitmap(barcode);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before initPreviewEnv so the camera opens now and the framing rect
		// exists. The tip margin is then a quarter of the space left below the frame; for example,
		// (1920 - 960 - 200) / 4 = 190.
		mIsHolderCreated = true;
		initPreviewEnv();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scan_tip_layout.getLayoutParams();
		if(CameraManager.get() != null && CameraManager.get().getFramingRect() != null){
			int bottom = CameraManager.get().getFramingRect().bottom;
			params.bottomMargin = (AppConfig.screenHeight - bottom - scan_tip_layout.getHeight()) / 4;
		}
		scan_tip_layout.setLayoutParams(params);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so a later INIT_ENV_AGAIN does not open the camera without a surface.
		mIsHolderCreated = false;
	}

	@Override
	public void onClick(View v) {
		v.getId();
		// Stops pending decode frames, then requests a JPEG picture that mPictureCallback saves.
		CameraManager.get().cancelPreviewFrame();
		CameraManager.get().takePicture(null,null,mPictureCallback);
	}
	
	@Override
	public Rect calculateFramingRect(Point screenResolution) {
		Rect rect;
		// A null resolution yields a null rect.
		if (screenResolution == null) {
			rect = null;
		} else {
			if (mScanFinder.getVisibility() == View.VISIBLE) {
				final int WIDTH_RATIO_DIVISOR = 4;
				final int HEIGHT_RATIO_DIVISOR = 5;
				// Scan mode gives a square whose side is 2/5 of the screen height, clamped to
				// 120..480, centred horizontally with its top at one third of the spare height.
				// For example, 1080x1920 gives side 768, clamped to 480, and the rect
				// (300,480,780,960).
				int width = screenResolution.x * (WIDTH_RATIO_DIVISOR - 1) / WIDTH_RATIO_DIVISOR;
				int height = screenResolution.y * (HEIGHT_RATIO_DIVISOR - 3) / HEIGHT_RATIO_DIVISOR;

				if (height < MIN_FRAME_HEIGHT) {
					height = MIN_FRAME_HEIGHT;
				} else if (height > MAX_FRAME_HEIGHT) {
					height = MAX_FRAME_HEIGHT;
				}

				// 扫码框为正方形，边长取height
				int leftOffset = (screenResolution.x - height) / 2;
				int topOffset = (screenResolution.y - height) / 3;
				rect = new Rect(leftOffset, topOffset, leftOffset + height, topOffset + height);
			} else {
				// App mode gives 4/5 of the screen width by 1/2 of the screen height, centred
				// within mAppFinder's measured size.
				final int WIDTH_RATIO_DIVISOR = 5;
				final int HEIGHT_RATIO_DIVISOR = 2;
				int width = screenResolution.x * (WIDTH_RATIO_DIVISOR - 1) / WIDTH_RATIO_DIVISOR;
				int height = screenResolution.y * (HEIGHT_RATIO_DIVISOR - 1) / HEIGHT_RATIO_DIVISOR;
				int leftOffset = (mAppFinder.getWidth() - width) / 2;
				int topOffset = (mAppFinder.getHeight() - height) / 2;
				rect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			}
		}
		return rect;
	}

	@Override
	public void drawViewScanCode() {
		mScanFinder.clearResultBitmap();
	}

	public View getViewScanCode() {
		return getScanCodeViewfinderView();
	}

	@Override
	public void handleScanCode(String result, Bitmap barcode) {
		// The string entry point skips the login check and the beep and goes straight to the
		// shared handling.
		handleScanCodeDecodeInternally(result, barcode);
	}

	@Override
	public Handler getHandlerScanCode() {
		return mScanHandler;
	}

	private boolean isFocusing = false;

	public void setIsFocusing(boolean isFocusing) {
		this.isFocusing = isFocusing;
	}

	public void handleAppDecode(Result result, Bitmap barcode) {

	}
	/**
	 * The third takePicture callback receives JPEG bytes; they are saved on a background
	 * AsyncTask.
	 */
	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			new SaveCaptureTask().execute(data);
		}
	};
	
		
	class SaveCaptureTask extends AsyncTask<byte[], Void, Object> {
		
		@Override
		protected Object doInBackground(byte[]... params) {
			return saveCapturedImage(params);
		}

		// capturePath为我指定的保存路径
		protected String saveCapturedImage(byte[]... params) {
			File fileFolder = new File(ToastUtil.getStoragePath() +  "QRCode/");
			File file = new File(fileFolder, "tdappcapture.jpg");
				String capturePath = file.getAbsolutePath();
			if (file.exists()) {
             file.delete();
         }
		
			
				try {
					Bitmap bmp = BitmapFactory.decodeByteArray(params[0], 0,
							params[0].length);
					ToastUtil.log("scanner", "w = " +bmp.getWidth() + " h = " + bmp.getHeight());
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, true);
					bmp.recycle();
			        Rect framingRect = CameraManager.get().getFramingRect();
			        
			        ToastUtil.log("scanner", "framingRect.left = " +  framingRect.left + " framingRect.top = " +framingRect.top + 
			        		" framingRect.bottom = " +framingRect.bottom + " framingRect.right = " +framingRect.right );
			        

			    	Bitmap rectBitmap = Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.getWidth() - framingRect.width()) / 2, 
			    			(rotatedBitmap.getHeight() - framingRect.height()) / 2, framingRect.width(), framingRect.height()); 

			    	// createBitmap can return its source when the crop covers the whole image, so
			    	// the rotated bitmap is recycled only if a new one was made.
			    	if (rectBitmap != rotatedBitmap) {
			    		rotatedBitmap.recycle();
			    	}
					
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					// Saved as JPEG at quality 80; the stream is flushed and closed before the
					// crop is recycled.
					rectBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					rectBitmap.recycle();
				} catch (Exception e) {

				}
			return null;
		}
	}
	/**
	 * Fetches a URL on its own thread with an Accept: application/json header and posts the body
	 * back to mHandler under the given message code.
	 */
	private class ScanCodeFetchThread extends Thread {
        private String url;
        private int requestWhat;

        public ScanCodeFetchThread(String url, int requestWhat) {
            this.url = url;
            this.requestWhat = requestWhat;
        }

        @Override
        public void run() {
            // 以JSON方式请求扫描得到的地址
            InputStream in = null;
            StringBuilder buf = new StringBuilder();
            int retcode = -1;
            HttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "application/json");

            try {
                HttpResponse response = client.execute(httpget);
                // retcode becomes 0 only for HTTP 200. The body lines are joined without their
                // line breaks; other statuses keep retcode -1 and an empty body.
                if (response.getStatusLine().getStatusCode() == 200) {
                    retcode = 0;
                    String line;
                    in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    while ((line = reader.readLine()) != null) {
                        buf.append(line);
                    }
                } else {
                    Log.e("JSON", "Failed to download file");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The client's connection manager is shut down after every request, whether it
                // succeeded or failed.
                client.getConnectionManager().shutdown();
            }

            // A message is sent even on failure, so the main thread always dismisses the loading
            // dialog and re-arms scanning.
            Message msg = mHandler.obtainMessage();
            msg.arg1 = retcode;
            msg.what = requestWhat;
            msg.obj = buf.toString();
            msg.sendToTarget();
        }
    }
}
