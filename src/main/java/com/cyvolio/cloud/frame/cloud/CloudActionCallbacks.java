package com.cyvolio.cloud.frame.cloud;

import android.content.Intent;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

/** @description 选项动作回调 */
public interface CloudActionCallbacks {
	/** 列表项点击回调 */
	void onItemClicked(int index);
	
	/** 任务操作回调 */
	void onTaskOperated(int taskId, TaskInfo taskInfo);
	
	/** 标题改变时回调 */
	void onTitleChanged(int tab, CharSequence title);
	
	/** 启动页面 */
	void onStartActivity(Intent intent);
	
	/** 创建迅雷下载任务回调 */
	void onCreateTask(DownData downData, TaskParams params, boolean remember);
	
	/** 点播回调 */
	void onPlayVod(VodPlayInfo info);
	
	/** 文件操作回调 */
	void onFileAction(String name, long size, String type);

	/** 编辑模式改变回调 */
	void onStateChanged(boolean editMode, int tab);
	
	/** 编辑模式下已选项数改变回调 */
	void onPageSelected(int count);
}
