/*
 * Shows a list of videos shared in a message passed in through the fragment arguments. initData
 * validates the arguments, checks whether the share has expired, and then shows either the info
 * panel or the list. Tapping a row checks the network and the login, then opens an info-hash task
 * in VodplayBtFragment or plays a URL video after UnicomControll's check. The row's collect action
 * adds a favorite and reports the result through favoriteListener, which is attached per request
 * and detached after the result or on destroy.
 */
package com.cyvolio.cloud.wxapi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.mine.vodplay.VodplayBtFragment;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SharedVideoFragment extends BaseFragment {
    ImageView infoImage;
	
    TextView infoText;
	
    ActionSlideExpandableListView videoListView;
	
    View infoPanel;
	/** 分享对应的标题，摘要等信息 */
    private String shareTitle;
    private String shareDescription;
    /** 分享的视频列表 */
    private WXShareVideoList shareVideoList;
    
    private FavoriteManager favoriteManager;
	
	
	private MultiChoiceHolderViewAdapter listAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favoriteManager = FavoriteManager.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.share_show_video_list);
	}
	
	@Override
	public void initViewProperty() {
		setTitle(R.string.shared_show_video_title);
		listAdapter = new MultiChoiceHolderViewAdapter(getActivity());
		// Rows are built as ShareVideoHView, whose bindData puts each video on the collect view's
		// tag.
		listAdapter.setHolderViewClass(ShareVideoHView.class);
		videoListView.setAdapter(listAdapter);
		videoListView.setOnItemClickListener(itemClickListener);
		// Only clicks on operate_collection reach this listener, as the trailing argument
		// registers just that ID.
		videoListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			
			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// The tag set in ShareVideoHView.bindData; a null tag or a video without a URL
				// skips the action.
				WXShareVideo wxVideo = (WXShareVideo)clickedView.getTag();
				
				switch (clickedView.getId()) {
					case R.id.operate_collection:
						if (wxVideo != null && wxVideo.url != null) {
							// Attached before the request so onAddResult can report it; it
							// detaches itself there, and onDestroy also removes it.
							favoriteManager.addListener(favoriteListener);
							
							boolean isSucess = false;
							// ETT_LAN items are favorited by info hash and name; all others by
							// URL, cid, gcid and size.
							if(wxVideo.task_type == TaskInfo.ETT_LAN){
								isSucess = FavoriteManager.getInstance().addBtFavorite(wxVideo.info_hash, wxVideo.file_name);
							}else{
								isSucess = FavoriteManager.getInstance().addUrlFavoriteWithSize(wxVideo.file_name, wxVideo.url, 
										wxVideo.cid, wxVideo.gcid, wxVideo.file_size);
							}
							
							// A true return collapses the expanded row; a false return shows an
							// in-progress toast while favoriteListener waits for the result.
							if(isSucess){
								videoListView.collapse();
							}else{
								showToast("正在收藏中...");
							}
						}
						break;
				}
				
			}
		}, R.id.operate_collection);
	}
	
	

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			getActivity().finish();
		} else {
			shareTitle = bundle.getString("showmsg_title");
			shareDescription = bundle.getString("showmsg_description");
			shareVideoList = (WXShareVideoList) bundle.getParcelable("showmsg_extinfo");
			// All three arguments are required; any missing one closes the activity instead of
			// showing an empty screen.
			if (shareTitle == null || shareDescription == null || shareVideoList == null) {
				getActivity().finish();
				return;
			}
			// Both values are in milliseconds: created at 1,000,000 with the default one-hour
			// timeout gives 4,600,000, and any current time at or past that shows the expired
			// panel.
			long timeOut = shareVideoList.timeout + shareVideoList.wx_msg_created_time;
			if (timeOut <=System.currentTimeMillis()) {
				// Shows the expiry moment as month, day, hour and minute in the device's time
				// zone.
				final SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINESE);
				final String date = formatter.format(new Date(timeOut));
				infoImage.setImageResource(R.drawable.shared_show_video_info_deleted);
				showInfoPanel("该分享已于" + date + "自动销毁\n跪求别人再分享一次吧");
			} else if (shareVideoList.video_list.size() == 0) {
				infoImage.setImageResource(R.drawable.img_channel_renovate_lose);
				showInfoPanel("分享的结果为空");
			} else {
				// The panel and the list are shown alternately, so exactly one of them is visible
				// afterwards.
				infoPanel.setVisibility(View.GONE);
				videoListView.setVisibility(View.VISIBLE);
				listAdapter.setData(shareVideoList.video_list);
				listAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers the case where the page closes before onAddResult arrives.
		favoriteManager.removeListener(favoriteListener);
	}

	private void showInfoPanel(String info) {
        videoListView.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        infoText.setText(info);
    }
	
	private AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final WXShareVideo shareVideo = (WXShareVideo)listAdapter.getItemPo(position);
			// Short-circuits: with no network only the network toast shows, and the login check,
			// which may open the login page, is skipped.
			if (checkNetwork() && checkLogin()) {
				// An ETT_LAN item opens VodplayBtFragment with its title and info hash; the key
				// names must match what that fragment reads.
				if(shareVideo.task_type == TaskInfo.ETT_LAN){
					Bundle bundle = new Bundle();
	    			bundle.putString("title", shareVideo.file_name);
	    			bundle.putString("infoHash", shareVideo.info_hash);
	    			bundle.putInt("from", 9);
	    			SharedFragmentActivity.startFragmentActivity(SharedVideoFragment.this.getActivity(), VodplayBtFragment.class, bundle);
				}else{
					// Playback starts only when the user confirms the UnicomControll check;
					// cancelling does nothing.
					UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {
						@Override
						public void onConfirm() {
							PlayerLauncherHelper.playWxShareVideo(getActivity(), shareVideo);
						}
						@Override
						public void onCancel() {
						}
					});
				}
			}
		}
	};
	
	private boolean checkNetwork() {
        if (!NetUtil.getHasNet()) {
        	showToast(getString(R.string.net_connect_error));
            return false;
        }
        
        return true;
    }
	
	private boolean checkLogin(){
		// A null user means not logged in: a toast is shown and the login page is opened, and the
		// click goes no further.
		if (UserManager.getInstance().getUser() == null) {
			showToast(getString(R.string.login_notice_not_login));
			SharedFragmentActivity.startFragmentActivity(getActivity(), LoginFragment.class, null);
			return false;
		}
		return true;
	}
	
private FavoriteManager.FavoriteListener favoriteListener = new FavoriteManager.FavoriteListener() {
		
		@Override
		public void onPageResult(ResultPo result) {
			
		}
		
		@Override
		public void onDeleteResult(ResultPo result) {
			
		}
		
		@Override
		public void onClearResult(ResultPo result) {
			
		}
		
		@Override
		public void onAddResult(ResultPo result) {
			// Shows a success toast, or the result's own info text on failure, then detaches so
			// only one result per request is reported.
			if (result.isSuccess()) {
				showToast("收藏成功");
			}else{
				showToast(result.info);
			}
			favoriteManager.removeListener(favoriteListener);
		}
	};

}
