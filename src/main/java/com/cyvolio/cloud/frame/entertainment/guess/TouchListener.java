/*
 * Turns a quick horizontal swipe on the grid into an elide. Touch-down and touch-up time and
 * position are stored on the activity. On release, tryElide decides whether the gesture removes
 * the cell under it, either flying in a queued item at once or asking for more items first.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.model.protocol.data.GuessItem;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class TouchListener implements View.OnTouchListener
{
	final GuessLikeActivity activity;

	TouchListener(GuessLikeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		boolean eat = false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				activity.touchDownTime = System.currentTimeMillis();
				activity.downPoint.x = (int) event.getX();
				activity.downPoint.y = (int) event.getY();
				break;

			case MotionEvent.ACTION_UP:
				activity.touchUpTime = System.currentTimeMillis();
				activity.upPoint.x = (int) event.getX();
				activity.upPoint.y = (int) event.getY();
				eat = tryElide(activity);
				break;
		}
		// Returning true consumes the up event, so a swipe that elided a cell is not also handled
		// by the grid as a tap.
		return eat;
	}

	/**
	 * 检查此次事件为滑动去除时，进行相应的处理，并返回 true; 如果不是滑动去除，则返回 false;
	 * 
	 * 
	 * @param activity
	 *            记录了触点落下和提起的时间与位置的页面
	 * @return 是否是删除操作，即是否滑动
	 */
	private static final boolean tryElide(GuessLikeActivity activity)
	{
		if (!activity.shakeEnabled)
		{
			return false;
		}

		boolean isElideOperation, isSwipe, isHorizontalMove;

		// Example: down at (100, 200) and up at (300, 210) 300 ms later is a 200 px horizontal
		// move, so it elides the cell under the midpoint (200, 205).
		isSwipe = (activity.touchUpTime - activity.touchDownTime < 500);
		isHorizontalMove = (Math.abs(activity.upPoint.x - activity.downPoint.x) > 100);
		isElideOperation = isSwipe && isHorizontalMove;

		if (!isElideOperation)
		{
			return false;
		}

		int midX = (activity.upPoint.x + activity.downPoint.x) / 2;
		int midY = (activity.upPoint.y + activity.downPoint.y) / 2;

		int index = -1;
		int count = activity.gridView.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = activity.gridView.getChildAt(i);
			int left = view.getLeft();
			int top = view.getTop();
			int bottom = view.getBottom();
			int right = view.getRight();

			// The comparisons are strict, so a midpoint exactly on a cell edge hits no cell.
			if (midX <= left || midX >= right)
			{
				continue;
			}

			if (midY <= top || midY >= bottom)
			{
				continue;
			}

			index = i;
			break;
		}

		if (index != -1)
		{
			GuessItem item = activity.adapter.getGuessItem(index);
			activity.elidedIds.add(item.id);
			// With nothing queued to swap in, the dialog is shown and message 7 is posted;
			// elidedIndex lets onItemsLoaded fly the right cell once items arrive.
			if (activity.recommendItems == null || activity.recommendItems.size() <= 0)
			{
				if (activity.elideDialog != null && !activity.elideDialog.isShowing() && !activity.isFinishing())
				{
					activity.elideDialog.setOwnerActivity(activity);
					activity.elideDialog.show();
				}

				activity.handler.sendEmptyMessageDelayed(7, 0);
				activity.requestState = 1;
				activity.elidedIndex = index;
			}
			else
			{
				View view = activity.gridView.getChildAt(index);
				activity.flyItemToTarget(view, index);
			}
			StatReporter2.reportTwoText(3401, "guess_like_elide", item.id);
			return true;
		}
		return false;
	}
}
