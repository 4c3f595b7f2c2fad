/*
 * Shows the video resources found on the current browser page in a sliding drawer, and lets the
 * user play them or collect them. A new page URL arriving through onSniffUrlChanged clears the
 * list, starts a timed progress bar and asks DownloadLinkChecker to sniff the page. The results
 * come back as messages to SniffMessageHandler, which fills SnifferAdapter or shows a retry link.
 * Tapping an item goes through play or startCollect into handleResource, which either downloads a
 * torrent or asks VodPlayManager to verify the URL; the verify reply then launches playback or
 * sends a collect request. The shared collectMode flag carries the choice between those two paths,
 * and lovedUrls records collected links so matching rows show the filled love icon.
 */
package com.cyvolio.cloud.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.manager.DownloadLinkChecker;
import com.cyvolio.cloud.manager.FileNameFormatter;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.DownData;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.SoundPlayer;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Meant to be inflated from XML and hosted in an Activity, because initViews casts the context to
 * Activity for the player launcher, the torrent helper and the login transition.
 */
public class SinfferWrapSlidingDrawer extends WrapSlidingDrawer {

	private LoadingDialog loadingDialog;
	private Context context;
	private Logger logger = new Logger(SinfferWrapSlidingDrawer.class);
	private PlayerLauncher playerLauncher;
	private RelativeLayout handleLayout;
	private ListView sniffListView;
	private SnifferAdapter adapter;
	private ProgressBar progressBar;
	private ImageView dismissButton;
	private ImageView tipImage;
	private TextView multiNumText;
	/**
	 * Set in initViews and used only by showSniffToast to add, update and remove the full-screen
	 * hint overlay.
	 */
	WindowManager windowManager;
	private SoundPlayer foundSound;

	/**
	 * Shares messageHandler with the sniff, verify and collect requests.
	 */
	private TorrentDownloadTask torrentFileHelper;
	private ArrayList<String> lovedUrls = new ArrayList<String>();
	private final StatsReporter.ModuleId sourceType = StatsReporter.ModuleId.Browser;
	/**
	 * Created in initViews and registered with DownloadLinkChecker there; release unregisters it.
	 * It is also the target for VodPlayManager replies and for the progress timer's self-posted
	 * ticks.
	 */
	private MessageHandler messageHandler = null;
	private SniffMessageHandler callbackHandler = null;
	/**
	 * Holds the value the next timer tick will show; it is reset to 0 when a sniff starts,
	 * finishes or fails.
	 */
	private int sniffProgress = 0;
	/**
	 * Holds the page URL of the latest sniff. Sniff results for any other URL are dropped, and the
	 * retry link sniffs this URL again.
	 */
	public String currentSniffUrl = "";
	/**
	 * Loaded from the "toast_ziyuan" preference, default true. It is set to false in memory and in
	 * preferences the first time resources are found, so the overlay hint does not show again
	 * while that preference stays false.
	 */
	private boolean showResourceToast = false;
	/**
	 * True while the pending verify request came from the love button rather than a tap to play.
	 * MSG_MEDIA_INFO reads it, and it is set back to false after a verify error and after
	 * MSG_COLLECT.
	 */
	private boolean collectMode = false;

	public SinfferWrapSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SinfferWrapSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Adds the show_sniff_toast layout as a full-screen window overlay that stays until the user
	 * taps its sinfflayout view. Only MSG_SNIFF_DONE calls this, once resources were found and the
	 * Activity is not finishing.
	 */
	private void showSniffToast() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.show_sniff_toast, null, true);
		final WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT|Gravity.TOP|Gravity.RIGHT|Gravity.BOTTOM;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		windowManager.addView(ll, params);
		ll.findViewById(R.id.sinfflayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					windowManager.removeView(ll);
				} catch (Exception e) {
					// the view may already have been removed
				}
			}
		});
		   
		// Pushes the translucent pixel format to the overlay that is already added, through
		// updateViewLayout.
		params.format = PixelFormat.TRANSLUCENT;
		windowManager.updateViewLayout(ll, params);  
	}

	/**
	 * Shows the count header, plays the found sound and replaces the list contents; for 3 items
	 * the header shows 3 between two grey text runs. Only called with a non-empty list.
	 */
	private void showFoundResources(List<DownData> list) {
		int length = list.size();
		multiNumText
				.setText(Html.fromHtml("<font color='#333333'>发现 </font><font color='#333333'>"
						+ length + "</font><font color='#333333'> 个视频资源</font>"));
		close();
		foundSound.play();
		adapter.setItems(list);
	}

	/**
	 * Pairs with the addHandler call in initViews; the owner should call it once this view is no
	 * longer used, so DownloadLinkChecker stops posting to this handler.
	 */
	public void release(){
		DownloadLinkChecker.getInstance().removeHandler(messageHandler);
	}
	
	/**
	 * Puts the drawer into its searching state and starts the timed progress bar by posting the
	 * first 200001 tick with arg1 0. The dismiss button stays hidden until the sniff finishes or
	 * fails.
	 */
	private void startSniffing() {
		dismissButton.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		multiNumText.setText("正在搜寻该页面下视频资源...");
		sniffProgress = 0;
		progressBar.setVisibility(View.VISIBLE);
	    // Dropping pending ticks first keeps a single timer chain; two chains would both add 10 to
	    // the shared sniffProgress, and the bar would jump ahead.
	    messageHandler.removeMessages(200001);
	    Message m = messageHandler.obtainMessage();
	    m.what = 200001;
	    m.arg1 = sniffProgress;
		m.sendToTarget();
	}

	/**
	 * Entry point for each page URL: "about:blank" hides the drawer and its progress bar without
	 * sniffing. The retry link also calls this, passing currentSniffUrl.
	 */
	public void onSniffUrlChanged(String sniffResource) {
		logger.debug("sniffResource="+sniffResource);
		if (sniffResource != null && sniffResource.equals("about:blank")) {
			setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		// A null URL is ignored. Any other non-blank URL resets the list and the timer bar and
		// starts a new sniff.
		else if (sniffResource != null) {
			currentSniffUrl = sniffResource;
			// Clearing before the request keeps the previous page's items from showing while the
			// new search runs; the outcome arrives as MSG_SNIFF_DONE or MSG_SNIFF_FAILED.
			adapter.clearItems();
			startSniffing();
			DownloadLinkChecker.getInstance().sniff(sniffResource);
			close();
		}
	}

	/**
	 * Child views exist only once inflation is done, so every lookup happens here instead of in
	 * the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Must run before any other method, because it creates messageHandler and every view field the
	 * others use.
	 */
	private void initViews() {
		callbackHandler = new SniffMessageHandler();
		messageHandler = new MessageHandler(callbackHandler);
		progressBar = (ProgressBar) findViewById(R.id.sniffProgressBar);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		showResourceToast = PreferenceHelper.getInstance(context).getBoolean("toast_ziyuan", true);
		playerLauncher = new PlayerLauncher((Activity) context);
		loadingDialog = new LoadingDialog(context);
		foundSound = new SoundPlayer(context, R.raw.found_complete);
		torrentFileHelper = new TorrentDownloadTask((Activity) context,
				messageHandler);
		handleLayout = (RelativeLayout) findViewById(R.id.browser_web_sniffer_handle);
		sniffListView = (ListView) findViewById(R.id.browser_web_sniffer_list);
		adapter = new SnifferAdapter(context);
		sniffListView.setAdapter(adapter);
		// From this point on, sniff messages can arrive; release undoes the registration.
		DownloadLinkChecker.getInstance().addHandler(messageHandler);
		multiNumText = (TextView) findViewById(R.id.browser_web_sniffer_multi_num);
		// Reads AppConfig.screenHeight as it stands at inflation time.
		float fontSize = getTextSizeForScreen();
		multiNumText.setTextSize(fontSize);
		tipImage = (ImageView) findViewById(R.id.browser_web_sniffer_tipimg);
		dismissButton = (ImageView) findViewById(R.id.dismissBtn);
		// Dismiss only hides the drawer. The list and currentSniffUrl stay, and the next
		// onSniffUrlChanged shows the drawer again.
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Called after a successful collect, and it does not check for duplicates. Refreshing the
	 * adapter redraws the rows, so matching ones switch to the filled love icon.
	 */
	private void addLovedUrl(final String url) {
		logger.debug("saveLove="+url);
		lovedUrls.add(url);
		if(adapter!= null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps its own list and copies the given references into it in setItems, so later changes to
	 * a caller's list do not alter the rows.
	 */
	public class SnifferAdapter extends BaseAdapter {

		private Context context;
		private List<DownData> items;

		@Override
		public Object getItem(int position) {
			return getResourceAt(position);
		}

		public SnifferAdapter(Context context) {
			this.context = context;
			items = new ArrayList<DownData>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns null for an index past the end instead of throwing, and getView skips binding
		 * when it gets null.
		 */
		public DownData getResourceAt(int index) {
			return index < items.size() ? items.get(index) : null;
		}

		public void clearItems() {
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clears first and then adds, so the list ends up as exactly the given items; an empty
		 * list leaves the adapter empty. Exceptions are printed and swallowed.
		 */
		public void setItems(List<DownData> items) {
			try{
				this.items.clear();
				this.items.addAll(items);
				this.notifyDataSetChanged();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Any exception thrown while observers refresh is printed and swallowed instead of
		 * reaching the caller.
		 */
		@Override
		public void notifyDataSetChanged() {
			try{
				super.notifyDataSetChanged();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reuses convertView and its SnifferViewHolder when the list recycles a row, so
		 * findViewById runs once per row view. The listeners are set again on every bind so that
		 * they act on the item now at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SnifferViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.browser_sniffer_item,
						null);
				holder = new SnifferViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.snifferitem_name);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.snifferitem_size);
				holder.loveLayout = (LinearLayout) convertView.findViewById(R.id.love_layout);
				holder.iconImage = (ImageView) convertView
						.findViewById(R.id.snifferitem_icon);
				holder.loveImage = (ImageView) convertView.findViewById(R.id.love_img);
				holder.wholeLayout = (LinearLayout) convertView.findViewById(R.id.snifferitem_whole_layout);
				convertView.setTag(holder);
			} else {
				holder = (SnifferViewHolder) convertView.getTag();
			}

			final DownData data = getResourceAt(position);
			if (data != null) {
				if(isLoved(data.path)) {
					holder.loveImage.setImageResource(R.drawable.love2);	
				}else {
					holder.loveImage.setImageResource(R.drawable.love1);
				}
				// Chooses the file-type icon by setting the drawable's level to the value from
				// getIconLevel.
				holder.iconImage.getDrawable().setLevel(getIconLevel(data));
				// A fileSize of 0 is shown as an unknown size instead of being formatted.
				if (getResourceAt(position).fileSize == 0) {
					holder.sizeText.setText("未知大小");
				} else {
					holder.sizeText
							.setText(ToastUtil.formatSize(data.fileSize, 2));
				}
				holder.nameText.setText(FileNameFormatter
						.format(data.name));
				
				holder.wholeLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						play(data);
					}
				});
				// An item that is already collected only gets a notice; any other item starts the
				// collect flow.
				holder.loveLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isLoved(data.path)){
							ToastUtil.showToast(context, "该任务已经在你的云播空间", Toast.LENGTH_LONG);
						}else {
							startCollect(data);	
						}
					}
				});
			}
			return convertView;
		}

		private class SnifferViewHolder {
			public LinearLayout loveLayout;
			public LinearLayout wholeLayout;
			public TextView nameText;
			public TextView sizeText;
			public ImageView iconImage;
			public ImageView loveImage;
		}

		/**
		 * Scans lovedUrls linearly and case-insensitively; a null url never matches, because
		 * equalsIgnoreCase(null) returns false.
		 */
		private boolean isLoved(String url) {
			logger.debug("isReadedAdd="+url+",size="+lovedUrls.size());
			int size = lovedUrls.size();
			for(int i =0;i < size;i++) {
				logger.debug("isReadedAdd i="+lovedUrls.get(i));
				if(lovedUrls.get(i).equalsIgnoreCase(url)) return true;
			}
			return false;
		}
		
		
		/**
		 * Tests the lower-cased path and name against the UrlUtils checks in a fixed order, and
		 * the first match wins: a path that passes both isIconLevel12 and isTorrent gets 12, not
		 * 3. Items missing a path or a name keep level 4, and items that match nothing get 14.
		 */
		private int getIconLevel(DownData data) {
			int level = 4;

			if (data.path != null && data.name != null) {
				// Locale.US keeps lower-casing independent of the device locale, for example the
				// Turkish dotless i.
				String path = data.path.toLowerCase(Locale.US);
				String name = data.name.toLowerCase(Locale.US);
				if (UrlUtils.isIconLevel12(path)
						|| UrlUtils.isIconLevel12(name)) {
					level = 12;
				} else if (UrlUtils.isIconLevel0(path)
						|| UrlUtils.isIconLevel0(name)) {
					level = 0;
				} else if (UrlUtils.isIconLevel1(path)
						|| UrlUtils.isIconLevel1(name)) {
					level = 1;
				} else if (UrlUtils.isIconLevel2(path)
						|| UrlUtils.isIconLevel2(name)) {
					level = 2;
				} else if (UrlUtils.isTorrent(path)
						|| UrlUtils.isTorrent(name)) {
					level = 3;
				} else if (UrlUtils.isIconLevel4(path)
						|| UrlUtils.isIconLevel4(name)) {
					level = 4;
				} else if (UrlUtils.isIconLevel5(path)
						|| UrlUtils.isIconLevel5(name)) {
					level = 5;
				} else if (UrlUtils.isIconLevel6(path)
						|| UrlUtils.isIconLevel6(name)) {
					level = 6;
				} else if (UrlUtils.isIconLevel7(path)
						|| UrlUtils.isIconLevel7(name)) {
					level = 7;
				} else if (UrlUtils.isIconLevel8(path)
						|| UrlUtils.isIconLevel8(name)) {
					level = 8;
				} else if (UrlUtils.isIconLevel9(path)
						|| UrlUtils.isIconLevel9(name)) {
					level = 9;
				} else if (UrlUtils.isIconLevel10(path)
						|| UrlUtils.isIconLevel10(name)) {
					level = 10;
				} else if (UrlUtils.isEd2kLink(path)
						|| UrlUtils.isEd2kLink(name)) {
					level = 11;
				} else if (UrlUtils.isEncodedLink(path)
						|| UrlUtils.isEncodedLink(name)) {
					level = 13;
				} else {
					level = 14;
				}
			}

			return level;
		}
	}

	/**
	 * Adds the original-URL extra only when createSource is non-null; the hash, the name and the
	 * browser module id are always sent.
	 */
	private void openBtList(final String fileName,String hashId,final String createSource) {
		Intent intent = new Intent(context, VodBtListActivity.class);
		if(createSource != null){
			intent.putExtra("ac_bt_orin_url", createSource);
		}
		intent.putExtra("ac_bt_infohash", hashId);
		intent.putExtra("ac_bt_name", fileName);
		intent.putExtra("ac_bt_from_ui", StatsReporter.ModuleId.Browser);
		context.startActivity(intent);
	}

	/**
	 * Checks the network and the login first. When the user is not logged in, it opens
	 * LoginActivity and drops the tap, so the user must tap again afterwards.
	 */
	private void play(DownData data) {
		if(!ToastUtil.isNetworkAvailable(context)){
			ToastUtil.showToast(context, context.getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		if (!UserManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
			return;
		}
		// collectMode must be set before handleResource, because the verify reply reads it to
		// choose between playing and collecting.
		collectMode = false;
		handleResource(data, true);
	}
	
	/**
	 * Uses the same guards as play but marks the request as a collect.
	 */
	private void startCollect(DownData data) {
		if(!ToastUtil.isNetworkAvailable(context)){
			ToastUtil.showToast(context, context.getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		if (!UserManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
			return;
		}
		collectMode = true;
		handleResource(data, true);
	}

	/**
	 * Sends torrent files, detected by path or by name, to TorrentDownloadTask; every other link
	 * is normalized and sent for verification. The network check repeats here because this public
	 * method can be reached without going through play or startCollect.
	 */
	public void handleResource(DownData data,boolean isPlay) {
		if(!ToastUtil.isNetworkAvailable(context)){
			ToastUtil.showToast(context, context.getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		if (UrlUtils.isTorrent(data.path)
				|| (data.name != null && UrlUtils.isTorrent(data.name))) {
				String path = data.path;
				String name = data.name;
				// A missing or empty name falls back to tempTorrentFile.torrent, so the download
				// always has a file name.
				if (null == name || name.equals("")) {
					name = "tempTorrentFile.torrent";
				}
				torrentFileHelper.download(name, path);			
		} else {
			// The decoded link is written back into data.path, which changes the DownData object
			// the adapter list also holds.
			if (UrlUtils.isEncodedLink(data.path)) {
				data.path = UrlUtils.decodeLink(data.path);
			} else if (UrlUtils.isEd2kLink(data.path)) {
				// 解码经过URL编码的ed2k链接
				if (data.path.startsWith("ed2k://%7C")) {
					try {
						data.path = URLDecoder.decode(data.path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// Verification is asynchronous; the answer comes back as MSG_MEDIA_INFO.
			verifyUrl(data.path, data.name);
		}
	}

	/**
	 * Shows the loading dialog and asks VodPlayManager for the media info; the dialog is dismissed
	 * when MSG_MEDIA_INFO arrives.
	 */
	public void verifyUrl(String url, String name) {
		ToastUtil.showLoading(loadingDialog, "正在验证地址...");
		VodPlayManager.getInstance().requestMediaInfo(url, name, messageHandler);
	}

	/**
	 * Handles every reply for this view: verify results, collect results, sniff results and the
	 * progress timer. Each case dismisses the loading dialog first.
	 */
	private class SniffMessageHandler implements MessageHandler.MessageCallback {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VodPlayManager.MSG_MEDIA_INFO:
				int errorCode = msg.arg1;
				ToastUtil.dismissLoading(loadingDialog);
				Bundle bdl = msg.getData();
				String vedio_url = bdl.getString("vedio_url");
				String vedio_name = bdl.getString("vedio_name");
				logger.debug("vedio_url="+vedio_url+",vedio_name="+vedio_name);
				// Any nonzero arg1 is an error code. A pending collect is cancelled, and ToastUtil
				// turns the code into a message.
				if (msg.arg1 != 0) {
					collectMode = collectMode ? false : collectMode;
					ToastUtil.showToast(context, ToastUtil.getErrorMessage(errorCode),0);
				} else {
					if(collectMode){
						ArrayList<PlayRecord> recordList = null;
						PlayRecord record = null;
						if (vedio_url != null && vedio_url.contains("bt://")) {
							String hashid = vedio_url.replace("bt://", "");
							record = BtPlayRecord.newCollectInstance(hashid, vedio_name);
						} else if (vedio_url != null && vedio_url.contains("magnet")) {
							String hashid = ToastUtil.parseMagnetHash(vedio_url);
							record = BtPlayRecord.newCollectInstance(hashid, vedio_name);
						} else {
							record = UrlPlayRecord.newCollectInstance(vedio_name, vedio_url, null, null, 0L);
						}
						// A null record aborts the collect with an error notice before any request
						// is sent.
						if(record == null ){
							ToastUtil.showToast(context, "信息错误,收藏失败", 0);
							return ;
						}
						// A new LoadingDialog is created for the collect wait and stored in
						// loadingDialog, so later dismissals close this one.
						loadingDialog = new LoadingDialog(context);
						ToastUtil.showLoading(loadingDialog, context.getString(R.string.collecting));
						recordList = new ArrayList<PlayRecord>(Collections.singletonList(record));
						VodPlayManager.getInstance().addRecords(messageHandler, recordList);
					}else{
						String hashid = null; 
						if (vedio_url != null && vedio_url.contains("bt://")) {
							hashid = vedio_url.replace("bt://", "");
						} else if (vedio_url != null && vedio_url.contains("magnet")) {
							hashid = ToastUtil.parseMagnetHash(vedio_url);
						}
						if (hashid == null) {
							playerLauncher.play(vedio_url, vedio_name, sourceType.getValue());
						} else {
							openBtList(vedio_name, hashid, "bt://"+hashid);
						}
					}
				}
				break;
			case 200001:
				ToastUtil.dismissLoading(loadingDialog);
				int progress = msg.arg1;
				progressBar.setProgress(progress);
				Message m = messageHandler.obtainMessage();
				m.what = 200001;
				// The bar is driven by a timer, not by real progress. Each tick shows its arg1,
				// adds 10 and posts again after 500 ms while the next value is below 95. Starting
				// from 0 it shows 0, 10, … 90 over about 4.5 s, then waits for MSG_SNIFF_DONE or
				// MSG_SNIFF_FAILED.
				sniffProgress = sniffProgress + 10;
				m.arg1 = sniffProgress;
				if (sniffProgress < 95) {
					messageHandler.sendMessageDelayed(m, 500);
				}
				break;
			// The bar and the dismiss button are reset for any finished sniff, but the list
			// changes only when the reply's url equals currentSniffUrl, so a late reply for an
			// earlier page cannot overwrite the current results.
			case DownloadLinkChecker.MSG_SNIFF_DONE:
				ToastUtil.dismissLoading(loadingDialog);
				sniffProgress = 0;
				dismissButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				String sniffurl = msg.getData().getString("url");
				logger.debug("sniffurl="+sniffurl+",currentSnifferUrl="+currentSniffUrl);
				if (currentSniffUrl.equals(sniffurl)) {
					// msg.obj is cast to an ArrayList of DownData; an empty list shows the retry
					// text instead of a count.
					List<DownData> downDatas = (ArrayList<DownData>) msg.obj;
					if (downDatas.size() == 0) {
						tipImage.setVisibility(View.INVISIBLE);
						adapter.setItems(downDatas);
						// Html.fromHtml turns the anchor into a URLSpan. The block below swaps
						// each URLSpan for a UrlClickSpan with the same href and range, so a tap
						// retries the sniff instead of opening the href as a web link.
						// LinkMovementMethod is what lets the TextView deliver taps to clickable
						// spans.
						multiNumText.setText(Html.fromHtml("<font color='#333333'>未发现视频资源  </font><a href='lianjie'><font color='#333333'>点击重试</font></a>"));
						multiNumText.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text = multiNumText.getText();
						if (text instanceof Spannable) { 
							int end = text.length();
							Spannable sp = (Spannable) multiNumText.getText();
							URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(text);
							style.clearSpans();//should clear old spans
							for(URLSpan url : urls) {
								UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL());
								style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							multiNumText.setText(style);  
						}
					} else {
						tipImage.setVisibility(View.VISIBLE);
						showFoundResources(downDatas);
					}
					// The one-time hint shows only when something was found, the preference still
					// allows it and the Activity is not finishing.
					if(showResourceToast && downDatas.size() > 0 && !((Activity)context).isFinishing()){
						PreferenceHelper.getInstance(context).putBoolean("toast_ziyuan", false);
						showResourceToast = false;
						showSniffToast();
					}
					// Reports the count as text, for example "3", together with the page URL;
					// replies for other URLs are not reported.
					StatsReporter.getInstance().reportSniffResult(String.valueOf(downDatas.size()), currentSniffUrl);
				}
				break;
			// Shows the same retry text and does the same span swap as an empty result, but it
			// applies without checking the URL and clears the list.
			case DownloadLinkChecker.MSG_SNIFF_FAILED:
				ToastUtil.dismissLoading(loadingDialog);
				sniffProgress = 0;
				dismissButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipImage.setVisibility(View.INVISIBLE);
				multiNumText.setText(Html.fromHtml("<font color='#333333'>未发现视频资源  </font><a href='lianjie'><font color='#333333'>点击重试</font></a>"));
				multiNumText.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = multiNumText.getText();
				if (text instanceof Spannable) { 
					int end = text.length();
					Spannable sp = (Spannable) multiNumText.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					style.clearSpans();//should clear old spans
					for(URLSpan url : urls) {
						UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					multiNumText.setText(style);  
				}
				adapter.clearItems();
				break;
			case VodPlayManager.MSG_COLLECT:
				ToastUtil.dismissLoading(loadingDialog);
				VodErrorHandler.handleResult(context, VodErrorHandler.MSG_COLLECT, msg.arg1, sourceType);
				if (msg.arg1 == 0 && msg.obj != null) {
					ArrayList<PlayRecord> results = (ArrayList<PlayRecord>) msg.obj;
					PlayRecord record = results.get(0);
					if(record instanceof BtPlayRecord){
						BtPlayRecord  btRecord = (BtPlayRecord) record;
						addLovedUrl("bt://"+btRecord.hashid);
					}else if(record instanceof UrlPlayRecord){
						UrlPlayRecord  urlRecord = (UrlPlayRecord) record;
						addLovedUrl(urlRecord.url);
					}
				}
				// collectMode ends up false whether the collect succeeded or not.
				collectMode = collectMode ? false : collectMode;
				break;
			}
		}
	}

	/**
	 * Takes the place of the URLSpan from Html.fromHtml. Only the href lianjie does anything: it
	 * sniffs currentSniffUrl again and reports a result count of 0.
	 */
	private class UrlClickSpan extends ClickableSpan {
		private String url;

		UrlClickSpan(final String url) {
			this.url = url;
		}

		@Override
		public void onClick(final View widget) {
			if (url.equals("lianjie")) {
				onSniffUrlChanged(currentSniffUrl);
				StatsReporter.getInstance().reportSniffResult(String.valueOf(0), currentSniffUrl);
			}
		}
	}

	/**
	 * Returns 16 for screen heights from 961 to 1280, 13 for heights above 1280 or at most 480,
	 * and 14 for heights from 481 to 960. For example, 1080 gives 16, 854 gives 14 and 1920 gives
	 * 13.
	 */
	private float getTextSizeForScreen() {
		int fontsize = 14;
		if (AppConfig.screenHeight <= 1280 && AppConfig.screenHeight > 960) {
			fontsize = 16;
		} else if ((AppConfig.screenHeight > 960 || AppConfig.screenHeight <= 854)
				&& (AppConfig.screenHeight > 854 || AppConfig.screenHeight <= 800)
				&& (AppConfig.screenHeight > 800 || AppConfig.screenHeight <= 480)) {
			fontsize = 13;
		}
		return fontsize;
	}
}
