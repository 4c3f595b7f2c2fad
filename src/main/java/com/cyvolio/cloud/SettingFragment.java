package com.cyvolio.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;

/**
 * The "mine" tab of the XlShare home (the options menu's "more"): who is signed in (and whether a
 * VIP), then the account and app screens and the pages of action/more (help, app centre, games,
 * vote). {@link #refresh} reads the account again; so does message
 * {@link #MSG_REFRESH} to {@link #handler}.
 */
public class SettingFragment extends TabEntriesFragment {

	public static final int MSG_REFRESH = 123456;

	public static SettingFragment create() {
		SettingFragment f = new SettingFragment();
		f.setArguments(TabEntriesFragment.create(R.string.tab_mine,
				new int[] { R.string.entry_login, R.string.entry_user, R.string.entry_settings, R.string.entry_feedback,
						R.string.help, R.string.app_center, R.string.hot_game, R.string.vote_current,
						R.string.entry_about },
				new String[] { "com.cyvolio.cloud.action.login.LoginActivity",
						"com.cyvolio.cloud.action.more.UserinfoActivity",
						"com.cyvolio.cloud.action.more.SettingItemActivity",
						"com.cyvolio.cloud.action.more.FeedBackActivity",
						"com.cyvolio.cloud.action.more.HelpActivity",
						"com.cyvolio.cloud.action.more.ApplicationCenterActivity",
						"com.cyvolio.cloud.action.more.hotgame.HotGameActivity",
						"com.cyvolio.cloud.action.more.VoteActivity",
						"com.cyvolio.cloud.action.more.AboutActivity" }).getArguments());
		return f;
	}

	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				refresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		summary.setVisibility(View.VISIBLE);
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Shows the signed-in account again. */
	public void refresh() {
		if (summary == null) {
			return;
		}
		MemberInfo member = UserManager.getInstance().getMemberInfo();
		if (member == null) {
			summary.setText(R.string.mine_not_logged_in);
		} else {
			summary.setText(member._username + (member.isVip ? "  VIP" : ""));
		}
	}
}
