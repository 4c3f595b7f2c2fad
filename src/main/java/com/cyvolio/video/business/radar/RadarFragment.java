/*
 * Runs the radar screen. On each resume it asks the share service for nearby members and,
 * separately, for videos played nearby, both with the same location request. Each answer replaces
 * its own list, people or hotPlays. showRows then rebuilds the adapter from both, members first,
 * so the rows reflect whichever answers have come in. Member rows open UserShareFragment with the
 * member as argument; every other row, and the row action buttons, go to one RadarVideoActions
 * with owner 0. Location is the last known fix of an enabled provider, or 0,0 when there is none.
 */
package com.cyvolio.video.business.radar;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.radar.po.GetMemberPo;
import com.cyvolio.video.business.radar.po.MemberPo;
import com.cyvolio.video.business.radar.po.MemberUserPo;
import com.cyvolio.video.business.radar.po.NearbyHotPlayPo;
import com.cyvolio.video.business.radar.view.RadarNeedLoginHeaderHView;
import com.cyvolio.video.business.radar.view.RadarPeopleHeaderHView;
import com.cyvolio.video.business.radar.view.RadarResultHView;
import com.cyvolio.video.business.radar.view.RadarResultHotPlayHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The radar tab: the members sharing videos near the phone (within GetMemberPo's radius of its
 * last known place), nearest first as the share service sends them, under a header counting them,
 * then the videos played nearby; signed-out users see a header that leads to the login. A member
 * opens his shares.
 */
public class RadarFragment extends BaseFragment {

	/** The share service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://wireless.vip.example/cloudShare?encrypt=1&gzip=1";

	private ActionSlideExpandableListView listView;
	private TextView tipsTv;
	private HolderViewAdapter adapter;
	private RadarNeedLoginHeaderHView loginHeader;
	private RadarPeopleHeaderHView peopleHeader;
	private DataTask memberTask;
	private DataTask hotPlayTask;
	private RadarVideoActions actions;
	/**
	 * Both lists are replaced, not edited, by the listeners. showRows copies them into a new list
	 * each time.
	 */
	private List<MemberUserPo> people = new ArrayList<MemberUserPo>();
	private List<NearbyHotPlayPo.NearbyHotList> hotPlays = new ArrayList<NearbyHotPlayPo.NearbyHotList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.radar_fragment);
	}

	@Override
	public void initViewProperty() {
		listView = (ActionSlideExpandableListView) getRootView().findViewById(R.id.radar_fragment_list);
		tipsTv = (TextView) getRootView().findViewById(R.id.radar_fragment_tips);
		loginHeader = new RadarNeedLoginHeaderHView(getActivity());
		// Both headers are added before setAdapter, the login header first, and neither is
		// selectable. List positions therefore count them before the data rows.
		listView.addHeaderView(loginHeader, null, false);
		peopleHeader = new RadarPeopleHeaderHView(getActivity());
		// The member header stays hidden until a non-empty member list arrives.
		peopleHeader.headGroup.setVisibility(View.GONE);
		listView.addHeaderView(peopleHeader, null, false);
		adapter = new HolderViewAdapter(getActivity()) {
			@Override
			public int getItemViewType(int position) {
				// Type 0 is a member row and 1 a nearby-play row, matching the order of the
				// classes given to setItemViewTypes.
				return getItemPo(position) instanceof MemberUserPo ? 0 : 1;
			}
		};
		adapter.setItemViewTypes(RadarResultHView.class, RadarResultHotPlayHView.class);
		listView.setAdapter(adapter);
		// Owner 0 marks these as nearby videos, and reports sent from here carry 0 as the owner.
		actions = new RadarVideoActions(this, 0);
		listView.setItemActionListener(actions, R.id.operate_collect, R.id.operate_download, R.id.operate_report);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list, so the position already includes the
				// two headers.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MemberUserPo) {
					Bundle arguments = new Bundle();
					arguments.putParcelable(UserShareFragment.ARG_MEMBER, (MemberUserPo) item);
					startFragment(UserShareFragment.class, arguments);
				} else {
					actions.play(item);
				}
			}
		});
	}

	@Override
	public void initData() {
		memberTask = createDataTask(memberListener);
		hotPlayTask = createDataTask(hotPlayListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the login header each time the screen comes back, after which the search runs
		// again.
		loginHeader.setData(null, 0);
		searchMembers();
	}

	/** Asks the share service for the members sharing near the phone. */
	private void searchMembers() {
		// A search already in flight is not restarted. Otherwise reset is called before the task
		// is reused.
		if (memberTask.isRunning()) {
			return;
		}
		tipsTv.setText(R.string.radar_searching);
		memberTask.reset();
		memberTask.setUrl(serverUrl);
		memberTask.execute();
		// The nearby-play request is independent: it starts whenever it is idle, even if the
		// member request was just started.
		if (!hotPlayTask.isRunning()) {
			hotPlayTask.reset();
			hotPlayTask.setUrl(serverUrl);
			hotPlayTask.execute();
		}
	}

	/** The members, then the videos played nearby. */
	private void showRows() {
		// Members come first, then plays. For example, 3 members and 5 plays give rows 0-2 as
		// members and rows 3-7 as plays, after the headers.
		List<BasePo> rows = new ArrayList<BasePo>(people);
		rows.addAll(hotPlays);
		adapter.setData(rows);
	}

	private GetMemberPo buildRequest() {
		GetMemberPo request = new GetMemberPo();
		// A signed-out user is searched without id or session, and only the location is sent.
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			request.user_id = String.valueOf(user.userID);
			request.session_id = user.sessionID;
		}
		Location location = lastLocation();
		// With no fix, both coordinates are sent as the string "0".
		request.latitude = location == null ? "0" : String.valueOf(location.getLatitude());
		request.longitude = location == null ? "0" : String.valueOf(location.getLongitude());
		return request;
	}

	private Location lastLocation() {
		try {
			LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked, in the order the system lists them. The first
			// non-null last known fix wins, and no new fix is requested.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// no location permission: the service is asked without a place
		}
		return null;
	}

	private final DataTask.DataTaskListener memberListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
			task.setEncrypted(true);
			task.setPostBody(DataTask.EncryptType.COMMON, buildRequest());
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			if (getActivity() == null) {
				return;
			}
			MemberPo members = response == null ? null : task.getResult(MemberPo.class);
			// On failure the tip changes, but people and the rows stay as they were because
			// showRows is not reached.
			if (members == null || members.rtn_code != 0) {
				tipsTv.setText(R.string.radar_search_failed);
				return;
			}
			// A missing user_list, a missing array and an empty array all count as nobody near:
			// the list is cleared and the header hidden.
			if (members.user_list == null || members.user_list.user == null
					|| members.user_list.user.length == 0) {
				people = new ArrayList<MemberUserPo>();
				peopleHeader.headGroup.setVisibility(View.GONE);
				tipsTv.setText(R.string.radar_nobody_near);
			} else {
				people = Arrays.asList(members.user_list.user);
				peopleHeader.setData(members.user_list, 0);
				peopleHeader.headGroup.setVisibility(View.VISIBLE);
				tipsTv.setText("");
			}
			showRows();
		}
	};

	private final DataTask.DataTaskListener hotPlayListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
			GetMemberPo request = buildRequest();
			// Same request as the member search, with the command and protocol fields replaced to
			// ask for nearby plays.
			request.Command_id = "get_nearby_play_req";
			request.XL_LocationProtocol = "2.0";
			task.setEncrypted(true);
			task.setPostBody(DataTask.EncryptType.COMMON, request);
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			if (getActivity() == null) {
				return;
			}
			NearbyHotPlayPo plays = response == null ? null : task.getResult(NearbyHotPlayPo.class);
			// A failed answer or a missing list is ignored: the old plays and the tip stay as they
			// were.
			if (plays != null && plays.rtn_code == 0 && plays.rtn_list != null) {
				hotPlays = Arrays.asList(plays.rtn_list);
				showRows();
			}
		}
	};
}
