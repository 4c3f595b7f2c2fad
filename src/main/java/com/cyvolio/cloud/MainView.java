package com.cyvolio.cloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.action.channel.SubChannelAty;
import com.cyvolio.cloud.action.resource.HomeFragment;
import com.cyvolio.cloud.channel.ChannelMapper;

/**
 * The XlShare home's content: four tabs (hot play, channels, radar, mine) over a bar to switch
 * them. Tabs are named by the bar's view ids or by their position.
 */
public class MainView extends LinearLayout implements View.OnClickListener {

	/** Told the position of a tab the user picked. */
	public interface OnItemTabClickListener {
		void onClick(int position);
	}

	private static final int[] TAB_IDS = { R.id.home_layout, R.id.channel_layout, R.id.radar_layout,
			R.id.mine_setting_layout };
	private static final int[][] ICONS = {
			{ R.drawable.ic_toolbar_home_normal, R.drawable.ic_toolbar_home_selected },
			{ R.drawable.ic_toolbar_channel_normal, R.drawable.ic_toolbar_channel_selected },
			{ R.drawable.ic_toolbar_radar_normal, R.drawable.ic_toolbar_radar_selected },
			{ R.drawable.ic_toolbar_my_normal, R.drawable.ic_toolbar_my_selected } };
	private static final String STATE_TAB = "main_view_tab";

	private final FragmentActivity activity;
	private final Fragment[] pages = new Fragment[TAB_IDS.length];
	private final TextView[] tabs = new TextView[TAB_IDS.length];
	private OnItemTabClickListener tabListener;
	private int current = -1;

	public MainView(FragmentActivity activity, Bundle savedInstanceState) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(R.layout.xlshare_main_view, this, true);
		FragmentManager fm = activity.getSupportFragmentManager();
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
			pages[i] = fm.findFragmentByTag(tag(i));
		}
		if (pages[0] == null) {
			pages[0] = HomeFragment.create();
			pages[1] = channelTab();
			pages[2] = TabEntriesFragment.create(R.string.tab_radar,
					new int[] { R.string.entry_shares, R.string.entry_my_shares, R.string.entry_luckybox },
					new String[] { "com.cyvolio.cloud.action.space.AttentionListActivity",
							"com.cyvolio.cloud.action.resource.MyShareActivity",
							"com.cyvolio.cloud.action.luckybox.LuckyBoxHomeAty" });
			pages[3] = SettingFragment.create();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < pages.length; i++) {
				ft.add(R.id.main_view_content, pages[i], tag(i));
				ft.hide(pages[i]);
			}
			ft.commitNow();
		}
		switchTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB, 0));
	}

	/** The channel tab: a row per channel of the media library, opening its lists (all, and by genre). */
	private static Fragment channelTab() {
		String[] types = { ChannelMapper.TYPE_MOVIE, ChannelMapper.TYPE_TELEPLAY, ChannelMapper.TYPE_ANIME,
				ChannelMapper.TYPE_VARIETY };
		int[] labels = { R.string.channel_movie, R.string.channel_teleplay, R.string.channel_anime,
				R.string.channel_variety };
		String[] screens = new String[types.length];
		Bundle[] extras = new Bundle[types.length];
		for (int i = 0; i < types.length; i++) {
			screens[i] = SubChannelAty.class.getName();
			extras[i] = new Bundle();
			extras[i].putString(SubChannelAty.INTENT_KEY_INIT_REQ_URL, "/tv/list?type=" + types[i]);
		}
		return TabEntriesFragment.create(R.string.tab_channel, labels, screens, extras);
	}

	private static String tag(int position) {
		return "main_view_tab_" + position;
	}

	public void setOnItemTabClickListener(OnItemTabClickListener listener) {
		tabListener = listener;
	}

	/** With a smart bar the tabs move to the system action bar; this bar goes. */
	public void initSmartBar() {
		findViewById(R.id.main_view_tabs).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				switchTab(i);
				if (tabListener != null) {
					tabListener.onClick(i);
				}
			}
		}
	}

	/** Shows a tab, named by its bar view id (setting_layout is the mine tab) or its position. */
	public void switchTab(int tab) {
		int position = tab == R.id.setting_layout ? 3 : -1;
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == tab) {
				position = i;
			}
		}
		if (position < 0 && tab >= 0 && tab < TAB_IDS.length) {
			position = tab;
		}
		if (position < 0 || position == current) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == position) {
				ft.show(pages[i]);
			} else {
				ft.hide(pages[i]);
			}
			tabs[i].setSelected(i == position);
			tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i][i == position ? 1 : 0], 0, 0);
		}
		ft.commitAllowingStateLoss();
		current = position;
	}

	public int getCurrentTab() {
		return current;
	}

	public HomeFragment getmHomeFragment() {
		return (HomeFragment) pages[0];
	}

	public SettingFragment getmSettingFragment() {
		return (SettingFragment) pages[3];
	}

	public void saveState(Bundle out) {
		out.putInt(STATE_TAB, current);
	}

	/** The enter key is not taken by a tab. */
	public boolean handleEnter() {
		return false;
	}

	/** Back on another tab goes to the first one. */
	public boolean handleBack() {
		if (current > 0) {
			switchTab(0);
			return true;
		}
		return false;
	}

	public void release() {
		tabListener = null;
	}
}
