/*
 * Shows the list of users the current account follows, loading it page by page through
 * FriendService and drawing each Friend with FriendListAdapter. initView wires pull-to-refresh,
 * row clicks and bottom-of-list paging, then shows the loading layout and asks for the first page
 * with timeline 0. Every reply arrives as MSG_FRIEND_LIST on mHandler. The handler stores the
 * paging fields, clears the adapter when requestTL is 0, appends the page and switches among the
 * list, empty and error layouts. Paging depends on that order, because the next request sends the
 * lastTL saved from the previous reply.
 */
package com.cyvolio.cloud.action.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.action.resource.UserOrFriendActivity;
import com.cyvolio.cloud.image.DisplayOptions;
import com.cyvolio.cloud.image.RoundBitmapDisplayer;
import com.cyvolio.cloud.model.Friend;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.ui.adapter.BaseListAdapter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.MyListView;

import java.util.ArrayList;

// 我关注的列表界面
public class AttentionListActivity extends BaseActivity implements View.OnClickListener {
	View emptyLayout, loadingLayout;
	private ImageView tipImage;
	private TextView tipText;
	MyListView listView;
	TextView titleText;
	/**
	 * totalSize is the server's count of followed users; it sets the title and decides whether
	 * more pages remain.
	 */
	int totalSize, currentSize;
	/**
	 * requestTL is the timeline the reply answered, where 0 marks a fresh first page; lastTL is
	 * sent as the timeline of the next page request.
	 */
	long requestTL, lastTL;
	final static int ACTIVITY_RESULT_CODE = 100;
	Logger log = new Logger(AttentionListActivity.class);
	private DisplayOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_layout);
		initView();
		// One round placeholder covers loading, an empty URL and a failure, and avatars are cached
		// in memory and on disk; FriendListAdapter.getView uses these options.
		options = new DisplayOptions.Builder(this)
				.showImageOnLoading(R.drawable.user_round_head_image)
				.showImageForEmptyUrl(R.drawable.user_round_head_image)
				.showImageOnFail(R.drawable.user_round_head_image).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapDisplayer(new RoundBitmapDisplayer()).build();
	}

	@Override
	protected void onRestart() {
		// The flag is shared with UserOrFriendActivity. If a follow changed there, the list
		// reloads from the first page on return, and the flag is cleared so later restarts don't
		// reload again.
		if (UserOrFriendActivity.isAttentionChanged ) {
			listView.startRefresh();
			UserOrFriendActivity.isAttentionChanged = false;
		}
		super.onRestart();
	}

	private void initView() {
		emptyLayout = findViewById(R.id.attention_empty_layout);
	  tipImage = (ImageView) findViewById(R.id.attention_info_image);
		tipText = (TextView) findViewById(R.id.attention_empty_tip_textview);
		loadingLayout = findViewById(R.id.attention_loading_list);
		titleText = (TextView) findViewById(R.id.attention_title);
		findViewById(R.id.attention_back).setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.attention_listview);
		listView.setRefreshable(true);
		listView.setDivider(null);
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network no request is sent, so the refresh header has to be closed
				// here; otherwise the reply handler closes it.
				if (!ToastUtil.isNetworkAvailable()) {
					ToastUtil.showToast(XlShareApplication.instance, "无网络连接，请检查网络后重试", Toast.LENGTH_LONG);
					refreshCompliteDely();
					return;
				}
				// Timeline 0 asks for the first page, so the handler clears the old rows before
				// adding the new ones.
				FriendService.requestFriendList(mHandler, 0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (netWorkFilter()) {
					Intent intent = new Intent();
					// List positions count header rows as well; subtracting them gives the adapter
					// index, and a click on a header gives a negative index and is ignored.
					position -= listView.getHeaderViewsCount();
					if (position >= 0) {
						intent.setClass(AttentionListActivity.this, UserOrFriendActivity.class);
						intent.putExtra("userInfo", ((Friend) userInfoAdapter.getItem(position)).toUserInfo());
						intent.putExtra("is_friend", 1);
						startActivity(intent);
					}
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// onScroll sets this to false while every item fits on screen, so stopping at the last
			// row of a short list does not start a page load.
			boolean canLoadMore = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					final int count = view.getCount();
					// Paging starts only when scrolling stops at the last row. The footer state
					// blocks a second request while one is REFRESHING or when no pages remain.
					if (view.getLastVisiblePosition() == (count - 1)) {
						if (!canLoadMore) {
							return;
						}
						// 滚到底部时加载下一页
						if (listView.footviewState == MyListView.FooterState.VISIBLE) {
							listView.setFootviewState(MyListView.FooterState.REFRESHING);
							FriendService.requestFriendList(mHandler, lastTL);
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				canLoadMore = (visibleItemCount != totalItemCount) ? true : false;
			}
		});
		userInfoAdapter = new FriendListAdapter();
		listView.setAdapter(userInfoAdapter);
		// 显示loading布局
		showLoading();
		FriendService.requestFriendList(mHandler, 0); // 获取关注列表
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention_back:
			finish();
			break;
		}
	}
	void refreshCompliteDely() {
		// Closes the refresh header 100 ms later through mHandler's queue, not inside the same
		// onRefresh call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 100);
	}
	@Override
	public boolean netWorkFilter() {
		boolean isNotConnState = true;
		if (!ToastUtil.isNetworkAvailable()) {
			ToastUtil.showToast(this,
					getString(R.string.has_no_using_network), 1);
			isNotConnState = false;
		}
		return isNotConnState;
	}

	private void showEmpty() {
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.INVISIBLE);
		}
		tipImage.setImageResource(R.drawable.vod_list_empty_bkg);
		tipText.setText("您还没有关注过任何人～");
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void showError() {
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.INVISIBLE);
		}
		tipImage.setImageResource(R.drawable.img_channel_renovate_lose);
		tipText.setText("对不起！获取列表出错，请稍后重试...");
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		if (emptyLayout.getVisibility() == View.VISIBLE) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.INVISIBLE);
		}
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Created on the UI thread while the activity is constructed, so it exists before initView
	 * sends the first request, and replies update views on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FriendService.MSG_FRIEND_LIST: { // 关注列表请求返回
				Bundle bundle = msg.getData();
				log.debug("rtn_code = " + msg.arg1);
				int rtn_code = bundle.getInt("rtn_code");
				// Success needs both the result in arg1 and the server rtn_code to be 0.
				if (msg.arg1 == 0 && rtn_code == 0) {
					totalSize = bundle.getInt("total_size");
					if (totalSize != 0) {
						currentSize = bundle.getInt("current_size");
						requestTL = bundle.getLong("request_time_line");
						lastTL = bundle.getLong("last_time_line");
						ArrayList<Friend> list = bundle
								.getParcelableArrayList("friendlist");
						
						if (requestTL == 0) { // 清空原来的列表
							userInfoAdapter.setItems(null);
						}
                       
						if (list != null) {
							userInfoAdapter.addItems(list);
						}
						titleText.setText("已关注（" + totalSize + "）");
						// Example: totalSize 25 with 20 rows loaded shows the footer, and
						// scrolling to the bottom asks for the rest with lastTL. That reply has a
						// nonzero requestTL, so it is appended, and at 25 rows the footer is
						// hidden.
						if (userInfoAdapter.getCount() < totalSize) {
							listView.setFootviewState(MyListView.FooterState.VISIBLE);
						} else {
							listView.setFootviewState(MyListView.FooterState.INVISIBLE);
						}
						userInfoAdapter.notifyDataSetChanged();
						showList();
					} else {
						showEmpty();
						titleText.setText("已关注（" + "0" + "）");
					}
				} else {
					// If rows are already shown, a failure keeps them and only shows a toast; with
					// nothing loaded, the error layout replaces the list.
					if (userInfoAdapter.getCount() <= 0) {
						showError();
					} else {
						ToastUtil.showToast(AttentionListActivity.this,
								"获取列表出错，请稍后重试！", 1);
					}
				}
				// Runs after success and failure alike, so a pull-to-refresh is closed after every
				// reply.
				listView.onRefreshComplete();
				
				StatsReporter.getInstance().reportListResult(Integer.valueOf(rtn_code), userInfoAdapter.getCount());
			}
				break;
			}
		}
	};
	private FriendListAdapter userInfoAdapter;

	class FriendListAdapter extends BaseListAdapter<Friend> {
		class ViewHolder {
			ImageView headImage;
			TextView nickName;
			TextView shareCount;
			TextView likeCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its child views cached in a ViewHolder tag only once; recycled
			// rows read the holder back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AttentionListActivity.this).inflate(
						R.layout.shake_results_item, null);
				holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
				holder.nickName = (TextView) convertView.findViewById(R.id.nickNameText);
				holder.shareCount = (TextView) convertView.findViewById(R.id.shareCountText);
				holder.likeCount = (TextView) convertView.findViewById(R.id.likeCountText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Friend mMemberInfo = (Friend) getItem(position);
			if (mMemberInfo != null) {
				holder.nickName.setText(mMemberInfo.nickName);
				holder.shareCount.setText(mMemberInfo.shareCount + "个分享");
				String time = formatUpdateTime(mMemberInfo.updateTime);
				holder.likeCount.setText(time+"更新");
				imageLoader.displayImage(mMemberInfo.headUrl, holder.headImage, options);
			}

			return convertView;
		}

		private String formatUpdateTime(long updateTime) {
			return ToastUtil.formatTime(updateTime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
