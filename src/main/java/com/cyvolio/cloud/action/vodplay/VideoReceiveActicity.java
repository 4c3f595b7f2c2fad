package com.cyvolio.cloud.action.vodplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.UserManager.LoginState;
import com.cyvolio.cloud.manager.UserManager.LoginStateListener;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.VodPlayData;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.MessageHandler.MessageCallback;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoReceiveActicity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView mTopBarBackBtn; 
	private TextView mInfoText;
	private ListView mContentList;
	/**
	 * Shared by the check step and the collect step; a fresh instance replaces it before
	 * collecting starts.
	 */
	private LoadingDialog mDialog;
	
	private String mReceiveTitle;
	/**
	 * Links to check, in order; each link's index becomes its key in the map sent to checkUrls.
	 */
	private List<String> mReceiveUrlList;
	
	/**
	 * Stays null until the first successful check result; the list has no rows before then, so
	 * onItemClick cannot run without it.
	 */
	VodVideoAdapter mVodVideoAdapter;
	
	/**
	 * Routes manager replies to msgListener; it is created in onCreate before handleIntent because
	 * ensureIsVedioUrlBatch passes it to checkUrls.
	 */
	protected MessageHandler mHandler;
	private ReceiveMessageHandler msgListener = new ReceiveMessageHandler();
	
	/**
	 * Module id passed on to the player, the BT list screen and VodErrorHandler.
	 */
	protected ModuleId mCurrentModuleId = ModuleId.VideoReceive;
	
	/**
	 * Pending login listener, kept so that a repeated intent or onDestroy can unregister it.
	 */
	private LoginStateListener mLoginListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_receiver);
		
		mTopBarBackBtn = (ImageView) findViewById(R.id.btn_back);
		mTopBarBackBtn.setOnClickListener(this);
		mInfoText = (TextView) findViewById(R.id.head_title_textview);
		mHandler = new MessageHandler(msgListener);
		mContentList = (ListView) findViewById(R.id.main_listview);
		mContentList.setOnItemClickListener(this);
		
        mDialog = new LoadingDialog(this);
        
        handleIntent();
		
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Without setIntent, handleIntent would read the intent that first started the activity.
        setIntent(intent);
        handleIntent();
    }
	
	
	/**
	 * Runs on both onCreate and onNewIntent. With no extras and no web link the screen closes.
	 */
	private void handleIntent(){
		Bundle extras = getIntent().getExtras();	    
	    if (extras == null && !Intent.ACTION_VIEW.equals(getIntent().getAction())) {	    	
	        finish();
	        return;	        
	    } else {
	        // A web link may come with no extras, so the title and list then start as null.
	        mReceiveTitle = extras != null ? extras.getString("receive_title") : null;
	        mReceiveUrlList = extras != null ? extras.getStringArrayList("receive_url_list") : null;
	        
	        // 从网页跳转
	        Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null) {
					String url = uri.getQueryParameter("url");
					// The web link is appended after any links from the extras, and a list is
					// created when the extras held none.
					if(url != null && url.length() > 0) {
						if(mReceiveUrlList == null) {
							mReceiveUrlList = new ArrayList<String>();
						}
						mReceiveUrlList.add(url);
					}
				}
			}
	    }
	    
	    if(mReceiveTitle != null && mReceiveTitle.length() > 0) {
	    	mInfoText.setText(mReceiveTitle);
	    }
	    
	    // One check covers both a missing list in the extras and a VIEW intent with no usable url.
	    if (mReceiveUrlList == null || mReceiveUrlList.size() == 0) {
	        ToastUtil.show(this, "请求Url非法，请重新输入", Toast.LENGTH_LONG);
            finish();
            return;
	    }
	    
	    if(!UserManager.getInstance().isLoggedIn()){	    	
	    	// Removing the older listener first keeps a second intent from leaving two listeners
	    	// that would each start a check.
	    	if (mLoginListener != null) {
	    		UserManager.getInstance().removeLoginStateListener(mLoginListener);
	    	}
	    	mLoginListener = new LoginStateListener() {
				
				@Override
				public void onChange(LoginState oldState, LoginState newState, Object content) {
					// The listener reacts to the first change of any kind: it checks only when the
					// new state is LOGINED, then unregisters itself in every case.
					if(newState == LoginState.LOGINED){
						ensureIsVedioUrlBatch();
					}
					UserManager.getInstance().removeLoginStateListener(this);										
					// The field is cleared only if it still points here, so a newer listener set
					// by a later intent is kept.
					if (mLoginListener == this) {
						mLoginListener = null;
					}
				}
			};
	    	UserManager.getInstance().addLoginStateListener(mLoginListener);
	    	Intent intent = new Intent(this, LoginActivity.class);
	    	startActivity(intent);
	    	
	    }else{
	    	// 判断是否是合法的URL
	    	ensureIsVedioUrlBatch();	    	
	    }
	}

	private void ensureIsVedioUrlBatch() {
		final Context context = this;
        if (!ToastUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
        } else {        	
        	ToastUtil.showLoading(mDialog, "正在验证地址...");
            Map<Integer,String> urlMap = new HashMap<Integer, String>();            
            int size = mReceiveUrlList.size();
            for(int i = 0; i < size;i++){
            	String temp = mReceiveUrlList.get(i);
            	temp = temp.replaceAll("\\[", "%5B");
            	temp = temp.replaceAll("\\]", "%5D");
            	if(temp.startsWith("ed2k://%7C") ){
                	temp = Uri.decode(temp);	
                }
            	urlMap.put(i,temp);
            }            
            VodPlayManager.getInstance().checkUrls(urlMap, mHandler);            
        }	
	}
	
	@Override
	protected void onDestroy() {		
		// Unregisters a login listener that is still waiting, so it cannot call back into this
		// activity after it is destroyed.
		if (mLoginListener != null) {
			UserManager.getInstance().removeLoginStateListener(mLoginListener);
			mLoginListener = null;
		}
		super.onDestroy();		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	

	/* 处理UI事件 */
	@Override
	public void onClick(View v) {
		// Only the top-bar back button is handled.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VodInfo vodInfo = mVodVideoAdapter.getVodInfo(position);
		String url = vodInfo.src_url;		 
		if (url.contains("bt://")) {   
			showBtContent(vodInfo.file_name, url.substring(5, url.length()), url, mCurrentModuleId);
		} else {   			
			PlayerLauncher player = new PlayerLauncher(this); 
			player.launch(vodInfo, mCurrentModuleId.getId());  //传入模块ID
		}
	}
		
	// BT点播内容		
	@Override
	protected void showBtContent(String name, String infoHash, String originUrl, ModuleId fromModuleId) {
        Intent i = new Intent(this,VodBtListActivity.class);
        // The origin url is optional, while the info hash, name and source module id are always
        // added.
        if(originUrl != null)
        	 i.putExtra("ac_bt_orin_url", originUrl);
        i.putExtra("ac_bt_infohash", infoHash);
        i.putExtra("ac_bt_name", name);
        i.putExtra("ac_bt_from_ui", fromModuleId.getId());        
        startActivity(i);
    }	
	
	/**
	 * Rows map one to one onto the VodInfo list built from the check result, and the item id is
	 * simply the position.
	 */
	public class VodVideoAdapter extends BaseAdapter{
		VideoReceiveActicity activity;
		private List<VodInfo> items;
		private LayoutInflater inflater;

		public VodVideoAdapter(VideoReceiveActicity activity, List<VodInfo> items) {
			this.activity = activity;
			this.items = items;
			this.inflater = LayoutInflater.from(activity);
		}
		
		@Override
		public Object getItem(int position) {
			return getVodInfo(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	
		public VodInfo getVodInfo(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder in its tag, so findViewById runs only once per
			// row view.
			if (convertView == null) {				
				convertView = inflater.inflate(R.layout.receive_video_view_item, null);
				holder = new ViewHolder();
				
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
				holder.iconImage = (ImageView)convertView.findViewById(R.id.iv_icon);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VodInfo vodInfo = getVodInfo(position);
			holder.nameText.setText(vodInfo.file_name);
			String url = vodInfo.src_url;
			// BT rows get a fixed poster, while other rows load their icon through the activity's
			// imageLoader.
			if (url.contains("bt://")) {  //如果是BT的话按照普通的海报展示
				holder.iconImage.setImageResource(R.drawable.search_resource_btdigg_bt_poster_contain_video);
			} else {			
				activity.imageLoader.loadIcon(vodInfo, holder.iconImage);	
			}
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView nameText;
			public ImageView iconImage;
		}
	}
	
	private class ReceiveMessageHandler implements MessageCallback {  

        @Override  
        public void handleMessage(Message msg)  
        {  
        	// The dialog is hidden for every message, including codes that are not handled below.
        	ToastUtil.dismissLoading(mDialog);
            switch (msg.what)  {            	
	            case 1013:  // 地址验证结果
	            	ToastUtil.dismissLoading(mDialog);
	            	// Success needs arg1 == 0 and a result object; any other arg1 is turned into
	            	// an error text.
	            	if (msg.arg1 == 0 && msg.obj != null) {  // 成功
	                    VodPlayData.StructBatchOperateRet operateRet = (VodPlayData.StructBatchOperateRet)msg.obj;	                    
	                    List<PlayRecord> items = new ArrayList<PlayRecord>();	                    
	                    List<VodInfo> videos = new ArrayList<VodInfo>();
	                    if(operateRet.operate_res != null){
	                    	for(VodPlayData.VodAddRet ret: operateRet.operate_res.values()){
	                    		String url = ret.add_url;	                    		
	                    		PlayRecord tem = null ;
	                    		String title = ret.add_name;
	                    		if(url != null && url.contains("bt://")){
	                    			tem = BtPlayRecord.newCollectInstance(url.replace("bt://", ""),title);
	                    		}else if(url != null && url.contains("magnet")){
	                    			tem = BtPlayRecord.newCollectInstance(ToastUtil.extractBtHash(url), title);
	                    		}else {
	                    			tem = UrlPlayRecord.newCollectInstance(title, url, 
	                    					ret.gcid, ret.cid, ret.filesize);	                    			
	                    		}  
	                    		// A row is added only when a record was built, which keeps items
	                    		// and videos aligned.
	                    		if (tem != null) { 
	                    			items.add(tem);
	                    			videos.add(new VodInfo(url, title));
	                    		}
	                    	}
	                    }
	                    // The adapter is replaced even when the list is empty, so rows from an
	                    // earlier result are cleared.
	                    mVodVideoAdapter = new VodVideoAdapter(VideoReceiveActicity.this, videos);
	                    mContentList.setAdapter(mVodVideoAdapter);
	                    if (items.size() > 0) {
	                    	mDialog = new LoadingDialog(VideoReceiveActicity.this);
	                    	ToastUtil.showLoading(mDialog,
			                        getString(R.string.collecting));
	                    	// The reply to addRecords comes back through the same handler and is
	                    	// handled in the MSG_COLLECT case.
	                    	VodPlayManager.getInstance().addRecords(mHandler, items);
	                    } else {
	                    	ToastUtil.show(VideoReceiveActicity.this,
	                                "验证信息错误,收藏失败",Toast.LENGTH_SHORT);
	                    }
	                    
	                } else {  // 失败
	                	ToastUtil.show(VideoReceiveActicity.this, ToastUtil.getErrorMessage(msg.arg1), Toast.LENGTH_SHORT);
	                }
	            	
	            	break;
	            	
	            case VodPlayManager.MSG_COLLECT:
	            	ToastUtil.dismissLoading(mDialog);
	            	// arg1 from the collect reply is passed to VodErrorHandler as the result code.
	            	VodErrorHandler.handle(VideoReceiveActicity.this, VodErrorHandler.MSG_COLLECT,
	    					msg.arg1, mCurrentModuleId);  
	            	break;
            }            
        }  
    }  
	

}
