/*
 * Builds the page once and keeps it in mPageRoot, so a later onCreateView reuses the views and
 * only re-registers the login and logout listeners, which onDestroyView removes. Tab changes go
 * through the handler as MSG_SELECT_TAB messages. onTabSelected then sets which of the feed, the
 * banner and the squares is visible, and -1 reapplies the current tab and refreshes. refreshData
 * reloads the group list and asks FriendResources for page 0 of friends' picks, forwarding the
 * answer to recommendListener. markPendingRefresh records a refresh that onResume performs after
 * showing the cached feed.
 */
package com.cyvolio.cloud.frame.trend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.frame.square.ui.SquareView;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.model.protocol.friendresource.FriendInfo;
import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceCallback;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The trend page: what friends download (the resource feed, with a banner of friends' picks over
 * it) and the squares of sites, one at a time under two tabs. The title bar opens sites, search,
 * the download list and the QR scanner; login and logout refresh the feed.
 */
public class TrendFragment extends BaseFragment {
    /**
     * The message's what field; arg1 carries the tab index.
     */
    static final int MSG_SELECT_TAB = 1000;
    static final int TAB_FEED = 0;
    static final int TAB_SQUARE = 1;

    CommonSearchStyleTitleBar titleBar;
    ResourceDynGroupListView groupListView;
    SquareView squareView;
    TextView loginTextView;
    View animatedBanner;
    private LinearLayout bannerItems;
    private TextView[] tabViews;
    /**
     * Holds TAB_FEED or TAB_SQUARE and starts on the feed.
     */
    private int currentTab = TAB_FEED;
    private boolean pendingRefresh;

    private final NetworkListener loginListener = new LoginStateListener(this);
    private final FlagListener logoutListener = new LogoutListener(this);
    private final ResourceListener recommendListener = new TrendDataCallback(this);
    private final MessageListener messageListener = new TrendMessageHandler(this);
    /**
     * Messages from selectTab reach messageListener through this handler, and onDestroyView drops
     * the pending ones.
     */
    final WeakListenerHandler handler = new WeakListenerHandler(messageListener);

    /** The banner's item when the service had no picks: an invitation to find friends. */
    static List<FriendInfo> createSampleItems() {
        List<FriendInfo> items = new ArrayList<FriendInfo>();
        FriendInfo invite = new FriendInfo();
        // An empty name makes showFriendRecommend show the find-friends string in place of a name.
        invite.name = "";
        invite.source = "";
        invite.detailUrl = "";
        items.add(invite);
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built only on the first call. Later calls return the existing root with
        // its contents and listeners kept.
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.trend_fragment, container, false);
            titleBar = (CommonSearchStyleTitleBar) findViewById(R.id.trend_titlebar);
            View.OnClickListener titleListener = new TrendClickListener(this);
            titleBar.siteButton.setOnClickListener(titleListener);
            titleBar.searchButton.setOnClickListener(titleListener);
            titleBar.downloadEntrance.setOnClickListener(titleListener);
            titleBar.qrcodeButton.setOnClickListener(titleListener);
            titleBar.menuIcon.setVisibility(View.VISIBLE);
            titleBar.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTabDialog(new DialogCallback(TrendFragment.this));
                }
            });
            groupListView = (ResourceDynGroupListView) findViewById(R.id.trend_group_list);
            squareView = (SquareView) findViewById(R.id.trend_square);
            loginTextView = (TextView) findViewById(R.id.trend_login_text);
            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager.getInstance().login(mActivity, null, 1);
                }
            });
            animatedBanner = findViewById(R.id.trend_banner);
            bannerItems = (LinearLayout) findViewById(R.id.trend_banner_items);
            findViewById(R.id.trend_banner_more).setOnClickListener(new FriendClickListener(this));
            findViewById(R.id.trend_channel_filter).setOnClickListener(new ChannelFilterClickListener(this));
            tabViews = new TextView[] {(TextView) findViewById(R.id.trend_tab_feed), (TextView) findViewById(R.id.trend_tab_square)};
            for (int i = 0; i < tabViews.length; i++) {
                final int index = i;
                tabViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
            }
            // The cached feed goes first so content appears at once. Selecting the feed tab then
            // sets visibilities and the login prompt, and only after that does the network refresh
            // start.
            showGroupsFromCache();
            onTabSelected(TAB_FEED);
            refreshData();
        }
        // Paired with the removals in onDestroyView, so each view lifetime adds these listeners
        // once.
        LoginManager.getInstance().addNetworkListener(loginListener);
        LoginManager.getInstance().addFlagListener(logoutListener);
        // A kept root may still be attached to an earlier container. A view can have only one
        // parent, so adding it to the new container without detaching it first would throw
        // IllegalStateException.
        ViewParent parent = mPageRoot.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        return mPageRoot;
    }

    private void showTabDialog(final OnIndexSelectedListener listener) {
        String[] names = {getString(R.string.trend_tab_feed), getString(R.string.trend_tab_square)};
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row: 0 is the feed and 1 the squares, matching the order of
                // names.
                listener.onIndexSelected(which);
            }
        }).show();
    }

    /** Asks for the tab; the handler switches to it. */
    void selectTab(int index) {
        // Sending a message makes the switch happen on a later pass of the message loop, not
        // inside the click, with the index carried in arg1.
        handler.obtainMessage(MSG_SELECT_TAB, index, 0).sendToTarget();
    }

    /** Shows the feed (0) or the squares (1); -1 keeps the shown tab and refreshes it. */
    void onTabSelected(int tab) {
        // A negative tab leaves currentTab unchanged, so the code below just reapplies the shown
        // tab.
        if (tab >= 0) {
            currentTab = tab;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == currentTab);
        }
        boolean feed = currentTab == TAB_FEED;
        groupListView.setVisibility(feed ? View.VISIBLE : View.GONE);
        animatedBanner.setVisibility(feed ? View.VISIBLE : View.GONE);
        squareView.setVisibility(feed ? View.GONE : View.VISIBLE);
        // On the feed, the login prompt depends on login state and item count. On the squares, the
        // prompt is hidden and squareView.refreshIfDirty is called.
        if (feed) {
            updateEmptyState();
        } else {
            loginTextView.setVisibility(View.GONE);
            squareView.refreshIfDirty();
        }
        // Only the -1 case reloads data; a real tab switch only changes what is shown.
        if (tab < 0) {
            refreshData();
        }
    }

    /** The login prompt shows over an empty feed while logged out. */
    void updateEmptyState() {
        // For example, on the feed tab while logged out with 0 items, the prompt shows. Any item,
        // a login or the squares tab hides it.
        boolean prompt = currentTab == TAB_FEED && !LoginManager.getInstance().isLoggedIn()
                && groupListView.getItemCount() == 0;
        loginTextView.setVisibility(prompt ? View.VISIBLE : View.GONE);
    }

    /** Reloads the feed and the friends' picks. */
    void refreshData() {
        // Clearing the flag first means this refresh satisfies any earlier pending request, so
        // onResume will not repeat it.
        pendingRefresh = false;
        groupListView.refresh();
        // Requests page 0. The anonymous callback only forwards each call to recommendListener.
        FriendResources.getFriendResourceList(0, new ResourceCallback() {
            @Override
            public void onFailure() {
                recommendListener.onFailure();
            }

            @Override
            public void onSuccess(ResourceListPage page) {
                recommendListener.onSuccess(page);
            }

            @Override
            public int getPageType() {
                return recommendListener.getPageType();
            }
        });
    }

    /** The page is not showing: the refresh waits for it to resume. */
    void markPendingRefresh() {
        pendingRefresh = true;
    }

    /** Shows this user's cached feed at once. */
    void showGroupsFromCache() {
        // The cache is read for the current user's id, so after a login change a different cached
        // list is shown.
        groupListView.showCachedList(LoginManager.getInstance().getUserId());
        updateEmptyState();
    }

    /** Fills the banner with friends' picks and slides it in. */
    void showFriendRecommend(List<FriendInfo> items) {
        // When getActivity returns null, the fragment is not attached and the banner is left as it
        // was.
        if (getActivity() == null) {
            return;
        }
        // The banner is rebuilt from scratch each time, so repeated results do not stack up.
        bannerItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (FriendInfo item : items) {
            View view = inflater.inflate(R.layout.trend_banner_item, bannerItems, false);
            TextView name = (TextView) view.findViewById(R.id.trend_banner_item_name);
            name.setText(TextUtils.isEmpty(item.name) ? getString(R.string.trend_find_friends) : item.name);
            view.setOnClickListener(new ItemClickListener(this, item));
            view.findViewById(R.id.trend_banner_item_action).setOnClickListener(new ItemActionListener(this, item));
            bannerItems.addView(view);
        }
        // On the squares tab the banner is filled but not animated, since it is hidden there.
        if (currentTab == TAB_FEED) {
            Animation show = new AlphaAnimation(0f, 1f);
            show.setDuration(300);
            show.setAnimationListener(new ShowAnimationListener(this));
            animatedBanner.startAnimation(show);
        }
    }

    /** The banner finished sliding in: it stays until the user leaves the feed. */
    void onBannerShown() {
        // The tag records whether the banner is showing: onBannerShown sets TRUE and
        // onBannerHidden sets FALSE.
        animatedBanner.setTag(Boolean.TRUE);
    }

    /** The banner finished sliding out. */
    void onBannerHidden() {
        animatedBanner.setTag(Boolean.FALSE);
    }

    /** Slides the banner out (its space stays). */
    void hideBanner() {
        Animation hide = new AlphaAnimation(1f, 0f);
        hide.setDuration(300);
        hide.setAnimationListener(new HideAnimationListener(this));
        animatedBanner.startAnimation(hide);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached feed before reloading so the page is not blank while the request runs.
        // refreshData clears the flag.
        if (pendingRefresh) {
            showGroupsFromCache();
            refreshData();
        }
    }

    @Override
    public boolean onBackPressed() {
        // On the squares tab, back returns to the feed and consumes the event. On the feed it
        // returns false, leaving back to the host.
        if (currentTab != TAB_FEED) {
            selectTab(TAB_FEED);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        LoginManager.getInstance().removeNetworkListener(loginListener);
        LoginManager.getInstance().removeFlagListener(logoutListener);
        // Drops a tab switch still queued, so it is not handled after the views are torn down.
        handler.removeMessages(MSG_SELECT_TAB);
        super.onDestroyView();
    }
}
