/*
 * Shows the signed-in user's own shares on the list screen it extends, with deletion enabled
 * through a contextual undo adapter. onCreate sets the page kind and stats module, checks for a
 * member, and starts the list's first refresh. loadDiskCache fills the list from a cached JSON
 * reply and falls back to a network refresh through the handler when the cache is empty or
 * unusable.
 */
package com.cyvolio.cloud.action.resource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.DiskDataCache;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.UserTask;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends ShareListActivity implements View.OnClickListener  {
	private Logger log = new Logger(MyShareActivity.class);

	/**
	 * Set by the handler only when the message's error code is 0; otherwise it keeps its earlier
	 * value, 0 at start.
	 */
	int fans_count;
	private Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);


			switch (msg.what) {
			case 19900229: {
				// 粉丝数结果：arg1 为错误码，arg2 为粉丝数

				if (msg.arg1 == 0) {
					fans_count = msg.arg2;
				}

				break;
			}
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWhichPage = SharePage.MINE;
		mCurrentModuleId= StatsReporter.ModuleId.ShakeMineFile;
		mListAdapter.setDeletable(true);
		setMainView();
		userInfo = UserManager.getInstance().getMemberInfo();
		// finish only schedules closing, so the refresh below still starts when no member is
		// signed in.
		if (userInfo == null) {
			finish();
		}
		mContentList.startRefresh();

		
	}

	/**
	 * Reads the cache named "ShareListActivity". The list is shown from it only when rtn_code is 0
	 * and share_list has an entry; a missing cache, a JSON error or, for example,
	 * {"rtn_code":0,...,"share_list":[]} starts a fresh refresh instead.
	 */
	private void loadDiskCache() {

		if (mDiskDataCache == null) {
			mDiskDataCache = new DiskDataCache(
					this, "ShareListActivity");
		}
		mDiskDataCache.load(new DiskDataCache.Callback() {
			@Override
			public void onLoaded(String json) {
				if (json != null) {
					try {
						JSONObject job = new JSONObject(json);
						final int rtn_code = job.getInt("rtn_code");
						current_size = job.getInt("current_size");
						total_size = job.getInt("total_size");
						last_time_line = job.getLong("last_time_line");
						JSONArray jArray = job.getJSONArray("share_list");
						final ArrayList<UserTask> mArrayList = new ArrayList<UserTask>();
						int len = jArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject json_obj = jArray.getJSONObject(i);
							mArrayList.add(new UserTask(json_obj));
						}

						// The size and time-line fields are already assigned from the cache by
						// now, so they keep cached values even when a refresh follows.
						if (rtn_code == 0 && mArrayList.size() > 0) {
							invalidateList(mArrayList);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Posted through mHandler, which was created with the activity, so the refresh
				// starts on that thread rather than inside the cache callback.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mContentList.startRefresh();
					}
				});
			}
		});
	}

	private void setMainView() {
		mUserNameText.setText(R.string.myshare);
		attentionText.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void initContextualView() {
		mContextualUndoAdapter = new ContextualUndoAdapter<>(
				mListAdapter);
		mContextualUndoAdapter.attachToListView(mContentList);
		mListAdapter.setUndoAdapter(mContextualUndoAdapter);
		mContentList.setAdapter(mContextualUndoAdapter);

	}
}
