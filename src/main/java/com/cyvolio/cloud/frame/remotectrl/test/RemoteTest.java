/*
 * Manual test screen: onCreate builds a scrolling column of tappable labels, and each label's
 * click handler sends one RemoteControlManager request. One RemoteTaskInfo is shared by the pause,
 * start, both channel and delete handlers, and a URL task list goes to the create handler. Each
 * handler builds its own response callback per click.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.task.UrlTask;
import com.cyvolio.cloud.device.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoteTest extends Activity {
	
	/**
	 * Adds one tappable label to the container, sized 80 by 50 dp with a 5 dp bottom gap. Sizes
	 * pass through DensityUtil.dpToPx so they scale with screen density.
	 */
	private void addButton(ViewGroup container, String text,
			View.OnClickListener listener){
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(0xffcce8cf);
		// LinearLayout params only take effect because every caller passes the vertical
		// LinearLayout built in onCreate.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(this, 80.0F), DensityUtil.dpToPx(this, 50.0F));
		p.bottomMargin = DensityUtil.dpToPx(this, 5.0F);
		tv.setLayoutParams(p);
		tv.setText(text);
		tv.setOnClickListener(listener);
		container.addView(tv);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // Vertical column with the labels centered horizontally; labels appear top to bottom in
        // the order addButton is called.
        LinearLayout content = new LinearLayout(this);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(android.R.color.background_light);
        
		// One instance shared by five handlers, so all of them target the same task id with status
		// 0.
		final RemoteTaskInfo task = new RemoteTaskInfo();
		task.id = 292480270L;
		task.status = 0;
        
		// Three UrlTask entries; the second constructor argument is null for the first two and a
		// file name for the third.
		final List tasks = new ArrayList<>();
        tasks.add(new UrlTask("http://wdl.cache.ijinshan.com/wps/download/WPS.4180.19.115.exe", null));
        tasks.add(new UrlTask("http://www.so.com", null));
        tasks.add(new UrlTask("http://download.example/video.avi",
        		"video.avi"));
        
        List<RemoteTaskInfo> tasks2 = new ArrayList<RemoteTaskInfo>();
        
        // Thirteen labels at 55 dp each, including the margin, come to 715 dp, which can exceed
        // the screen height, so the column is wrapped in a ScrollView below.
        addButton(content, "设备列表", new DevicesListener(this));
        addButton(content, "任务列表", new TaskListListener(this));
        addButton(content, "绑定设备", new BindDeviceListener(this));
        addButton(content, "重命名", new RenameListener(this));
        addButton(content, "创建url任务", new CreateUrlTaskListener(this, tasks));
        addButton(content, "暂停任务", new PauseTaskListener(this, task));
        addButton(content, "开始任务", new StartTaskListener(this, task));
        addButton(content, "高速通道", new HighSpeedChannelListener(this, task));
        addButton(content, "离线加速", new OfflineBoostListener(this, task));
        addButton(content, "bt任务", new AddTorrentListener(this));
        addButton(content, "删除任务", new BindTaskListener(this, task));
        addButton(content, "解绑设备", new UnbindDeviceListener(this));
        addButton(content, "查询空间", new QuerySpaceListener(this));

        // A ScrollView holds only one direct child, so the whole column is added as that single
        // child.
        ScrollView containerScroll = new ScrollView(this);
        containerScroll.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        setContentView(containerScroll);
    }
}
