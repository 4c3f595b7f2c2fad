/*
 * Shows the videos one member shares. initViewProperty reads the member argument, titles the
 * screen with the member's nick and wires the list to a RadarVideoActions owned by the member's
 * id. initData then sends one encrypted request for those shares, and onComplete fills the list or
 * a tip. Tapping a row plays it, and the row buttons collect, download or report.
 */
package com.cyvolio.video.business.radar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.radar.po.GetShareItemPo;
import com.cyvolio.video.business.radar.po.MemberUserPo;
import com.cyvolio.video.business.radar.po.UserSharePo;
import com.cyvolio.video.business.radar.view.FriendSharedHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.Arrays;

/** The videos a member (the MemberUserPo in ARG_MEMBER) shares, from the share service. */
public class UserShareFragment extends BaseFragment {

	public static final String ARG_MEMBER = "member";

	private ActionSlideExpandableListView listView;
	private TextView tipsTv;
	private HolderViewAdapter adapter;
	private MemberUserPo member;
	private RadarVideoActions actions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.radar_fragment);
	}

	@Override
	public void initViewProperty() {
		// The argument is required, since member is dereferenced right away. RadarFragment
		// supplies it when a member row is tapped.
		member = getArguments().getParcelable(ARG_MEMBER);
		setTitle(member.user_nick);
		listView = (ActionSlideExpandableListView) getRootView().findViewById(R.id.radar_fragment_list);
		tipsTv = (TextView) getRootView().findViewById(R.id.radar_fragment_tips);
		adapter = new HolderViewAdapter(getActivity());
		adapter.setHolderViewClass(FriendSharedHView.class);
		listView.setAdapter(adapter);
		// The member's id becomes the owner of any report sent from this screen.
		actions = new RadarVideoActions(this, member.user_id);
		// These ids match the share row's buttons and the ones RadarVideoActions switches on.
		listView.setItemActionListener(actions, R.id.radar_share_item_collect, R.id.radar_share_item_download,
				R.id.radar_share_item_report);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				actions.play(parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	public void initData() {
		// One request per initData; it is not retried on failure.
		createDataTask(shareListener).setUrl(RadarFragment.serverUrl).execute();
	}

	private final DataTask.DataTaskListener shareListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
			GetShareItemPo request = new GetShareItemPo();
			// Signing in is optional here. A signed-out request only names the member whose shares
			// are wanted.
			if (UserManager.getInstance().isLoggedIn()) {
				UserPo user = UserManager.getInstance().getUser();
				request.user_id = String.valueOf(user.userID);
				request.session_id = user.sessionID;
			}
			request.request_user_id = String.valueOf(member.user_id);
			task.setEncrypted(true);
			task.setPostBody(DataTask.EncryptType.COMMON, request);
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			if (getActivity() == null) {
				return;
			}
			UserSharePo shares = response == null ? null : task.getResult(UserSharePo.class);
			// A null or unparsed answer, or a non-zero rtn_code, shows the failure tip.
			if (shares == null || shares.rtn_code != 0) {
				tipsTv.setText(R.string.radar_shares_failed);
			} else if (shares.share_list == null || shares.share_list.length == 0) {
				// A missing or empty share list shows the no-share tip. In both of these cases the
				// adapter's data is left unchanged.
				tipsTv.setText(R.string.user_no_share);
			} else {
				adapter.setData(Arrays.asList(shares.share_list));
				tipsTv.setText("");
			}
		}
	};
}
