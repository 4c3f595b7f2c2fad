/*
 * Lists the members the signed-in user follows. initData creates one data task and runs it only
 * when a user is logged in; otherwise it just shows the not-logged-in tip. onPrepare builds an
 * encrypted request from that user's id and session. onComplete then fills the adapter and the tip
 * text from the answer. The request runs once per initData, and nothing here retries it.
 */
package com.cyvolio.video.business.radar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.radar.po.GetMineCollectPo;
import com.cyvolio.video.business.radar.po.MineCollectPo;
import com.cyvolio.video.business.radar.view.RadarCollectHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.Arrays;
import java.util.Collections;

/** The members the signed-in user follows, from the share service. */
public class AttentionCollectFragment extends BaseFragment {

	private ListView listView;
	private TextView tipsTv;
	private HolderViewAdapter adapter;
	private DataTask collectTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.radar_fragment);
	}

	@Override
	public void initViewProperty() {
		setTitle(R.string.radar_attention_title);
		listView = (ListView) getRootView().findViewById(R.id.radar_fragment_list);
		tipsTv = (TextView) getRootView().findViewById(R.id.radar_fragment_tips);
		adapter = new HolderViewAdapter(getActivity());
		adapter.setHolderViewClass(RadarCollectHView.class);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		collectTask = createDataTask(collectListener);
		if (UserManager.getInstance().isLoggedIn()) {
			collectTask.setUrl(RadarFragment.serverUrl);
			collectTask.execute();
		} else {
			tipsTv.setText(R.string.login_notice_not_login);
		}
	}

	private final DataTask.DataTaskListener collectListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
			GetMineCollectPo request = new GetMineCollectPo();
			// getUser is read without a null check. The login check in initData is what makes a
			// user present here.
			UserPo user = UserManager.getInstance().getUser();
			request.user_id = String.valueOf(user.userID);
			request.session_id = user.sessionID;
			task.setEncrypted(true);
			task.setPostBody(DataTask.EncryptType.COMMON, request);
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			// A detached fragment has no activity, so a late answer is dropped without touching
			// the views.
			if (getActivity() == null) {
				return;
			}
			// The body is parsed only when a response arrived. A null response, a null parse
			// result or a non-zero rtn_code all show the failure tip and leave the list as it was.
			MineCollectPo collect = response == null ? null : task.getResult(MineCollectPo.class);
			if (collect == null || collect.rtn_code != 0) {
				tipsTv.setText(R.string.radar_search_failed);
			} else if (collect.following_list == null || collect.following_list.length == 0) {
				// An empty or missing list clears the rows and shows the empty tip.
				adapter.setData(Collections.<MineCollectPo>emptyList());
				tipsTv.setText(R.string.radar_attention_empty);
			} else {
				adapter.setData(Arrays.asList(collect.following_list));
				tipsTv.setText("");
			}
			adapter.notifyDataSetChanged();
		}
	};
}
