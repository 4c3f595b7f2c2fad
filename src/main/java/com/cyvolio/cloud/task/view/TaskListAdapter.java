/*
 * Adapter for a task list inside a DownloadListFragment. getView builds TaskItemView rows, and
 * refreshVisibleItems rebinds the on-screen rows in place; only a background refresh falls back to
 * notifyDataSetChanged. A static highlight id, set through setHighlightTaskId, is shared by every
 * instance and drives both row highlighting and scrollToSelectedTask. Each bind passes the base
 * class's scrolling and busy flags and attaches the base class's task view listener.
 */
package com.cyvolio.cloud.task.view;

import com.cyvolio.cloud.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListFragment;

public final class TaskListAdapter extends BaseTaskAdapter 
{
    /**
     * Static, so every instance shares it; -1 is the value before any task has been set.
     */
    private static int sHighlightTaskId = -1;

    public TaskListAdapter(DownloadListFragment parent) 
    {
    	super(parent);
    }

    /**
     * Only stores the id; rows pick it up on their next bind.
     */
    public static void setHighlightTaskId(int set_id)
    {
    	sHighlightTaskId = set_id;
    }

    /**
     * 判断是否是需要高亮显示的任务: 非编辑模式下任务ID为当前点击选择的, 或任务已在选择中
     */
    private boolean isHighlighted(TaskInfo task_info, boolean is_editing)
    {
    	// The non-short-circuit | always calls isInSelection, even when the first test has already
    	// decided the result.
    	return (!is_editing && null != task_info && task_info.mTaskId == sHighlightTaskId) | super.isInSelection(task_info);
    }

    @Override
    public final void refreshVisibleItems(boolean is_background, int update_task_id)
    {        
    	// A background refresh rebinds everything through notifyDataSetChanged; otherwise only the
    	// rows on screen are rebound.
    	if (is_background)
    	{
    		super.notifyDataSetChanged(); 
    	}
    	else
    	{
    		TaskListView listView = getListView();
    		int firstVisiblePos = listView.getFirstVisiblePosition();
    		// Visible rows run from the first to the last position inclusive, e.g. 10 to 14 gives
    		// 5. getChildAt counts children from the first visible one, so i runs 0 to 4.
    		int visibleCount = listView.getLastVisiblePosition() - firstVisiblePos + 1;
    		if (-1 == update_task_id)
    		{
    			for (int i = 0; i < visibleCount; i++)
    			{
    				try 
					{
						Object taskView = listView.getChildAt(i);
						if (null != taskView)
						{
							// Children that are not a TaskItemView throw ClassCastException and
							// are skipped by the catch below.
							TaskItemView item_view = (TaskItemView)taskView;
							TaskInfo info = item_view.getTaskInfo();
							// isHighlighted receives the scrolling flag as its editing argument,
							// so while the list scrolls only selection membership highlights a
							// row.
							boolean is_filling = isListScrolling();
							boolean muFetch = isListBusy();
							// i is the child index, not the adapter position, and the last
							// argument is false here, unlike in getView.
							item_view.bind(isHighlighted(info, is_filling), is_filling, muFetch, info, i, false);
							item_view.setChannelChecker(getTaskViewListener());
                        }
                    } catch (ClassCastException e) {
                        continue;
                    }
                }
            } else {
                for (int i = 0; i < visibleCount; i++) {
                    try {
                        Object obj_view = listView.getChildAt(i);
                        if (null != obj_view) {
                            TaskItemView item_view = (TaskItemView) obj_view;
                            TaskInfo info = item_view.getTaskInfo();
                            int taskId = info.mTaskId;
                            // Only the first row whose task id matches is rebound, then the method
                            // returns.
                            if (taskId == update_task_id) {
                                boolean is_filling = isListScrolling();
                                boolean muFetch = isListBusy();
                                item_view.bind(isHighlighted(info, is_filling), is_filling,
                                        muFetch, info, i, false);
                                item_view.setChannelChecker(getTaskViewListener());
                                return;
                            }
                        }
                    } catch (ClassCastException e) {
                        continue;
                    }
                }

            }
        }
    }

        @Override
        public final void scrollToSelectedTask() {
            // indexOfTaskId gives -1 when the id is not in the list, and nothing scrolls in that
            // case.
            int pos = indexOfTaskId(sHighlightTaskId);
            if (-1 != pos) {
                super.scrollToPosition(pos);
            }

        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TaskItemView view;
            TaskInfo info = getItemAt(position);

            // A recycled row is reused as a TaskItemView; otherwise a new one is inflated from
            // item_task with no parent.
            if (convertView == null) {
                view = (TaskItemView) LayoutInflater.from(getContext()).inflate(
                        R.layout.item_task, null);
            } else {
                view = (TaskItemView) convertView;
            }

            boolean is_listscroll = isListScrolling();
            boolean is_filling = isListBusy();
            // Passes the adapter position and true for the last flag, unlike the refresh path.
            view.bind(isHighlighted(info, is_listscroll), is_listscroll, is_filling, info,
                    position, true);
            view.setTaskItemListener(getTaskViewListener());
            return view;
        }

        @Override
        protected final TaskListView getListView() {
            return fragment.getListView(1);
        }

    }
