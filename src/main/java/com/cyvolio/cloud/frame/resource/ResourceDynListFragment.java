/*
 * Fragment for the dynamic tab. It shows the joined-group list and, when the list is empty, one of
 * four empty pages chosen by first-install, network and login state. The helper classes in this
 * package use its package-private fields: DynGroupListCallback sets the tip and hints from list
 * messages, the login listeners reload or set pendingRefresh, and TipAnimationListener chains the
 * tip's fade-in into hideTip. Each onResume re-evaluates the empty page, then does a first
 * refresh, a refresh after a group join, or the deferred reload. Persistent flags live in the
 * "res_group_idx_tab" preferences.
 */
package com.cyvolio.cloud.frame.resource;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.MessageCallback;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.model.protocol.group3.AdChangeListener;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;

public class ResourceDynListFragment extends BaseFragment implements View.OnClickListener,
		AdChangeListener {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * These are created once in onCreateView and registered with LoginManager on every onResume.
	 */
	private NetworkListener loginListener;
	private FlagListener logoutListener;

	private View emptyView;

	private ImageView emptyIcon;

	private TextView emptyTitle;

	private TextView emptySubtitle;

	private Button actionButton;

	/**
	 * This is false until the first onResume, which does a full refresh instead of reading the
	 * other refresh flags.
	 */
	private boolean initialized = false;

	// 动态页相关
	RelativeLayout joinTipLayout = null;

	/**
	 * These are set once in onCreateView and are package-private so the listener classes in this
	 * package can update them directly.
	 */
	ResourceDynGroupListView groupListView = null;

	TextView loginHintText = null;

	LinearLayout tipLayout;

	TextView tipText;

	// 是否正在显示提示
	boolean tipShown = false;

	// 空页面状态 -1:初始状态,0:首次安装 1:网络不可用 2:用户未登录 3:用户已登录但列表为空
	private int currentState = -1;

	// 切换至本页显示时是否需要刷新
	boolean pendingRefresh = false;

	/**
	 * This is static, so it outlives a recreated fragment. onAdChanged sets it and the onResume
	 * that acts on it clears it. It is separate from the persisted "is_joined_group" preference.
	 */
	private static boolean groupJoined = false;

	public void setTabListener(OnTabSelectListener tabListener) {
		this.tabListener = tabListener;
	}

	private OnTabSelectListener tabListener = null;

	/**
	 * DynGroupListCallback starts this animation on tipLayout. Its listener makes the tip visible
	 * at the start and calls hideTip at the end.
	 */
	Animation fadeInAnimation;

	private Animation fadeOutAnimation;

	/**
	 * Picks the empty page by the first matching check, in this order: first-install tips with no
	 * joined group (0), no network (1), logged out (2, which also disables pulling), or zero items
	 * (3). When none match, for example online, logged in and holding 5 items, neither the views
	 * nor currentState change. It needs onCreateView to have run first.
	 */
	void refreshEmptyState() {
		if (shouldShowFirstInstallTips() && !isJoinedGroup()) {
			emptyIcon.setImageResource(R.drawable.joined_group_empty);
			emptyTitle.setText(R.string.res_dyn_empty_first_title);
			emptySubtitle.setText(R.string.res_dyn_empty_first_subtitle);
			actionButton.setText(R.string.res_dyn_empty_first_action);
			currentState = 0;
			return;
		}

		if (!NetworkUtil.isNetworkConnected(mActivity)) {
			emptyIcon.setImageResource(R.drawable.network_unavaiable);
			emptyTitle.setText(R.string.res_dyn_empty_net_unavaiable_title);
			emptySubtitle.setText(R.string.res_dyn_empty_net_unavaiable_subtitle);
			actionButton.setText(R.string.res_dyn_empty_action);
			currentState = 1;
			return;
		}

		if (!LoginManager.getInstance().isLoggedIn()) {
			emptyIcon.setImageResource(R.drawable.joined_group_empty_user_signin);
			emptyTitle.setText(R.string.res_dyn_empty_no_user);
			emptySubtitle.setText(R.string.res_dyn_empty_nologin_uesr);
			actionButton.setText(R.string.res_dyn_empty_action);
			currentState = 2;
			groupListView.setMode(Mode.DISABLED);
			return;
		}

		if (groupListView.getItemCount() == 0) {
			emptyIcon.setImageResource(R.drawable.joined_group_empty);
			emptyTitle.setText(R.string.res_dyn_empty_no_group);
			emptySubtitle.setText(R.string.res_dyn_empty_no_group_subtitle);
			actionButton.setText(R.string.res_dyn_empty_first_action);
			currentState = 3;
		}
	}

	/**
	 * Uses a synchronous commit in private mode (0). This is the only place the key is written,
	 * and it is always set to true.
	 */
	static void markGroupJoined() {
		SharedPreferences.Editor editor = BrothersApplication.instance
				.getSharedPreferences("res_group_idx_tab", 0)
				.edit();
		editor.putBoolean("is_joined_group", true);
		editor.commit();
	}

	/**
	 * Reads the flag written by markGroupJoined; it is false until then.
	 */
	static boolean isJoinedGroup() {
		SharedPreferences sp = BrothersApplication.instance.getSharedPreferences(
				"res_group_idx_tab", 0);
		boolean value = sp.getBoolean("is_joined_group", false);
		return value;
	}

	/**
	 * Defaults to true, so first-install tips apply until markFirstInstallTipsShown writes false.
	 */
	static boolean shouldShowFirstInstallTips() {
		return BrothersApplication.instance
				.getSharedPreferences("res_group_idx_tab", 0)
				.getBoolean("is_show_first_install_tips", true);
	}

	/**
	 * Called when the join tip is tapped, or when the empty-page button is tapped in state 0.
	 */
	private static void markFirstInstallTipsShown() {
		SharedPreferences.Editor editor = BrothersApplication.instance
				.getSharedPreferences("res_group_idx_tab", 0)
				.edit();
		editor.putBoolean("is_show_first_install_tips", false);
		editor.commit();
	}

	/**
	 * The fade-out is started only while a tip is flagged as shown. onResume and the end of the
	 * fade-in both call this.
	 */
	void hideTip() {
		if (tipShown) {
			tipLayout.startAnimation(fadeOutAnimation);
		}
	}

	// 事件 2 时标记回到本页需要刷新
	public void onAdChanged(int eventId, long gcid) {
		// A gcid of 0 is ignored even for event 2, and other event ids leave the flag as it is.
		if (eventId == 2 && gcid != 0)
			groupJoined = true;
	}

	/**
	 * Created when the field is initialised and handed to groupListView in onCreateView.
	 */
	private MessageCallback groupListCallback = new DynGroupListCallback(
			this);

	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the group list, turns the first-install tips off for good and hides the join tip
		// at once.
		case R.id.group_branch_join:
			GroupListActivity.launch(getApplicationContext());
			markFirstInstallTipsShown();
			joinTipLayout.setVisibility(View.GONE);
			break;

		case R.id.group_branch_tip_sign_in:
			LoginManager.getInstance().login(mActivity, null, 1);
			break;

		case R.id.empty_action_btn:
			// Acts on the state chosen by the last refreshEmptyState. States 0 and 3 switch to the
			// "addGroup" tab if a tab listener is set, and 0 also turns the tips off. State 1
			// reloads the list, state 2 opens login, and -1 does nothing.
			if (currentState == 0) {
				if (tabListener != null) {
					tabListener.onTabSelect("addGroup");
				}
				markFirstInstallTipsShown();
			} else if (currentState == 1) {
				groupListView.refresh();
			} else if (currentState == 2) {
				LoginManager.getInstance().login(mActivity, null, 1);
			} else if (currentState == 3) {
				if (tabListener != null) {
					tabListener.onTabSelect("addGroup");
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are built only on the first call and reused after that, so the fields set here
		// keep their values when the view is recreated.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.res_grp_dyn_index_page, container,
					false);
			loginListener = new DynLoginStateListener(this);
			logoutListener = new DynUserLoginListener(this);

			imageLoader = ((BaseActivity) getActivity()).imageLoader;
			displayOptions = ((BaseActivity) getActivity()).options;
			joinTipLayout = (RelativeLayout) findViewById(R.id.group_branch_join);
			groupListView = (ResourceDynGroupListView) findViewById(R.id.res_dyn_refresh_list);
			loginHintText = (TextView) findViewById(R.id.group_branch_tip_sign_in);
			tipLayout = (LinearLayout) findViewById(R.id.res_dyn_message_layout);
			tipText = (TextView) findViewById(R.id.res_dyn_message_info);

			// The empty page is inflated with no parent and handed to the list as its empty view.
			// Its button shares this fragment's click handling.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.empty_action_page, null);
			emptyView = view;
			emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
			emptyTitle = (TextView) view.findViewById(R.id.empty_title);
			emptySubtitle = (TextView) view.findViewById(R.id.empty_subtitle);
			actionButton = (Button) view.findViewById(R.id.empty_action_btn);

			groupListView.setEmptyView(emptyView);
			groupListView.setImageLoader(imageLoader);
			groupListView.setDisplayOptions(displayOptions);

			joinTipLayout.setOnClickListener(this);
			loginHintText.setOnClickListener(this);
			actionButton.setOnClickListener(this);
			groupListView.setListener(groupListCallback);

			fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
			fadeInAnimation.setAnimationListener(new TipAnimationListener(this));

			fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			// A 2500 ms start offset keeps a tip readable for a while before it fades.
			fadeOutAnimation.setStartOffset(2500L);
			fadeOutAnimation.setAnimationListener(new TipHideAnimationListener(this));
		}

		// A reused root may still be attached to an earlier container, and the framework rejects
		// adding a view that already has a parent.
		ViewParent parent = mPageRoot.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}

		return mPageRoot;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listeners act on this fragment even while it is not resumed, which is why they set
		// pendingRefresh.
		LoginManager.getInstance().addNetworkListener(loginListener);
		LoginManager.getInstance().addFlagListener(logoutListener);
		AdManager.getInstance().addListener(this);

		// This runs before any refresh, so it judges emptiness by the items the list holds right
		// now.
		refreshEmptyState();
		hideTip();

		// Only one branch runs per resume, in this order. If groupJoined and pendingRefresh are
		// both set, pendingRefresh waits until the next resume.
		if (!initialized) {
			groupListView.refresh();
			initialized = true;
		} else if (groupJoined) {
			// 加入群组后刷新列表
			groupListView.setMode(Mode.PULL_FROM_START);
			groupListView.setRefreshing();
			// The static flag is cleared after the refresh starts, so a later resume does not
			// refresh again.
			groupJoined = false;
		} else if (pendingRefresh) {
			// For a deferred login change: a logged-in user gets their cached list plus a pull
			// refresh, and a logged-out state empties the adapter and redraws.
			if (LoginManager.getInstance().isLoggedIn()) {
				groupListView.showCachedList(LoginManager.getInstance().getUserId());
				groupListView.setMode(Mode.PULL_FROM_START);
				groupListView.setRefreshing(false);
			} else {
				groupListView.clearAdapter();
				groupListView.notifyChanged();
			}

			pendingRefresh = false;
		}
	}
}
