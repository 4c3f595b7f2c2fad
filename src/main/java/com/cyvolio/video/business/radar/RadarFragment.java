package com.cyvolio.video.business.radar;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.radar.po.GetMemberPo;
import com.cyvolio.video.business.radar.po.MemberPo;
import com.cyvolio.video.business.radar.view.RadarNeedLoginHeaderHView;
import com.cyvolio.video.business.radar.view.RadarResultHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.Arrays;
import java.util.Collections;

/**
 * The radar tab: the members sharing videos near the phone (within GetMemberPo's radius of its
 * last known place), nearest first as the share service sends them; signed-out users see a
 * header that leads to the login.
 */
public class RadarFragment extends BaseFragment {

	/** The share service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://wireless.vip.example/cloudShare?encrypt=1&gzip=1";

	private ListView listView;
	private TextView tipsTv;
	private HolderViewAdapter adapter;
	private RadarNeedLoginHeaderHView loginHeader;
	private DataTask memberTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.radar_fragment);
	}

	@Override
	public void initViewProperty() {
		listView = (ListView) getRootView().findViewById(R.id.radar_fragment_list);
		tipsTv = (TextView) getRootView().findViewById(R.id.radar_fragment_tips);
		loginHeader = new RadarNeedLoginHeaderHView(getActivity());
		listView.addHeaderView(loginHeader, null, false);
		adapter = new HolderViewAdapter(getActivity());
		adapter.setHolderViewClass(RadarResultHView.class);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		memberTask = createDataTask(memberListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		loginHeader.setData(null, 0);
		searchMembers();
	}

	/** Asks the share service for the members sharing near the phone. */
	private void searchMembers() {
		if (memberTask.isRunning()) {
			return;
		}
		tipsTv.setText(R.string.radar_searching);
		memberTask.reset();
		memberTask.setUrl(serverUrl);
		memberTask.execute();
	}

	private GetMemberPo buildRequest() {
		GetMemberPo request = new GetMemberPo();
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			request.user_id = String.valueOf(user.userID);
			request.session_id = user.sessionID;
		}
		Location location = lastLocation();
		request.latitude = location == null ? "0" : String.valueOf(location.getLatitude());
		request.longitude = location == null ? "0" : String.valueOf(location.getLongitude());
		return request;
	}

	private Location lastLocation() {
		try {
			LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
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
			if (members == null || members.rtn_code != 0) {
				tipsTv.setText(R.string.radar_search_failed);
				return;
			}
			if (members.user_list == null || members.user_list.user == null
					|| members.user_list.user.length == 0) {
				adapter.setData(Collections.<MemberPo>emptyList());
				tipsTv.setText(R.string.radar_nobody_near);
			} else {
				adapter.setData(Arrays.asList(members.user_list.user));
				tipsTv.setText(getString(R.string.radar_found, members.user_list.user.length));
			}
			adapter.notifyDataSetChanged();
		}
	};
}
