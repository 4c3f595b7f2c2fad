/*
 * Backs a list of remote tasks with RemoteTaskItemView rows, keeping its own copy of the task
 * list. At most one row is shown expanded: the one whose position equals selectedPosition, and a
 * value of -1 expands none.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

import java.util.ArrayList;
import java.util.List;

public final class RemoteTaskAdapter extends BaseAdapter {

    private List<RemoteTaskInfo> tasks;

    private Context context;

    private int selectedPosition = -1;

    private RemoteTaskActionListener itemListener;

    public RemoteTaskAdapter(Context context) {
        this.context = context;
        tasks = new ArrayList<RemoteTaskInfo>();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemListener(RemoteTaskActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * A null list keeps the current tasks but still triggers a refresh.
     */
    public void setTasks(List<RemoteTaskInfo> tasks) {
        if (tasks != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return tasks.size();
    }

    public Object getItem(int position) {
        return tasks.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemoteTaskInfo task = tasks.get(position);
        RemoteTaskItemView itemView = null;
        // Recycled rows are cast back, so the inflated layout's root must be a RemoteTaskItemView.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = (RemoteTaskItemView) inflater.inflate(R.layout.remote_task_item, null);
        } else {
            itemView = (RemoteTaskItemView) convertView;
        }

        // The expanded state and the listener are reapplied on every bind so a recycled row
        // doesn't keep another task's values.
        itemView.bind(task, position, selectedPosition == position);
        itemView.setListener(this.itemListener);
        return itemView;
    }
}
