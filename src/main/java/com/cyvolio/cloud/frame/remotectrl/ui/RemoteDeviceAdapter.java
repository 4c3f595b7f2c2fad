/*
 * Feeds the device list of the remote download screen from RemoteDeviceHolder rows of three kinds,
 * chosen by state: 1 is a device, 2 a thin spacer and 0 the bind-device entry. setDevices rebuilds
 * the rows, and updateTask fills in task counts for a device from a later TaskListResponse.
 * getView binds each row to a recycled layout through ViewHolder, showing the device icon, name,
 * task counts and offline status.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.response.TaskListResponse;

import java.util.ArrayList;
import java.util.List;

/**
* 【远程下载】设备列表适配器
**/
public class RemoteDeviceAdapter extends BaseAdapter
{
  private static final String logTag = RemoteDeviceAdapter.class.getSimpleName();
  private Context context;
  /**
   * Row models in display order; getRow and getView index it directly, so an out-of-range position
   * throws.
   */
  private List<RemoteDeviceHolder> rows = new ArrayList<>(8);

  public RemoteDeviceAdapter(Context context)
  {
    this.context = context;
  }

  public final RemoteDeviceHolder getRow(int key) {
    return this.rows.get(key);
  }

  /**
   * Only rows whose device id equals response.message are updated; spacer and bind rows have no
   * device and are skipped. pageSize becomes the finished count and position the downloading count
   * shown by getView, and the list is redrawn once after the loop.
   */
  public final void updateTask(TaskListResponse response) {
    for (RemoteDeviceHolder row : this.rows) {
      RemoteDevice device = row.device;
      if ((device == null) || (!(device.deviceId.equals(response.message))))
      {
        continue;
      }
      row.itemCount = response.pageSize;
      row.selectedIndex = response.position;
    }

    notifyDataSetChanged();
  }

  /**
   * A null or empty list yields a single bind row. Otherwise each device gets a row with both
   * counts at -1, meaning not yet reported, followed by a spacer and a bind row, so two devices
   * give four rows.
   */
  public final void setDevices(List<RemoteDevice> devices) {
    this.rows.clear();
    if (devices == null)
    {
      RemoteDeviceHolder copy = new RemoteDeviceHolder(this);
      copy.state = 0;
      this.rows.add(copy);
      notifyDataSetChanged();
    }
    else if (devices.size() <= 0)
    {
      RemoteDeviceHolder copy = new RemoteDeviceHolder(this);
      copy.state = 0;
      this.rows.add(copy);
      notifyDataSetChanged();
    }
    else
    {
      for (RemoteDevice device : devices)
      {
        RemoteDeviceHolder copy = new RemoteDeviceHolder(this);
        copy.device = device;
        copy.itemCount = -1;
        copy.selectedIndex = -1;
        copy.state = 1;
        rows.add(copy);
      }

      // 分隔行
      RemoteDeviceHolder copy = new RemoteDeviceHolder(this);
      copy.state = 2;
      this.rows.add(copy);

      copy = new RemoteDeviceHolder(this);
      copy.state = 0;
      this.rows.add(copy);

      notifyDataSetChanged();
    } 
  } 

  @Override
  public int getCount() {
    return this.rows.size();
  }

  @Override
  public Object getItem(int position) {
    return getRow(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View target, ViewGroup parentView) {
    if (this.rows.size() < 0) {
      return null;
    }

    final RemoteDeviceHolder holder = getRow(position);
    View view = target;
    ViewHolder viewHolder;
    // A layout is inflated only when there is no view to reuse or the view lacks a ViewHolder tag;
    // otherwise the tagged holder is reused.
    if ((target == null) || (target.getTag() == null))
    {
      viewHolder = new ViewHolder(this, (byte)0);

      view = LayoutInflater.from(this.context).inflate(R.layout.viewflipper_item_remote_device, null);

      viewHolder.icon = ((ImageView)view.findViewById(R.id.xunlei_remote_icon));
      viewHolder.nameText = ((TextView)view.findViewById(R.id.xunlei_remote_device_name));
      viewHolder.statusText = ((TextView)view.findViewById(R.id.xunlei_remote_status));
      viewHolder.speedText = ((TextView)view.findViewById(R.id.xunlei_remote_speed));
      viewHolder.typeIcon = ((ImageView)view.findViewById(R.id.xunlei_remote_type));

      view.setTag(viewHolder);
    }
    viewHolder = (ViewHolder)view.getTag();
    // Hidden first because a recycled view may still carry the offline label from another row;
    // only an offline device row shows it again.
    viewHolder.statusText.setVisibility(View.GONE);

    // Spacer rows hide all content and are 12 dp high, disabled and not clickable; each branch
    // sets its own layout params and visibility, since a recycled view may come from a different
    // row kind.
    if (holder.state == 2)
    {
      viewHolder.icon.setVisibility(View.GONE);
      viewHolder.nameText.setVisibility(View.GONE);
      viewHolder.speedText.setVisibility(View.GONE);
      viewHolder.typeIcon.setVisibility(View.GONE);
      view.setBackgroundColor(this.context.getResources().getColor(R.color.xunlei_bluetooth_bg_color));
      view.setClickable(false);
      view.setEnabled(false);
      view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(this.context, 12.0F)));
    }
    else
    {
      viewHolder.icon.setVisibility(View.VISIBLE);
      viewHolder.nameText.setVisibility(View.VISIBLE);
      viewHolder.speedText.setVisibility(View.VISIBLE);
      viewHolder.typeIcon.setVisibility(View.VISIBLE);
      view.setBackgroundResource(R.drawable.list_item_bg);
      view.setClickable(false);
      view.setEnabled(true);

      if (holder.state == 0)
      {
        viewHolder.icon.setImageResource(R.drawable.xunlei_bind_item_icon);
        viewHolder.nameText.setText(R.string.xunlei_bind_device_title);
        viewHolder.speedText.setText(R.string.xunlei_bind_device_message);
        view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(this.context, 70.0F)));
      }
      else
      {
        RemoteDevice device = holder.device;
        if (device == null) {
          return null;
        }
        ImageView iconImage = viewHolder.icon;
        int deviceType = device.deviceType;
        int deviceState = device.state;
        int iconRes;
        // Icons go by device type: 1, 2 and 3 share one set, 10, 20 and 30 each have their own,
        // and any other type uses the fallback set; the on variant is used when device.state is 1,
        // off otherwise.
        switch (deviceType)
        {
        default:
          iconRes = deviceState == 1 ? R.drawable.xunlei_icon_device_other_on : R.drawable.xunlei_icon_device_other_off;
          iconImage.setImageResource(iconRes);
          break;
        case 1:
        case 2:
        case 3:
          iconRes = deviceState == 1 ? R.drawable.xunlei_icon_miniblue_on : R.drawable.xunlei_icon_miniblue_off;
          iconImage.setImageResource(iconRes);
          break;
        case 10:
          iconRes = deviceState == 1 ? R.drawable.xunlei_icon_orangecat_on : R.drawable.xunlei_icon_orangecat_off;
          iconImage.setImageResource(iconRes);
          break;
        case 20:
          iconRes = deviceState == 1 ? R.drawable.xunlei_icon_cat_on : R.drawable.xunlei_icon_cat_off;
          iconImage.setImageResource(iconRes);
          break;
        case 30:
          iconRes = deviceState == 1 ? R.drawable.xunlei_icon_panda_on : R.drawable.xunlei_icon_panda_off;
          iconImage.setImageResource(iconRes);
        }

        viewHolder.nameText.setText(device.deviceName);

        // Both counts 0 (reported empty) or both -1 (not yet reported) show the no-tasks text;
        // otherwise each -1 is shown as --, so 3 downloading with finished unknown gives 3下载 |
        // --完成.
        if ((holder.itemCount == 0) && (holder.selectedIndex == 0))
        {
          viewHolder.speedText.setText(R.string.xunlei_remote_no_tasks);
        }
        else if ((holder.itemCount == -1) && (holder.selectedIndex == -1))
        {
          viewHolder.speedText.setText(R.string.xunlei_remote_no_tasks);
        }
        else {
          String sTaskCount = "--";
          String fTaskCount = "--";

          if (holder.selectedIndex != -1)
          {
            sTaskCount = String.valueOf(holder.selectedIndex);
          }

          if (holder.itemCount != -1)
          {
            fTaskCount = String.valueOf(holder.itemCount);
          }

          String formatter = new String("%s下载 | %s完成");
          String taskCount = String.format(formatter, new Object[] { sTaskCount, fTaskCount });
          viewHolder.speedText.setText(taskCount);
        }

        // Offline devices get the offline label in the status text; online ones keep it hidden.
        if (device.isOnline())
        {
          viewHolder.statusText.setVisibility(View.GONE);
        }
        else
        {
          viewHolder.statusText.setVisibility(View.VISIBLE);
          viewHolder.statusText.setText(R.string.device_status_off_line);
        }

        view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(this.context, 70.0F)));
      }
    }
    return view;
  }
}
