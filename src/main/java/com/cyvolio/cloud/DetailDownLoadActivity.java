/*
 * Activity for choosing which episodes or files of one title to download, with a chosen resolution
 * and destination. Intent extras decide the mode: search results or series/album items fill a
 * single-column list, a single movie fills one row, and anything else fills a five-column episode
 * grid paged in blocks of 50. A click on a list row or grid cell goes to a createTask method. That
 * method sends the task to a remote device through DeviceBindManager, whose result comes back
 * through mHandler, or launches it on the phone through CloudTaskLauncher. selectionEpisodeList
 * records which items already have a task, and the adapters highlight those items. The resolution,
 * destination device and device path are set through dialogs and are read when each task is
 * created.
 */
package com.cyvolio.cloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.action.resource.ExtensionActivity;
import com.cyvolio.cloud.channel.ChannelMapper;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.task.CloudTaskLauncher.TaskCreatedCallback;
import com.cyvolio.cloud.ui.adapter.BaseListAdapter;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.CommonOperationHelper.DevicePathCallback;
import com.cyvolio.cloud.manager.CommonOperationHelper.DeviceSelectCallback;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.model.CloudPlayInfo;
import com.cyvolio.cloud.model.CloudPlayInfo.Resolution;
import com.cyvolio.cloud.model.SearchDetailItemInfo;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.StringUtil;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;
import com.cyvolio.cloud.view.DirectListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DetailDownLoadActivity extends BaseActivity implements View.OnClickListener{

	private TextView top_bar_title_tv;
	private ImageView top_bar_back_btn;
	private LinearLayout downResolution_LinearLayout;
	private LinearLayout downlocation_LinearLayout;
	private View view_remote_path;
	private TextView downResolution_TextView;
	private TextView downResolution_size_TextView;
	private TextView downlocation_TextView;
	private TextView downlocation_where_TextView;
	private TextView tvDevicePath;
	private ImageView downResolution_array_down;
	private ImageView downlocation_arrow_down;
	private RelativeLayout srollSelectLayout;
	private ImageView select_left_imageview;
	private ImageView select_right_imageview;
	private DirectListView selectDirectListView;
	private GridView mainListgridView1;
	
	/**
	 * Holds the dialog most recently built by the login/VIP check or the resolution picker. The
	 * resolution picker's item listener dismisses the dialog through this field, so the field must
	 * be assigned before the dialog is shown.
	 */
	CustomDialog mAlertDialog;
	private MovieListAdapter  mMovieListAdapter;
	private SubMovieListAdapter mSubMediaLibMovieListAdapter;
	Logger log = new Logger(DetailDownLoadActivity.class);
	/**
	 * Compared with the Search_Engine module id throughout the class. In search mode mMainList
	 * holds SearchDetailItemInfo objects; in every other mode it holds SublistRes objects.
	 */
	private int fromModuleId = 0;
	/**
	 * Keys of items whose task has been created. In search mode a key is the row position as a
	 * string; otherwise it is SublistRes.episode. Click handlers skip items already in this list,
	 * and adapters paint them as pressed.
	 */
	private List<String> selectionEpisodeList = new ArrayList<String>();
	private String sub_type = null;
	private String from_movieid = null;
	/**
	 * Used for tasks created on the phone; stays at 480P until the user picks another value in the
	 * resolution dialog.
	 */
	private CloudPlayInfo.Resolution mCurrentResolutionType = CloudPlayInfo.Resolution.P480;
	/**
	 * Null, or a device named "我的手机", means the task is created on the phone. Any other device
	 * sends the task through DeviceBindManager.
	 */
	public RemoteDevice mDownLoadLocation;
	/**
	 * Destination folder on a remote device. It defaults to the first entry of the device's
	 * pathList and is replaced when the user picks a path.
	 */
	private String currentDevicePath;
	
	/**
	 * Page size of the episode grid, and the threshold above which page tabs appear.
	 */
	private static final int DEFINE_TV_SIZE = 50;
	private ArrayList<Parcelable> mMainList;
	private String title;
	private String reqUrl;
	private String postUrl;
	public static final String  INTENT_EXTRA_FROM_MODULEID = "from_moduleid";
	public static final String  INTENT_EXTRA_FROM_SUB_TYPE = "from_subtype";
	public static final String  INTENT_EXTRA_FROM_MOVIEID = "from_movieid";
	public static final String  INTENT_EXTRA_OBJECT = "from_obj";
	public static final String  INTENT_EXTRA_TITLE = "from_title";
	public static final String  INTENT_EXTRA_REQ_URL = "from_req_url";
	public static final String  INTENT_EXTRA_POST_URL = "post_url";
	public static final String  INTENT_EXTRA_SOURCE = "from_source";
	private String source;
	/**
	 * Created on the thread that constructs the activity, so messages are handled there. It only
	 * handles MSG_REMOTE_TASK. arg1 carries the result code, where 0 means success, and obj
	 * carries the episode key of the item that was requested.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case DeviceBindManager.MSG_REMOTE_TASK:
				if(msg.arg1==0){
					ToastUtil.show(DetailDownLoadActivity.this, "创建远程下载任务成功", Toast.LENGTH_SHORT);
					// Recording the key and refreshing both adapters repaints the item as already
					// downloaded and blocks a second request for it.
					String episodeNumber = (String) msg.obj;
					selectionEpisodeList.add(episodeNumber);
					if (mMovieListAdapter != null) {
						mMovieListAdapter.notifyDataSetChanged();
					}
					if (mSubMediaLibMovieListAdapter != null) {
						mSubMediaLibMovieListAdapter.notifyDataSetChanged();
					}
				}
				else{
					ToastUtil.show(DetailDownLoadActivity.this, "创建远程下载任务失败，错误码：" + msg.arg1, Toast.LENGTH_SHORT);
				}
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detaildownload);
		// mMainList is read unchecked; initView dereferences it in most branches, so callers must
		// supply INTENT_EXTRA_OBJECT.
		fromModuleId = getIntent().getIntExtra(INTENT_EXTRA_FROM_MODULEID, 0);
		mMainList = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_OBJECT);
		title =  getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		reqUrl = getIntent().getStringExtra(INTENT_EXTRA_REQ_URL);
		postUrl = getIntent().getStringExtra(INTENT_EXTRA_POST_URL);
		// In search mode sub_type, from_movieid and source stay null. A null source later makes
		// the resolution dialog offer original quality.
		if(fromModuleId!=StatsReporter.ModuleId.Search_Engine.getId())
		{
			sub_type = getIntent().getStringExtra(INTENT_EXTRA_FROM_SUB_TYPE);
		    from_movieid = getIntent().getStringExtra(INTENT_EXTRA_FROM_MOVIEID);
		    source = getIntent().getStringExtra(INTENT_EXTRA_SOURCE);
		}
		log.info("sub_type="+sub_type);
		initView();
	}
	private void initView(){

		top_bar_back_btn = (ImageView) findViewById(R.id.top_bar_back_btn);
		top_bar_back_btn.setOnClickListener(this);	
		top_bar_title_tv = (TextView) findViewById(R.id.top_bar_title_tv);
		top_bar_title_tv.setText(title);
		downResolution_LinearLayout = (LinearLayout) findViewById(R.id.downResolution_LinearLayout);
		downResolution_LinearLayout.setOnClickListener(this);
		downlocation_LinearLayout = (LinearLayout) findViewById(R.id.downlocation_LinearLayout);
		downlocation_LinearLayout.setOnClickListener(this);	
		downResolution_TextView = (TextView) findViewById(R.id.downResolution_TextView);
		downResolution_size_TextView = (TextView) findViewById(R.id.downResolution_size_TextView);
		downlocation_TextView = (TextView) findViewById(R.id.downlocation_TextView);
		downlocation_where_TextView = (TextView) findViewById(R.id.downlocation_where_TextView);
		view_remote_path = findViewById(R.id.view_remote_path);
		view_remote_path.setOnClickListener(this);
		view_remote_path.setVisibility(View.GONE);
		tvDevicePath = (TextView) findViewById(R.id.tv_remote_download_path);
		downResolution_array_down = (ImageView) findViewById(R.id.downResolution_array_down);
		downlocation_arrow_down = (ImageView) findViewById(R.id.downlocation_arrow_down);
		srollSelectLayout = (RelativeLayout) findViewById(R.id.srollSelectLayout);
		select_left_imageview = (ImageView) findViewById(R.id.select_left_imageview);
		select_left_imageview.setOnClickListener(this);
		select_right_imageview = (ImageView) findViewById(R.id.select_right_imageview);
		select_right_imageview.setOnClickListener(this);
		selectDirectListView = (DirectListView) findViewById(R.id.selectDirectListView);
		mainListgridView1 = (GridView) findViewById(R.id.mainListgridView1);
		// Search results, series and albums all use a one-column list. Only the non-search case
		// may add year tabs.
		if(fromModuleId==StatsReporter.ModuleId.Search_Engine.getId()||
				((sub_type!=null&&sub_type.equals(ChannelMapper.SUBTYPE_SERIES))||(sub_type!=null&&sub_type.equals(ChannelMapper.SUBTYPE_ALBUM)))){
			mainListgridView1.setNumColumns(1);
			if(fromModuleId==StatsReporter.ModuleId.Search_Engine.getId()){
				srollSelectLayout.setVisibility(View.GONE);
				mMovieListAdapter = new MovieListAdapter(mMainList);
			}
			else{
				//电视剧多季适配器
				final List<String> mTitleList = initTvTitle();
				log.info("mTitleList="+mTitleList.size());
				if(mTitleList.size()>1){
					final TitleAdapter titleAdapter = new TitleAdapter(mTitleList);
					selectDirectListView.setAdapter(titleAdapter);
					selectDirectListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
							titleAdapter.selectedIndex = positon;
							titleAdapter.notifyDataSetChanged();
							selectDirectListView.setSelection(positon);
							// Swaps the list to the items of the tapped year, which initTvTitle
							// already sorted by date. The grid is then scrolled back to the top,
							// so the new year starts at its first item.
							mMovieListAdapter.setItems(mTvSubYearMap.get(mTitleList.get(positon)));
							mMovieListAdapter.notifyDataSetChanged();
							mainListgridView1.setSelection(0);
							mainListgridView1.smoothScrollToPosition(0);
						}

					});
					//绑定显示内容
					mMovieListAdapter = new MovieListAdapter(mTvSubYearMap.get(mTitleList.get(0)));
				}
				else
				{
					// With a single year the unsorted mMainList is shown in its intent order, not
					// the date-sorted list in mTvSubYearMap.
					srollSelectLayout.setVisibility(View.GONE);
					mMovieListAdapter = new MovieListAdapter(mMainList);
				}
			}
			setSigleListGridView();
		}
		else if(sub_type.equals(ChannelMapper.SUBTYPE_SINGLE)&&mMainList.size()==1){//单视频，电影
			mainListgridView1.setNumColumns(1);
			srollSelectLayout.setVisibility(View.GONE);
			mMovieListAdapter = new MovieListAdapter(mMainList);
			setSigleListGridView();
		}else{
			mainListgridView1.setNumColumns(5);
			// Example with 120 episodes: initSelectTitle yields three tabs. Tapping the third tab
			// shows subList(100, 120), because Math.min caps the end at the list size.
			if(mMainList.size()>DEFINE_TV_SIZE){
				//绑定标题
				final TitleAdapter titleAdapter = new TitleAdapter(initSelectTitle());
				selectDirectListView.setAdapter(titleAdapter);
				selectDirectListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
						titleAdapter.selectedIndex = positon;
						titleAdapter.notifyDataSetChanged();
						selectDirectListView.setSelection(positon);
						mSubMediaLibMovieListAdapter.setItems(mMainList.subList(positon*DEFINE_TV_SIZE, Math.min(positon*DEFINE_TV_SIZE+DEFINE_TV_SIZE,mMainList.size())));
						mSubMediaLibMovieListAdapter.notifyDataSetChanged();
						mainListgridView1.setSelection(0);
						mainListgridView1.smoothScrollToPosition(0);
					}
					
				});
				//绑定显示内容
				mSubMediaLibMovieListAdapter = new SubMovieListAdapter(mMainList.subList(0, DEFINE_TV_SIZE));
			}
			else{
				srollSelectLayout.setVisibility(View.GONE);
				mSubMediaLibMovieListAdapter = new SubMovieListAdapter(mMainList);
			}	
			mainListgridView1.setAdapter(mSubMediaLibMovieListAdapter);
			mainListgridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
						// The position counts within the current page, so the item is read from
						// the adapter, which holds that page, and not from mMainList.
						SublistRes sublistRes = mSubMediaLibMovieListAdapter.getSublistRes(position);
						String episodeNumber = sublistRes.episode; 
						if(!selectionEpisodeList.contains(episodeNumber)){
							createTaskForSublistRes(sublistRes, episodeNumber);
						}
				}
				
			});
		}
	}
	
	/**
	 * Click wiring shared by every single-column mode. The item type depends on whether the
	 * activity is in search mode.
	 */
	private void setSigleListGridView(){
		mainListgridView1.setAdapter(mMovieListAdapter);
		mainListgridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int position, long arg3) {
					if(fromModuleId==StatsReporter.ModuleId.Search_Engine.getId()){
						//搜索
						String episodeNumber = position+""; 
						if(!selectionEpisodeList.contains(episodeNumber)){
							SearchDetailItemInfo detailItemInfo = (SearchDetailItemInfo) mMainList.get(position);
							createTaskForSearchDetailItemInfo(detailItemInfo, episodeNumber);
						}
					}
					else{
						//其他
						SublistRes sublistRes = (SublistRes) mMovieListAdapter.getItem(position); 
						String episodeNumber = sublistRes.episode; 
						if(!selectionEpisodeList.contains(episodeNumber)){
							createTaskForSublistRes(sublistRes, episodeNumber);
						}
					}
					
			}
			
		});
	}
	
	/**
	 * There are three routes. A remote device (any destination not named "我的手机") goes through
	 * DeviceBindManager, and its result arrives as MSG_REMOTE_TASK. Original quality (PN) is launched
	 * only after the login and VIP check. Any other quality is launched directly. The local
	 * callbacks treat retCode 1 as success, unlike the handler, which uses 0.
	 */
	private void createTaskForSublistRes(SublistRes sublistRes,final String episodeNumber){
		log.info("createTaskByMovieId submovieid="+sublistRes.submovieid+",from_movieid="+from_movieid
				+"mCurrentResolutionType="+mCurrentResolutionType);
		// The device name decides the route. A device named "我的手机" is treated like no device and
		// falls through to the on-phone branches.
		if(mDownLoadLocation!=null&&!mDownLoadLocation.name.equals("我的手机")){
			DeviceBindManager.getInstance().createDownloadTask(from_movieid, sublistRes, title, 
					mDownLoadLocation, currentDevicePath, mHandler, fromModuleId, episodeNumber);
		}else if(mCurrentResolutionType == CloudPlayInfo.Resolution.PN){
			
			// showNeedLoginDialod returns true when it shows a blocking dialog. In that case no
			// task is launched and the episode stays selectable.
			if(!showNeedLoginDialod())
				new CloudTaskLauncher(this, false).launch(from_movieid, sublistRes.submovieid, title + sublistRes.episode_title,
						postUrl, reqUrl, mCurrentResolutionType, StatsReporter.ModuleId.fromId(fromModuleId), 
						new TaskCreatedCallback() {
							
							@Override
							public void onTaskCreated(int retCode, String taskid) {
								if(retCode == 1) {
									selectionEpisodeList.add(episodeNumber);
									if (mMovieListAdapter != null) {
										mMovieListAdapter.notifyDataSetChanged();
									}
									if (mSubMediaLibMovieListAdapter != null) {
										mSubMediaLibMovieListAdapter.notifyDataSetChanged();
									}
								}
					}
			});
		}else{
			new CloudTaskLauncher(this, false).launch(from_movieid,sublistRes.submovieid,  title + sublistRes.episode_title,
					postUrl,reqUrl, mCurrentResolutionType, StatsReporter.ModuleId.fromId(fromModuleId), new TaskCreatedCallback() {
						
							@Override
							public void onTaskCreated(int retCode, String taskid) {
								if(retCode == 1) {
									selectionEpisodeList.add(episodeNumber);
									if (mMovieListAdapter != null) {
										mMovieListAdapter.notifyDataSetChanged();
									}
									if (mSubMediaLibMovieListAdapter != null) {
										mSubMediaLibMovieListAdapter.notifyDataSetChanged();
									}
								}
							}
									
		    });
		}	
	}
	
	/**
	 * Same three-way routing as createTaskForSublistRes, but the whole search item is passed on
	 * and no movie ids or URLs are used. The remote result comes back through mHandler, and the
	 * on-phone callbacks treat retCode 1 as success.
	 */
	private void createTaskForSearchDetailItemInfo(SearchDetailItemInfo detailItemInfo,final String episodeNumber){
		if(mDownLoadLocation!=null&&!mDownLoadLocation.name.equals("我的手机")){
			DeviceBindManager.getInstance().createDownloadTask(mDownLoadLocation, currentDevicePath, detailItemInfo, 
					mHandler, fromModuleId, episodeNumber);
		}else if(mCurrentResolutionType == CloudPlayInfo.Resolution.PN){
			if(!showNeedLoginDialod()){
					new CloudTaskLauncher(this, false).launch(detailItemInfo, mCurrentResolutionType, StatsReporter.ModuleId.fromId(fromModuleId),
						new TaskCreatedCallback(){
							@Override
							public void onTaskCreated(int retCode, String msg) {
								if(retCode == 1) {
									selectionEpisodeList.add(episodeNumber);
									if (mMovieListAdapter != null) {
										mMovieListAdapter.notifyDataSetChanged();
									}
									if (mSubMediaLibMovieListAdapter != null) {
										mSubMediaLibMovieListAdapter.notifyDataSetChanged();
									}
								}
							}
					});
			
			}
		}else{
			new CloudTaskLauncher(this, false).launch(detailItemInfo,mCurrentResolutionType, StatsReporter.ModuleId.fromId(fromModuleId),
					new TaskCreatedCallback(){
						@Override
						public void onTaskCreated(int retCode, String msg) {
							if(retCode == 1) {
								selectionEpisodeList.add(episodeNumber);
								if (mMovieListAdapter != null) {
									mMovieListAdapter.notifyDataSetChanged();
								}
								if (mSubMediaLibMovieListAdapter != null) {
									mSubMediaLibMovieListAdapter.notifyDataSetChanged();
								}
							}
						}
				});
		}	
	}
	
	/**
	 * One label per page. count = size/50 rounded up, and the last label is capped at the list size. For
	 * 120 items this gives "1~50", "51~100", "101~120".
	 */
	private ArrayList<String> initSelectTitle(){
		ArrayList<String> mTitleList = new ArrayList<String>();
		int count = (mMainList.size()+DEFINE_TV_SIZE-1)/DEFINE_TV_SIZE;
		for (int i=0;i<count;i++) {
			if(i == count -1){
				mTitleList.add((i*DEFINE_TV_SIZE+1)+"~"+Math.min(i*DEFINE_TV_SIZE+DEFINE_TV_SIZE,mMainList.size()));
			}
			else{
				mTitleList.add((i*DEFINE_TV_SIZE+1)+"~"+(i*DEFINE_TV_SIZE+DEFINE_TV_SIZE));
			}
		}
		return mTitleList;
	}
	
	/**
	 * Maps a year label to its items. It is filled once by initTvTitle and read when a year tab is
	 * tapped.
	 */
	private HashMap<String, List<SublistRes>> mTvSubYearMap = new HashMap<String, List<SublistRes>>();
	
	/**
	 * Collects year labels in first-seen order and groups items under them. An item with a null or
	 * empty year is rewritten in place to "其他", and that label is always sorted last. The other
	 * labels are sorted in descending string order: "2019", "其他", "2021" becomes "2021", "2019",
	 * "其他".
	 */
	private List<String> initTvTitle(){
		List<String> mTitleList = new ArrayList<String>();
		HashMap<String, List<SublistRes>> map = mTvSubYearMap;
		//建立年与子电影的hash
		for(int i=0,size=mMainList.size();i<size;i++){
			SublistRes sublistRes = (SublistRes) mMainList.get(i);
			if(sublistRes.year==null||sublistRes.year.length()==0){
				sublistRes.year = "其他";
			}
			// The list lookup doubles as the check for whether the map already has a bucket for
			// this year.
			if(mTitleList.contains(sublistRes.year)){
				map.get(sublistRes.year).add(sublistRes);
			}
			else{
				mTitleList.add(sublistRes.year);
				List<SublistRes> subList = new ArrayList<SublistRes>();
				subList.add(sublistRes);
				map.put(sublistRes.year, subList);
			}
		}
		//排序
		Collections.sort(mTitleList, new Comparator() {
			@Override
			public int compare(Object data1, Object data2) {
					return compareYears((String)data1,(String)data2);
			}
			
			public int compareYears(String year1,String year2){
				if(year1.equals("其他")){
					return 1;
				}
				else if(year2.equals("其他")){
					return -1;
				}
				return year2.compareTo(year1);
			}
			
		});
		//dates按时间排序
		for (int i = 0; i < mTitleList.size(); i++) {
			// Within each year, items are sorted by descending date string; items without a date,
			// and null items, go after dated ones. This sort changes the map's lists only, not
			// mMainList.
			Collections.sort(map.get(mTitleList.get(i)), new Comparator() {
				@Override
				public int compare(Object data1, Object data2) {
					return compareDates((SublistRes)data1,(SublistRes)data2);
				}
				
				public int compareDates(SublistRes sublist1,SublistRes sublist2){
					boolean has1 = sublist1!=null&&sublist1.date!=null;
					boolean has2 = sublist2!=null&&sublist2.date!=null;
					if(has1&&has2)
						return sublist2.date.compareTo(sublist1.date);
					else if(has1||has2)
						return has1 ? -1 : 1;
					else 
						return 0;
				}
			});
		}
		return mTitleList;
	}
	
	/**
	 * Returns false only when the user is logged in and is a VIP, which lets the caller launch an
	 * original-quality task. Otherwise it shows a dialog and returns true: the OK button of the
	 * login prompt calls loginFilter, and the VIP prompt's positive button opens
	 * ExtensionActivity.
	 */
	private boolean showNeedLoginDialod(){
		boolean flag = false;
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle("提示");
		if (! UserManager.getInstance().isLoggedIn()) {
			flag = true;
			builder.setMessage("下载原始视频需要登录用户才能下载哦~");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginFilter();
				}
			});
			mAlertDialog = builder.create();
			mAlertDialog.show();
		}
		else if (!UserManager.getInstance().getMemberInfo().isVip) {
			flag = true;
			builder.setMessage("下载原始视频需要VIP用户才能下载哦~");
			builder.setNegativeButton(R.string.open_vip_tip_1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.open_vip_tip_2, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DetailDownLoadActivity.this, ExtensionActivity.class);
					intent.putExtra("referfrom", "YBA-019");
					startActivity(intent);
				}
			});
			mAlertDialog = builder.create();
			mAlertDialog.show();
		}
		return flag;
	}
	
	/**
	 * Click dispatch for the back button, the resolution and destination rows, the device path row
	 * and the two tab-scroll arrows.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.top_bar_back_btn:
			finish();
		    break;
		case R.id.downResolution_LinearLayout:		
			showSelectResolutionDialog();
			break;
		case R.id.downlocation_LinearLayout:
			new CommonOperationHelper().showDeviceSelector(this, new DeviceSelectCallback() {
				
				@Override
				public void onDeviceSelected(int retCode, RemoteDevice device) {
					// The path is set to the device's first folder before the row visibility is
					// decided. This way a device with a single path still has currentDevicePath
					// set.
					mDownLoadLocation = device;
					if (mDownLoadLocation != null && mDownLoadLocation.pathList != null) {
						currentDevicePath = mDownLoadLocation.pathList[0];
					}
					downlocation_where_TextView.setText(mDownLoadLocation.name);
					// Marks are cleared on every device change, so items downloaded to one
					// destination can be requested again for another.
					selectionEpisodeList.clear();
					if (mMovieListAdapter != null) {
						mMovieListAdapter.notifyDataSetChanged();
					}
					if (mSubMediaLibMovieListAdapter != null) {
						mSubMediaLibMovieListAdapter.notifyDataSetChanged();
					}
					
					// The path row appears only when a device offers more than one folder to
					// choose from.
					if (mDownLoadLocation.pathList != null && mDownLoadLocation.pathList.length >1) {
						view_remote_path.setVisibility(View.VISIBLE);
						currentDevicePath = mDownLoadLocation.pathList[0];
						tvDevicePath.setText(currentDevicePath);
					} else {
						view_remote_path.setVisibility(View.GONE);
					}
				}
			});
			break;
		case R.id.view_remote_path:
			showDevicePathsDialog();
			break;
		case R.id.select_left_imageview:
			// The arrows move the tab strip's selection one step left or right from the currently
			// selected position.
			selectDirectListView.setSelection(selectDirectListView.getSelectedItemPosition()-1);
			break;
		case R.id.select_right_imageview:
			selectDirectListView.setSelection(selectDirectListView.getSelectedItemPosition()+1);	
			break;
		}
	}
	
	private void showSelectResolutionDialog(){	
		// Remote downloads keep the current resolution unchanged; the toast tells the user that
		// remote downloads fetch the original file.
		if (mDownLoadLocation!= null&&!mDownLoadLocation.name.equals("我的手机")) {
			ToastUtil.show(this,"远程下载默认下载原始文件哦~",Toast.LENGTH_LONG);
			return;
		}
		final List<CloudPlayInfo.Resolution> resolutions = new ArrayList<CloudPlayInfo.Resolution>();
		resolutions.add(Resolution.P320);
		resolutions.add(Resolution.P480);
		resolutions.add(Resolution.P720);
		// Original quality (PN) is offered unless source equals "kankan", ignoring case. A null
		// source, as in search mode, includes it.
		if (source ==null || ! source.equalsIgnoreCase("kankan")) {
			resolutions.add(Resolution.PN);
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(this);		
		ResolutionAdapter adapter = new ResolutionAdapter();
		adapter.setItems(resolutions);
		builder.setTitle("清晰度：");
		// Passing -1 opens the list with no item preselected.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes resolutions, the same list given to the adapter, so the row tapped
				// and the value stored always match.
				mCurrentResolutionType = resolutions.get(which);
				switch (mCurrentResolutionType)
				{
				case P320:
					downResolution_size_TextView.setText("优先流畅");
					downResolution_TextView.setText("流畅");
					break;
				case P480:
					downResolution_size_TextView.setText("优先标清");
					downResolution_TextView.setText("标清");
					break;
				case P720:
					downResolution_size_TextView.setText("优先高清");
					downResolution_TextView.setText("高清");
					break;
				case PN:
					downResolution_size_TextView.setText("优先原视频");
					downResolution_TextView.setText("原视频");
					break;
				}
				mAlertDialog.dismiss();
			}
			
		});	
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}
	
	
	private void showDevicePathsDialog() {
		if (mDownLoadLocation == null || mDownLoadLocation.pathList == null) {
			ToastUtil.show(this, "请先选择下载到的远程设备哦~", Toast.LENGTH_LONG);
			return;
		}
		new CommonOperationHelper().showDevicePathSelector(this, 
				mDownLoadLocation.pathList, new DevicePathCallback() {
					
					@Override
					public void onPathSelected(int retCode, String path) {
						currentDevicePath = path;
						tvDevicePath.setText(currentDevicePath);
					}
				});	
	}
	/**
	 * Labels for the year or page tabs. selectedIndex starts at 0 and is set by the tab click
	 * listener before notifyDataSetChanged, so only the tapped tab gets the highlight colour.
	 */
	private class TitleAdapter extends BaseAdapter{
		
		class TitleViewHolder{
			public TextView titleView;
		}
		@Override
		public Object getItem(int position) {
			return getTitle(position);
		}
		
		private List<String> titles =  new ArrayList<String>();
		private LayoutInflater inflater;
		public int selectedIndex = 0;
		
		public TitleAdapter(List<String> mTitle) {
			super();
			this.titles = mTitle;
			this.inflater = getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return titles.size();
		}

		public String getTitle(int index){
			return titles.get(index);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TitleViewHolder viewHolder;
			if(view==null){
				view = inflater.inflate(R.layout.item_select_submoive_list, null);
				viewHolder = new TitleViewHolder();
				viewHolder.titleView = (TextView) view.findViewById(R.id.select_title);
				view.setTag(viewHolder);
			}
			else{
				viewHolder =(TitleViewHolder) view.getTag();
			}
			
			viewHolder.titleView.setText(getTitle(position));
			if(selectedIndex == position)
			    viewHolder.titleView.setTextColor(getResources().getColorStateList(R.color.search_viewpager_title_bule));
			else
			    viewHolder.titleView.setTextColor(getResources().getColorStateList(R.color.tab_txt_unselect));
			return view;
		}
		

	}
	
	/**
	 * Single-column rows. Items are SearchDetailItemInfo in search mode and SublistRes otherwise;
	 * setItems replaces the list when a year tab is tapped.
	 */
	private class MovieListAdapter extends BaseAdapter{
		
		class MovieViewHolder{
			public TextView titleView;
			public TextView sizeView;
			private LinearLayout contentLayout;
		}

		private List<?> items;
		private LayoutInflater inflater;
		
		public MovieListAdapter(List<?> mItems) {
			super();
			this.items = mItems;
			this.inflater = getLayoutInflater();
		}
		
		public void setItems(List<?> list){
			this.items = list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MovieViewHolder viewHolder;
			if(view==null){
				view = inflater.inflate(R.layout.item_download_movie_list, null);
				viewHolder = new MovieViewHolder();
				viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.sizeView = (TextView) view.findViewById(R.id.text_size);
				viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
				view.setTag(viewHolder);
			}
			else{
				viewHolder =(MovieViewHolder) view.getTag();
			}
			
			String episodeTitle;
			if(fromModuleId==StatsReporter.ModuleId.Search_Engine.getId()) {
				SearchDetailItemInfo detailItemInfo = (SearchDetailItemInfo) getItem(position);
				episodeTitle = detailItemInfo.mFileName;
				// fileSize is turned into a string and parsed back to a long for formatting. A
				// size that formats as "0B" is shown as unknown instead.
				String mNewfileSize = "" + detailItemInfo.fileSize;
				String sizeStr = null;
				if(mNewfileSize!=null&&!TextUtils.isEmpty(mNewfileSize.trim())
						&& !ToastUtil.formatFileSize(Long.parseLong(mNewfileSize), 0).equalsIgnoreCase("0B"))
					sizeStr = "大小：" + ToastUtil.formatFileSize(Long.parseLong(mNewfileSize), 0);
				else{
					sizeStr = "大小：" + "未知";
				}
				
				viewHolder.sizeView.setText(sizeStr);
				// In search mode the key is the row position, matching the key recorded by
				// setSigleListGridView.
				if(selectionEpisodeList.contains(position+"")){
					viewHolder.contentLayout.setBackgroundResource(R.drawable.btn_tv_episode_pressed);
					viewHolder.titleView.setTextColor(Color.WHITE);
					viewHolder.sizeView.setTextColor(Color.WHITE);
				}
				else{
					viewHolder.contentLayout.setBackgroundResource(R.drawable.search_resource_selector_movie_name);
					viewHolder.sizeView.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_size_text_color));
					viewHolder.titleView.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_name_text_color));
				}
			}
			else {
				SublistRes sublistRes = (SublistRes) getItem(position);
				episodeTitle = sublistRes.episode_title;
				// The date string is shown with a "期" suffix. When the date is null or empty the
				// size/date line is hidden, and setVisibility is reset on each bind because rows
				// are recycled.
				String dateStr = sublistRes.date + "期";
				if(sublistRes.date==null||sublistRes.date.length()==0){
					viewHolder.sizeView.setVisibility(View.GONE);
				}
				else{
					viewHolder.sizeView.setVisibility(View.VISIBLE);
					viewHolder.sizeView.setText(dateStr);
				}
				
				if(selectionEpisodeList.contains(sublistRes.episode)){
					viewHolder.contentLayout.setBackgroundResource(R.drawable.btn_tv_episode_pressed);
					viewHolder.titleView.setTextColor(Color.WHITE);
					viewHolder.sizeView.setTextColor(Color.WHITE);
				}
				else{
					viewHolder.contentLayout.setBackgroundResource(R.drawable.search_resource_selector_movie_name);
					viewHolder.sizeView.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_size_text_color));
					viewHolder.titleView.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_name_text_color));
				}
			}
			// The title is truncated with a limit of 50 through StringUtil.truncate before
			// display.
			String showTitle = StringUtil.truncate(episodeTitle, 50);
			viewHolder.titleView.setText(showTitle);
			return view;
		}
	}
	
	/**
	 * Grid cells showing only the episode string. getSublistRes serves both getItem and the grid's
	 * click handler, which reads the clicked item through it.
	 */
	private class SubMovieListAdapter extends BaseAdapter{
		
		class SubMovieViewHolder{
			public TextView titleView;
			private LinearLayout contentLayout;
		}

		private List<?> items;
		private LayoutInflater inflater;
		
		public SubMovieListAdapter(List<?> mItems) {
			super();
			this.items = mItems;
			this.inflater = getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getSublistRes(position);
		}

		public SublistRes getSublistRes(int index){
			return (SublistRes)items.get(index);
		}
		
		public void setItems(List<?> list){
			this.items = list;
			this.notifyDataSetChanged();
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SubMovieViewHolder viewHolder;
			if(view==null){
				view = inflater.inflate(R.layout.item_download_submoive_list, null);
				viewHolder = new SubMovieViewHolder();
				viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
				view.setTag(viewHolder);
			}
			else{
				viewHolder =(SubMovieViewHolder) view.getTag();
			}
			SublistRes sublistRes = getSublistRes(position);
			String showTitle = StringUtil.truncate(sublistRes.episode, 50);
			viewHolder.titleView.setText(showTitle);
			if(selectionEpisodeList.contains(sublistRes.episode)){
				viewHolder.contentLayout.setBackgroundResource(R.drawable.btn_tv_episode_pressed);
				viewHolder.titleView.setTextColor(Color.WHITE);
			}
			else{
				viewHolder.contentLayout.setBackgroundResource(R.drawable.search_resource_selector_movie_name);
				viewHolder.titleView.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_name_text_color));
			}
			return view;
		}
	}
	
	/**
	 * Rows of the resolution dialog. Items arrive through BaseListAdapter.setItems, and each
	 * Resolution value maps to a fixed quality label.
	 */
	private class ResolutionAdapter extends BaseListAdapter<Resolution> {

		private class ResolutionViewHolder {
			TextView primaryText;
			TextView secondaryText;
		}
		
		private LayoutInflater inflater;
		
		ResolutionAdapter(){
			inflater = getLayoutInflater();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResolutionViewHolder viewHolder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.download_to_local_dialog_item, null);
				viewHolder = new ResolutionViewHolder();
				viewHolder.primaryText = (TextView) convertView.findViewById(R.id.download_textView1);
				viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.download_textView2);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder =(ResolutionViewHolder) convertView.getTag();
			}
			// INVISIBLE rather than GONE keeps the second line's space, so every row keeps the
			// layout's height.
			viewHolder.secondaryText.setVisibility(View.INVISIBLE);
			Resolution res = (Resolution) getItem(position);
			switch (res) {
			case P320:
				viewHolder.primaryText.setText("流畅 320P");
				break;
			case P480:
				viewHolder.primaryText.setText("标清 480P");
				break;
			case P720:
				viewHolder.primaryText.setText("高清 720P");
				break;
			case PN:
				viewHolder.primaryText.setText("原视频 VIP");
				break;
			}
			return convertView;
		}
	}
	
}
