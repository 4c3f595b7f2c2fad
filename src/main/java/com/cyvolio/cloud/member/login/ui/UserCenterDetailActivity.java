/*
 * Shows one of three user-center lists (favorites, activities or subscriptions), chosen by the
 * "detail_type" intent extra, in a ListView with a single adapter and an empty-state view.
 * onCreate fills the matching list from the items LoginNetManager already holds and, when online,
 * asks it for fresh data. dataObserver is registered with LoginNetManager in onCreate and removed
 * in onDestroy. The static helpers take the activity as their first argument, read or edit its
 * lists, report a stat, open a browser page or call LoginNetManager, and call refreshAdapter so
 * the list redraws.
 */
package com.cyvolio.cloud.member.login.ui;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.ActivityItem;
import com.cyvolio.cloud.model.CinemaItem;
import com.cyvolio.cloud.model.MainListItem;
import com.cyvolio.cloud.model.PayItem;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.web.BrowserFrom;
import com.cyvolio.cloud.web.BrowserUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCenterDetailActivity extends com.cyvolio.cloud.app.BaseActivity {
	
	private ListItemViews titleBar = null;
	
	/**
	 * Created in onCreate only for types 1 to 3, before initEmptyView attaches it to the ListView.
	 */
	private UserCenterListAdapter listAdapter = null;
	private android.widget.BaseAdapter gridAdapter = null;
	private ViewStub               emptyViewStub = null;
	private ViewStub               secondaryStub = null;
	private ListView               listView = null;
	private GridView               gridView = null;
	
	/**
	 * onCreate allocates only the list that matches detailType and leaves the other three null, so
	 * each list helper may only be used while its own type is shown.
	 */
	ArrayList<MainListItem> 	   mainListItems = null;
	ArrayList<PayItem> 			   favoriteItems = null;
	ArrayList<ActivityItem>        historyItems = null;
	ArrayList<CinemaItem>          subscriptionItems = null;
	
	private View.OnClickListener clickListener = null;
	
	int detailType = 0; // 1 favorites, 2 activities, 3 subscriptions
	
	/**
	 * Kept in a field so that onDestroy can remove the same observer instance that onCreate
	 * registered.
	 */
	private final MessageListener dataListener = new UserCenterMessageHandler(this);
	final WeakListenerHandler dataObserver = new WeakListenerHandler(dataListener);
	
	@Override
	public void onBackPressed() {
    	// Closes the screen directly instead of going through the default back handling.
    	finish();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, UserCenterDetailActivity.class);
		// NEW_TASK lets a Context that is not an Activity start this screen; this entry point
		// always opens type 2, the activity list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("detail_type", 2);
		context.startActivity(intent);
	}
	
	static String handleFavoriteRemoved(UserCenterDetailActivity activity, String url) {
		return activity.removeFavorite(url);
	}
	
	// Removes the favorite with the given url and returns its title, or the url if none matches
	private String removeFavorite(String url){
		if( url != null ) {
			List<PayItem> dataList = favoriteItems;
			final int size = dataList.size();
			// Breaks right after removing, so the loop never reads past the shortened list, and
			// only the first match is removed. With favorites [a, b] and b's url, index 1 is
			// removed and b's name is returned.
			for(int i = 0; i < size; ++i)  {
				PayItem item = dataList.get(i);
				if(url.equals(item.url)) {
					dataList.remove(i);
					url = item.name;
					refreshAdapter();
					break;
				}
			}
		}
		return url;
	}
	
	final void refreshAdapter()
	{
		// Prefers listAdapter; gridAdapter is notified only when no list adapter exists.
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
		else if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
	}
	
	static void deleteSubscription(UserCenterDetailActivity activity, CinemaItem item) {
		// The stat is sent before the connection check, so it is reported even when the delete is
		// refused offline.
		StatReporter.reportSubscriptionDelete(item.id, "notbook", "user_center", item.hasUpdate ? "true" : "false");
		if (NetworkUtil.isNetworkConnected(activity)) {
			LoginNetManager.getInstance().deleteTeleplay(item.id);
			// The server delete is only requested; this method leaves the list unchanged and only
			// notifies the adapter.
			activity.refreshAdapter();
		} else {
			Context appContext = activity.getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			// Offline, the user gets a toast and nothing is deleted.
			ToastUtil.showToast(appContext, activity.getString(R.string.task_detail_network_unavailable));
		}
	}
	
	static void deleteActivity(UserCenterDetailActivity activity, ActivityItem item) {
		StatReporter.reportActivityDelete(item.id, "notbook", "user_center");
		if (NetworkUtil.isNetworkConnected(activity)) {
			LoginNetManager.getInstance().deleteCinema(item.id);
			activity.refreshAdapter();
		} else {
			Context appContext = activity.getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			ToastUtil.showToast(appContext, activity.getString(R.string.task_detail_network_unavailable));
		}
	}
	
	static void deleteFavorite(UserCenterDetailActivity activity, PayItem item) {
		StatReporter.reportFavoriteAction(8005, item.url, item.getStatType());
		// A type-0 favorite is removed from LoginNetManager and from the shown list at once, with
		// no connection check.
		if (item.type == 0) {
			// stored locally only, removed without the network
			LoginNetManager.getInstance().removeItem(item.url);
			activity.removeFavorite(item.url);
		} else if (NetworkUtil.isNetworkConnected(activity)) {
			// Other favorites are sent through LoginNetManager only when online, and the shown
			// list is not edited here.
			LoginNetManager.getInstance().addChannel(item.url);
			activity.refreshAdapter();
		} else {
			Context appContext = activity.getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			ToastUtil.showToast(appContext, activity.getString(R.string.task_detail_network_unavailable));
		}
	}
	
	// Replaces the shown list when the loaded data belongs to the current detail type
	static void onListLoaded(UserCenterDetailActivity activity, Object data, int type) {
		// Data that is null or meant for another detail type is dropped, so a late result for
		// another list cannot overwrite the one on screen.
		if (data != null && type == activity.detailType) {
			if (1 == activity.detailType) {
				if (data != null) {
					try {
						// The cast checks only that data is a List; element types are not checked
						// here.
						List list = (List) data;
						// Clearing first makes the list match the loaded data exactly, so an empty
						// result empties the screen.
						activity.favoriteItems.clear();
						if (!list.isEmpty()) {
							activity.favoriteItems.addAll(list);
						}
						activity.refreshAdapter();
					} catch (ClassCastException e) {
						// data of an unexpected type is ignored
					}
				}
			} else if (2 == activity.detailType) {
				if (data != null) {
					try {
						List list = (List) data;
						activity.historyItems.clear();
						if (!list.isEmpty()) {
							activity.historyItems.addAll(list);
						}
						activity.refreshAdapter();
					} catch (ClassCastException e) {
						// data of an unexpected type is ignored
					}
				}
			} else if (3 == activity.detailType && data != null) {
				try {
					List list = (List) data;
					activity.subscriptionItems.clear();
					if (!list.isEmpty()) {
						activity.subscriptionItems.addAll(list);
					}
					activity.refreshAdapter();
				} catch (ClassCastException e) {
					// data of an unexpected type is ignored
				}
			}
		}
	}
	
	// Returns the title of the favorite with the given url, or the url if none matches
	static String findFavoriteTitle(UserCenterDetailActivity activity, String url) {
		if (url != null) {
			List<PayItem> dataList = activity.favoriteItems;
			int size = dataList.size();
			// Read-only lookup: unlike removeFavorite it never changes the list or the adapter.
			for (int i = 0; i < size; i++) {
				PayItem item = dataList.get(i);
				if (url.equals(item.url)) {
					url = item.name;
					return url;
				}
			}
			return url;
		}
		return url;
	}
	
	static void openSubscription(UserCenterDetailActivity activity, CinemaItem item) {
		if (item != null && item.url != null) {
			StatReporter.reportSubscriptionClick(item.id, "user_center");
			BrowserUtil.getInstance();
			// Opens the subscription's url with the item's own name as the page title.
			BrowserUtil.openTitledPage(activity, item.url, item.name);
		}
	}
	
	static void openActivity(UserCenterDetailActivity activity, ActivityItem item) {
		if (item != null && !TextUtils.isEmpty(item.detail)) {
			// The suffix is appended with "&", so detail is expected to already hold a query
			// string: "page?id=7" becomes "page?id=7&collect=1".
			String url = item.detail + "&collect=1";
			String title = activity.getString(R.string.user_center_activity_title);
			BrowserUtil.getInstance();
			// Uses the application context, and the stat is reported only after the page is
			// opened.
			BrowserUtil.openTitledPage(activity.getApplicationContext(), url, title);
			StatReporter.reportActivityClick(item.id, "user_center");
		}
	}
	
	static void openFavorite(UserCenterDetailActivity activity, PayItem item) {
		if (item != null && item.url != null) {
			// Reports action code 8004 here, while deleteFavorite reports 8005.
			StatReporter.reportFavoriteAction(8004, item.url, item.getStatType());
			BrowserUtil.getInstance();
			BrowserUtil.openUrl(activity, item.url, true, BrowserFrom.unknow);
		}
	}
	
	// Removes the activity with the given id and returns its title, or the id if none matches
	static String handleActivityRemoved(UserCenterDetailActivity activity, String id) {
		if (id != null) {
			List<ActivityItem> dataList = activity.historyItems;
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				ActivityItem item = dataList.get(i);
				if (id.equals(item.id)) {
					// Returns right after removing, so the loop never reads past the shortened
					// list.
					dataList.remove(i);
					id = item.name;
					activity.refreshAdapter();
					return id;
				}
			}
			return id;
		}
		return id;
	}
	
	// Returns the title of the activity with the given id, or the id if none matches
	static String findActivityTitle(UserCenterDetailActivity activity, String id) {
		if (id != null) {
			List<ActivityItem> dataList = activity.historyItems;
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				ActivityItem item = dataList.get(i);
				// Read-only lookup; the list and adapter are left untouched.
				if (id.equals(item.id)) {
					id = item.name;
					return id;
				}
			}
			return id;
		}
		return id;
	}
	
	// Removes the subscription with the given id and returns its title, or the id if none matches
	static String handleSubscriptionRemoved(UserCenterDetailActivity activity, String id) {
		if (id != null) {
			List<CinemaItem> dataList = activity.subscriptionItems;
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				CinemaItem item = dataList.get(i);
				if (id.equals(item.id)) {
					// Removes only the first subscription with this id, then refreshes the adapter
					// before returning its name.
					dataList.remove(i);
					id = item.name;
					activity.refreshAdapter();
					return id;
				}
			}
			return id;
		}
		return id;
	}
	
	static void onEmptyViewClicked(UserCenterDetailActivity activity) {
		// Type 1 opens a fixed page, type 2 closes the screen and type 3 opens
		// ChannelFilterActivity; other types do nothing.
		if (1 == activity.detailType) {
			BrowserUtil.getInstance();
			BrowserUtil.openUrl(activity, "http://m.portal.example/v2/site/site_index_3.4.html", true,
					BrowserFrom.unknow);
		} else if (2 == activity.detailType) {
			activity.finish();
		} else if (3 == activity.detailType) {
			ChannelFilterActivity.start(activity, 2);
		}
	}
	
	/**
	 * Needs setContentView, clickListener and listAdapter to be in place first, and may run only
	 * once per activity, because a ViewStub can be inflated just once.
	 */
	private void initEmptyView() {
		emptyViewStub = (ViewStub) findViewById(R.id.ll_stub);
        // The inflated layout supplies both the ListView and the empty view that it shows while
        // the adapter has no items.
        View getItemView = emptyViewStub.inflate();
        listView = (ListView) getItemView.findViewById(R.id.list_history);
        View emptyView = getItemView.findViewById(R.id.user_center_detail_list_empty);
        int titleColor = getResources().getColor(R.color.discovery_list_title);
        int contentColor = getResources().getColor(R.color.discovery_list_content);
        emptyView.setBackgroundResource(R.drawable.layout_drag_hint_bg);
        ImageView emptyImage = (ImageView)emptyView.findViewById(R.id.empty_info_image);
        emptyImage.setImageResource(R.drawable.empty_info_history);
        

        SpannableString emptyHint = null;
        int emptyInfo = 0;

        if (detailType == 0) {
            emptyHint = new SpannableString(getString(R.string.layout_empty_hint_favorite_list));
            // Span offsets are character indexes, end exclusive: (2, 5) colors characters 2, 3 and
            // 4 of the hint. setSpan throws if the string is shorter than the end offset.
            emptyHint.setSpan(new ForegroundColorSpan(0xFF65AADA), 2, 5, 
            		Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyInfo = R.string.layout_empty_info_favorite_list;
        } else if (1 == detailType) {
            emptyHint = new SpannableString(getString(R.string.layout_empty_hint_favorite_list));
            emptyHint.setSpan(new ForegroundColorSpan(0xFF65AADA), 2, 5, 
            		Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyInfo = R.string.layout_empty_info_favorite_list;
        } else if (2 == detailType) {
            emptyHint = new SpannableString(getString(R.string.layout_empty_hint_activites));
            emptyHint.setSpan(new ForegroundColorSpan(0xFF65AADA), 2, 6, 
            		Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyInfo = R.string.layout_empty_info_activites;
        } else if (3 == detailType) {
            emptyHint = new SpannableString(getString(R.string.layout_empty_hint_subscription));
            // The subscription hint is colored from its first character, through index 5.
            emptyHint.setSpan(new ForegroundColorSpan(0xFF65AADA), 0, 6, 
            		Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyInfo = R.string.layout_empty_info_subscription;
        }
        
        TextView emptyViewHint = (TextView) emptyView.findViewById(R.id.empty_info_hint);
        emptyViewHint.setTextColor(contentColor);
        emptyViewHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyViewHint.setText(emptyHint);

        // Type 0 shows only the title; the colored hint is hidden.
        if (detailType == 0)
            emptyViewHint.setVisibility(View.GONE);
        else
            emptyViewHint.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)emptyViewHint.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(this, 3.0F);
        emptyViewHint.setLayoutParams(params);


        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.empty_info_title);
        emptyTitle.setText(emptyInfo);
        emptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTitle.setTextColor(titleColor);

        // The whole empty view is clickable and uses the same listener as the back button.
        emptyView.setOnClickListener(clickListener);

        listView.setAdapter(listAdapter);
        // The ListView switches to emptyView by itself whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Started before the handler is registered and before any request or cached-item read
		// below.
		LoginNetManager.getInstance().start();
		
		Intent intent = getIntent();
		// A missing extra gives 0, which gets a title below but no list or empty view.
		detailType = intent.getIntExtra("detail_type", 0);
		clickListener = new UserCenterClickListener(this);
        
        LoginNetManager.getInstance().addHandler(dataObserver);

        if (1 == detailType) {
            listAdapter =  new UserCenterListAdapter(this, this);
            favoriteItems = new ArrayList<PayItem>();
            final List<PayItem> items = LoginNetManager.getInstance().getPayItems();
            if(items != null)
            	favoriteItems.addAll(items);
            if( NetworkUtil.isNetworkConnected(this) ) {
                // Favorites ask the server only when online and nothing is cached. Activities and
                // subscriptions ask whenever online, then read the cache.
                if(items == null || items.size() == 0) { // no local data, get remote for display
                	LoginNetManager.getInstance().requestSites();
                }
	        }            
        } else if (2 == detailType) {
            listAdapter = new UserCenterListAdapter(this, this);
            historyItems = new ArrayList<ActivityItem>();
            if (NetworkUtil.isNetworkConnected(this)) {
    			LoginNetManager.getInstance().requestPersonalCinemas();
			}
            final List<ActivityItem> items = LoginNetManager.getInstance().getActivityItems();
            if(items != null)
            	historyItems.addAll(items);
        } else if (3 == detailType) {
            listAdapter = new UserCenterListAdapter(this, this);
            subscriptionItems = new ArrayList<CinemaItem>();
            if(NetworkUtil.isNetworkConnected(this))
            	LoginNetManager.getInstance().requestTeleplays();
            final List<CinemaItem> items = LoginNetManager.getInstance().getCinemaItems();
            if(items != null)
            	subscriptionItems.addAll(items);
        }
        
		
		// Must come before ListItemViews and initEmptyView, which look up views in this layout.
		setContentView(R.layout.userdetail);
		titleBar = new ListItemViews(this);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backButton.setOnClickListener(clickListener);
		titleBar.subtitleText.setVisibility(View.INVISIBLE);
		TextView mTitle = titleBar.titleText;
        // The history title is the default, so any unknown type still gets a title.
        int titleStringId = R.string.layout_history_title;
        if (detailType == 0)
        	titleStringId = R.string.layout_history_title;
        else if (1 == detailType)
        	titleStringId = R.string.listitem_collection;
        else if (2 == detailType)
        	titleStringId = R.string.listitem_activity;
        else if (3 == detailType)
        	titleStringId = R.string.listitem_subscription;
        mTitle.setText(titleStringId);

        // Only types 1 to 3 get a list and an empty view; for any other type, listView stays null.
        if (1 == detailType)
            initEmptyView();
        else if (2 == detailType)
            initEmptyView();
        else if (3 == detailType)
            initEmptyView();
	
}
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so no loaded data reaches the activity while it is being
		// torn down.
		LoginNetManager.getInstance().removeHandler(dataObserver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reloads subscriptions on each resume, for example after returning from
		// ChannelFilterActivity, which the empty view opens for type 3.
		if( 3 == detailType && NetworkUtil.isNetworkConnected(this)) {
			LoginNetManager.getInstance().requestTeleplays();
		}
		super.onResume();
	}
	
}
