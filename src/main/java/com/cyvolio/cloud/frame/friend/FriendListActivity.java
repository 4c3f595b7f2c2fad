package com.cyvolio.cloud.frame.friend;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.device.ContactInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.friend.contacts.ContactListDbHelper;
import com.cyvolio.cloud.frame.user.UserManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.space.model.ContactEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Lists phone contacts as friends, each starting in state 0, and uploads their encoded keys.
 */
public class FriendListActivity extends BaseActivity {
	
	
	 /** 好友列表 */
    private ListView friendListView;
    
    /** 返回按钮 */
    private Button backButton;
    
    /** 标题文字 */
    private TextView titleText;
    
    private ImageView headerIcon;
    
    List<FriendItem> friends = new ArrayList<FriendItem>();
    
    FriendListAdapter friendAdapter = new FriendListAdapter(FriendListActivity.this);
	

	View.OnClickListener buttonClickListener = new BackClickListener(this);
	
	/**
	 * Linear search. Returns -1 for a null or unknown peerId. Every entry's peerId must be
	 * non-null.
	 */
	static int indexOfFriend(FriendListActivity activity, String peerId) {
		if (peerId != null) {
			int size = activity.friends.size();
			for (int i = 0; i < size; i++) {
				if (activity.friends.get(i).peerId.equals(peerId)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/** 按分享数量返回对应的提示文字，数量不大于0时返回null */
	static String getShareCountText(FriendListActivity activity, int count) {
		if (count <= 0) {
			return null;
		}
		// Buckets are below 5, below 10, below 100, below 1000, below 5000, below 10000, and
		// everything above. For example, 150 falls in the below-1000 text.
		if (count < 5) {
			return activity.getString(R.string.app_friend_share_count_1);
		}
		if (count < 10) {
			return activity.getString(R.string.app_friend_share_count_2);
		}
		if (count < 100) {
			return activity.getString(R.string.app_friend_share_count_3);
		}
		if (count < 1000) {
			return activity.getString(R.string.app_friend_share_count_4);
		}
		if (count < 5000) {
			return activity.getString(R.string.app_friend_share_count_5);
		}
		if (count < 10000) {
			return activity.getString(R.string.app_friend_share_count_6);
		}
		return activity.getString(R.string.app_friend_share_count_7);
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty set. The list is fixed-size
	 * (Arrays.asList), so add and remove throw.
	 */
	static List toList(Set set) {
		List list;
		if (set != null && set.size() > 0) {
			String[] values = new String[set.size()];
			set.toArray(values);
			list = Arrays.asList(values);
		} else {
			list = null;
		}
		return list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.app_activity_friendlist);
		friendListView = (ListView) findViewById(R.id.app_friendlist_lv);
		friendListView.setAdapter(friendAdapter);
		backButton = (Button) findViewById(R.id.app_friendlist_btn_return);
		backButton.setOnClickListener(buttonClickListener);
		titleText = (TextView) findViewById(R.id.app_text);
		titleText.setText(R.string.app_friend_notification_dialog_friend_list_title);
		headerIcon = (ImageView) findViewById(R.id.app_title);
		headerIcon.setVisibility(View.GONE);
		
		
		super.onCreate(savedInstanceState);
	}

	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}


	 /**
	  * Every key, Back included, is passed to super.onKeyDown.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		    return super.onKeyDown(keyCode, event);
	 }
	
	private int resumeCount = 0;
	 @Override
    protected void onResume() {
		 	super.onResume();
		 	// 再次回到此页面时直接关闭
		 	resumeCount++;
		 	if(resumeCount > 1){
		 		finish();
		 		return;
		 	}
	        friends.clear();
	        List<ContactInfo> contacts = FriendListHelper.getInstance().getContactList(getApplicationContext());
	        //用通讯录中数据初始化UI状态
			List<String> keys = new ArrayList<String>();
			FriendItem item = null;
			ContactInfo contact = null;
			String peerId = null;
			int contactsLength = contacts.size();
			for(int i = 0;i < contactsLength;i++){
				contact = contacts.get(i);
				// The encoded phone number is both the row's peerId and the upload key. contacts
				// must be non-null, and every phone must be non-null.
				peerId = ContactEncoder.encode(contact.phone.getBytes());
				keys.add(peerId);
				item = new FriendItem();
				item.displayName = contact.name;
				item.peerId = peerId;
				item.state = 0;
				friends.add(item);
			}
			friendAdapter.notifyDataSetChanged();
			
			if(NetworkUtil.isNetworkConnected(getApplicationContext())){
				FriendListHelper.getInstance().postContactList(getApplicationContext(), keys, new ContactStatusCallback(FriendListActivity.this),true);
			}else{
				// Offline, only the post-again flag is set, so the upload can be retried later.
				FriendListHelper.getInstance().saveNeedPostContactListAgain(getApplicationContext());
			}
			// Opening this screen turns the friend switch on and stores state true for this user,
			// so FriendFragment.onResume can later take its cached-state path.
			FriendListHelper.getInstance().saveFriendSwitch(getApplicationContext(), true);
			FriendListHelper.getInstance().saveFriendState(true,getApplicationContext(), "" + LoginManager.getInstance().getUserId());
			UserManager.getInstance().setUserState("" + LoginManager.getInstance().getUserId(), 1);
			String userId = "" + LoginManager.getInstance().getUserId();
			long currTime = System.currentTimeMillis();
			ContactListDbHelper.getInstance(FriendListActivity.this).saveContactOffUp(userId, currTime);
	    }
	
	 
	
}
