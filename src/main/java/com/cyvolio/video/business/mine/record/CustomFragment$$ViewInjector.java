/*
 * Binds CustomFragment's view fields to views found by id in the record layout and wires two
 * clicks: a list row click calls handleItemClick(position) and the login text click calls
 * startLogin. Each lookup uses ButterKnife's findRequiredView, which throws if the id is absent,
 * and the quoted text is only used in that error message. reset clears every field that inject
 * set, so the fragment stops holding those views.
 */
package com.cyvolio.video.business.mine.record;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class CustomFragment$$ViewInjector {

    /**
     * Must run after the fragment's view exists, because every field read later in
     * initViewProperty comes from here.
     */
    public static void inject(ButterKnife.Finder finder, final CustomFragment target, Object source) {
        target.rootLayout = (LinearLayout) finder.findRequiredView(source, R.id.record_view_root, "field 'mLinRoot'");
        target.pullToRefreshLayout = (PullToRefreshLayout) finder.findRequiredView(source, R.id.record_prl, "field 'mPullToRefreshLayout'");
        // One lookup serves both the listView field and the item-click listener; the cast to
        // AdapterView is needed because setOnItemClickListener is declared there.
        View view = finder.findRequiredView(source, R.id.record_lst, "field 'mLst' and method 'onItemClick'");
        target.listView = (ActionSlideExpandableListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Only the position is forwarded; handleItemClick decides between toggling and
				// opening.
				target.handleItemClick(position);
			}
		});
        target.loadingMoreLayout = (LinearLayout) finder.findRequiredView(source, R.id.record_loading_more_layout, "field 'mViewLoadingMore'");
        target.loginLayout = (LinearLayout) finder.findRequiredView(source, R.id.record_lin_login, "field 'mLinLogin'");
        target.loginMsgText = (TextView) finder.findRequiredView(source, R.id.record_login_txt_msg, "field 'mTxtLoginMsg'");
        // The view variable is reused for the login text, which is both stored and given the click
        // listener.
        view = finder.findRequiredView(source, R.id.record_login_txt_login, "field 'mTxtLogin' and method 'onClickLogin'");
        target.loginText = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				target.startLogin();
			}
		});
        target.emptyView = (CommonEmptyView) finder.findRequiredView(source, R.id.record_empty_view, "field 'mEmptyView'");
        target.actionView = (MultiListActionView) finder.findRequiredView(source, R.id.action_view, "field 'mActionView'");
    }

    /**
     * Nulls the same nine fields that inject assigns.
     */
    public static void reset(CustomFragment target) {
        target.rootLayout = null;
        target.pullToRefreshLayout = null;
        target.listView = null;
        target.loadingMoreLayout = null;
        target.loginLayout = null;
        target.loginMsgText = null;
        target.loginText = null;
        target.emptyView = null;
        target.actionView = null;
    }
}
