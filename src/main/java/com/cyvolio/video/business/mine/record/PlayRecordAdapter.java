/*
 * Sorts play records into today, yesterday and earlier buckets by their last-operate time and
 * serves each non-empty bucket as one group of an expandable list. setData builds two parallel
 * lists, group titles and child lists, and every count and lookup reads them by the same group
 * position. setData must therefore run before the list asks for groups, because both lists stay
 * null until it does. Group header views are inflated once and then reused through the view tag.
 */
package com.cyvolio.video.business.mine.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayRecordAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Kept as passed in, not copied; the bucketing below reads it once per setData call.
	 */
	private List<PlayRecordPo> mArrAll;
	/**
	 * Parallel to mArrChildren: entry i of each describes the same bucket, so they must always be
	 * added together.
	 */
	private List<String> mArrGroup;
	private List<List<PlayRecordPo>> mArrChildren;

	public PlayRecordAdapter(Context pContext) {
		mContext = pContext;
	}

	public void setData(List<PlayRecordPo> pData) {
		mArrAll = pData;
		List<PlayRecordPo> todayList = new ArrayList<PlayRecordPo>();
		List<PlayRecordPo> yestoryList = new ArrayList<PlayRecordPo>();
		List<PlayRecordPo> moreList = new ArrayList<PlayRecordPo>();
		Calendar now = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		Date date = new Date();
		// Local midnight today; seconds and milliseconds are still those of the current time until
		// they are cleared below.
		today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0);
		// Calendar is lenient by default, so on the 1st of a month day 0 rolls back to the last
		// day of the previous month, e.g. March 1 gives the last day of February.
		yesterday.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1, 0, 0);
		// day boundaries start exactly at midnight
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		yesterday.set(Calendar.SECOND, 0);
		yesterday.set(Calendar.MILLISECOND, 0);

		for (PlayRecordPo record : mArrAll) {
			// This reuses date and now for every record, so now no longer holds the current time
			// after this point.
			// lastoperatetime is Unix time in seconds.
			date.setTime(record.lastoperatetime * 1000);
			now.setTime(date);
			// A record at 23:30 yesterday is not before yesterday's midnight but is before
			// today's, so it goes to the yesterday bucket; any time at or after today's midnight,
			// including future times, lands in today.
			if (now.before(yesterday)) {
				moreList.add(record);
			} else if (now.before(today)) {
				yestoryList.add(record);
			} else {
				todayList.add(record);
			}
		}

		mArrGroup = new ArrayList<String>();
		mArrChildren = new ArrayList<List<PlayRecordPo>>();
		// index grows only when a bucket is added, so group positions stay contiguous in the order
		// today, yesterday, earlier, and an empty input yields zero groups.
		int index = 0;
		if (todayList.size() > 0) {
			mArrChildren.add(index, todayList);
			mArrGroup.add(index++, "今天");
		}
		if (yestoryList.size() > 0) {
			mArrChildren.add(index, yestoryList);
			mArrGroup.add(index++, "昨天");
		}
		if (moreList.size() > 0) {
			mArrChildren.add(index, moreList);
			mArrGroup.add(index++, "更早");
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mArrChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mArrGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView txtName = null;
		// Holder pattern: the title TextView is stored as the tag so recycled headers skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.record_item_group, null);
			txtName = (TextView) convertView.findViewById(R.id.record_item_group_txt_name);
			convertView.setTag(txtName);
		} else {
			txtName = (TextView) convertView.getTag();
		}
		txtName.setText(mArrGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
