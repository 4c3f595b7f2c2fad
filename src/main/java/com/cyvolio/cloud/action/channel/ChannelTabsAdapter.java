/*
 * Keeps a ViewPager and a horizontal filter row in step, with one page per filter item. The
 * constructor attaches itself to the pager and opens the filter's selected index. onPageSelected
 * pushes the page index back into the filter adapter, scrolls the row and reports the row's
 * visible range. Each page is a ContentPage built from its item's para. A ContentPage asks the
 * media library for titles PAGE_SIZE at a time, appends each reply and keeps only the reply that
 * matches its latest request.
 */
package com.cyvolio.cloud.action.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.DetailActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.HorizontalListView;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.model.ChannelSortedResult;
import com.cyvolio.cloud.model.ChannelSortedResultNode;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.view.MultiColumnFootListView;
import com.cyvolio.cloud.view.PLA_AdapterView;

/**
 * A sub-channel's pages, one per preset list of its filter row (FilterItem.para: the list request
 * after "/tv/list"); paging the pager picks the row's item and picking an item turns the page.
 */
public class ChannelTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private static final int PAGE_SIZE = 20;

	private final ViewPager pager;
	private final HorizontalListView filterList;
	private final ChannelFilterAdapter filterAdapter;
	private final int fromSrc;
	private final HorizontalListView.OnScrollListener scrollListener;

	public ChannelTabsAdapter(FragmentActivity activity, FragmentManager fm, ViewPager pager,
			HorizontalListView filterList, ChannelFilterAdapter filterAdapter, int fromSrc,
			HorizontalListView.OnScrollListener scrollListener) {
		super(fm);
		this.pager = pager;
		this.filterList = filterList;
		this.filterAdapter = filterAdapter;
		this.fromSrc = fromSrc;
		this.scrollListener = scrollListener;
		// The pager needs this adapter before setCurrentItem has any pages to move to. The false
		// argument jumps there without animation.
		pager.setAdapter(this);
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(filterAdapter.getSelectedIndex(), false);
	}

	/** Turns to the page of a preset list. */
	public void setCurrentTab(int position) {
		pager.setCurrentItem(position);
	}

	@Override
	public int getCount() {
		// Pages and filter items share indexes because the page count is the filter item count.
		return filterAdapter.getCount();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment for the position, so a
		// page's para is fixed when it is first created.
		return ContentPage.create(filterAdapter.getItem(position).para, fromSrc);
	}

	@Override
	public void onPageSelected(int position) {
		// setSelectedIndex re-checks the filter items and redraws the row. The scroll listener is
		// then called directly with the row's first visible position, its child count, and the
		// item count as the total.
		filterAdapter.setSelectedIndex(position);
		filterList.setSelection(position);
		scrollListener.onScroll(filterList, filterList.getFirstVisiblePosition(), filterList.getChildCount(),
				filterAdapter.getCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One preset list's titles, a page at a time; a title opens its details. */
	public static class ContentPage extends Fragment implements MessageHandler.MessageCallback {

		private MultiColumnFootListView list;
		private ChannelContentAdapter adapter;
		private MessageHandler handler;
		private String asked;
		private int page = 1;
		private int got;

		/**
		 * Passing para and source as fragment arguments, not fields, keeps them if the framework
		 * recreates the fragment.
		 */
		static ContentPage create(String para, int fromSrc) {
			ContentPage f = new ContentPage();
			Bundle args = new Bundle();
			args.putString("para", para);
			args.putInt("from", fromSrc);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			list = new MultiColumnFootListView(getActivity());
			list.setId(R.id.subchannel_content_gv);
			adapter = new ChannelContentAdapter(getActivity(), list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
					// The click position counts header rows, so the header count is subtracted. A
					// header or footer then maps outside the titles, getNode returns null, and the
					// click is ignored.
					ChannelSortedResultNode node = adapter.getNode(position - list.getHeaderViewsCount());
					if (node != null) {
						Intent intent = new Intent(getActivity(), DetailActivity.class);
						intent.putExtra("movieid", node.movieid);
						intent.putExtra("fromModuleId", StatsReporter.ModuleId.Channel.getId());
						startActivity(intent);
					}
				}
			});
			list.setOnRefreshListener(new MultiColumnFootListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					load();
				}
			});
			handler = new MessageHandler(this);
			// The counters restart here because the adapter above is new and empty, so paging
			// starts again from page 1.
			page = 1;
			got = 0;
			load();
			return list;
		}

		private void load() {
			String para = getArguments().getString("para");
			// Keeps what the manager returns for this request so handleMessage can compare it with
			// the reply's "url" entry. On page 2 the request is "/tv/list" followed by para and
			// "&page=2&pagesize=20".
			asked = MediaLibManager.getInstance().requestSortedResult(handler,
					"/tv/list" + para + "&page=" + page + "&pagesize=" + PAGE_SIZE);
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply is dropped once onDestroyView has nulled the list, or when its url is not
			// the last one asked. Only the newest request for this page is applied.
			if (msg.what != MediaLibManager.MSG_SORTED_RESULT || list == null
					|| !asked.equals(msg.getData().getString("url"))) {
				return;
			}
			ChannelSortedResult result = msg.getData().getParcelable(ChannelSortedResult.class.getName());
			// An error leaves page unchanged, so the next refresh asks for the same page again.
			if (msg.arg1 != 0 || result == null) {
				list.showFootError();
				return;
			}
			adapter.setData(result.nodes);
			// got counts the titles received so far. With total_count 45 and pages of 20, got goes
			// 20, 40, 45, and the third reply shows the no-more footer.
			got += result.current_size;
			page++;
			if (got >= result.total_count) {
				list.showFootNoMore();
			} else {
				list.setFootviewState(com.cyvolio.cloud.view.MyListView.FooterState.VISIBLE);
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// list is nulled after the handler is released, and handleMessage checks list, so any
			// reply that still arrives is dropped.
			handler.release();
			list = null;
		}
	}
}
