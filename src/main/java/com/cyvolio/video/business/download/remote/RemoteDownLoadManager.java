/*
 * Wraps the remote-download requests for devices and their download tasks in DataTask calls, and
 * holds the state the download screens share: the chosen device, its split storage paths, the
 * current task list and the last loaded device list. Every load method follows one pattern: it
 * sets a listener on the caller's DataTask and executes it. In that listener, onPrepare builds the
 * URL through RemoteRequest and then adds the common parameters. onComplete parses the result into
 * the matching Po and hands it to the caller's listener. Only loadDeviceList also writes back into
 * this manager's state, through setDevicesList and recordBoundUser.
 */
package com.cyvolio.video.business.download.remote;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvolio.video.business.download.remote.data.BindDeviceByKeyPo;
import com.cyvolio.video.business.download.remote.data.BindDevicePo;
import com.cyvolio.video.business.download.remote.data.CreateReqTasksPo;
import com.cyvolio.video.business.download.remote.data.CreateResTasksPo;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.business.download.remote.data.DevicesListPo;
import com.cyvolio.video.business.download.remote.data.RemainSpacePo;
import com.cyvolio.video.business.download.remote.data.RemoteRequest;
import com.cyvolio.video.business.download.remote.data.RemoteResponsePo;
import com.cyvolio.video.business.download.remote.data.RemoteTaskOperatePo;
import com.cyvolio.video.business.download.remote.data.TaskListPo;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.util.HashMap;
import java.util.List;

public class RemoteDownLoadManager {

	/**
	 * Created lazily by getInstance; all callers share this one instance, so the device, paths,
	 * tasks and device list set by one screen are what another screen reads.
	 */
	private static RemoteDownLoadManager instance;
	/**
	 * Maps a user ID to true once recordBoundUser finds a peer of type 6000 in a loaded device
	 * list; only true is ever stored and entries are never removed.
	 */
	private HashMap<Long, Boolean> boundUsers = new HashMap<Long, Boolean>();
	private DevicePo device;
	/**
	 * The device's path_list split on ';', filled through setDevice and splitPaths or directly
	 * through setPaths.
	 */
	private String[] paths;
	/**
	 * Shared with RemoteDownloadFinishFragment, which reads this list, removes deleted tasks from
	 * it and sets it back.
	 */
	private List<TaskPo> tasks;
	private DevicesListPo devicesList;

	public DevicePo getDevice() {
		return device;
	}

	public DevicesListPo getDevicesList() {
		return devicesList;
	}

	public void setDevicesList(DevicesListPo deviceList) {
		this.devicesList = deviceList;
	}

	/**
	 * Also replaces paths, so device and device.path_list must be non-null; for example, path_list
	 * "a;b" gives paths {"a", "b"}.
	 */
	public void setDevice(DevicePo device) {
		this.device = device;
		splitPaths(device);
	}

	public void setPaths(String[] paths) {
		this.paths = paths;
	}

	public static RemoteDownLoadManager getInstance() {
		if (instance == null) {
			instance = new RemoteDownLoadManager();
		}
		return instance;
	}

    //获取存储空间大小
    public void loadRemainSpace(DataTask dataTask,
                                final LoadDeviceSpaceListener listener, final String peerId, final String pid) {
        // The URL is built in onPrepare from the captured peerId and pid. onComplete parses the
        // result whatever the code is, drops the failure reason and calls listener without a null
        // check, so a listener is required here and in the other request methods except
        // loadDeviceList.
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.getRemainSpace(peerId, pid));
                        RemoteRequest.addCommonParams(task);
                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        RemainSpacePo po = task.getResult(RemainSpacePo.class);
                        listener.onLoaded(po);

                    }
                });
        dataTask.execute();
    }

    //获取下載列表
    public void loadTasks(DataTask dataTask,
                              final LoadTasksListener listener, final String peerId) {
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.listTasks(peerId, 0,
                                Integer.MAX_VALUE, 4));
                        RemoteRequest.addCommonParams(task);

                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        TaskListPo po = task.getResult(TaskListPo.class);
                        // Unlike the other callbacks, this one passes the completion code too, so
                        // the listener sees the code alongside the parsed list.
                        listener.onLoaded(code, po);

                    }
                });
        dataTask.execute();
    }


    // 获取设备列表
	public void loadDeviceList(DataTask dataTask,
			final LoadDeviceListListener listener) {
		dataTask
				.setListener(new DataTask.DataTaskListener() {

					@Override
					public void onPrepare(DataTask task) {
						task.setUrl(RemoteRequest.listPeers());
						RemoteRequest.addCommonParams(task);
					}

					@Override
					public void onComplete(int code, String failreason, DataTask task) {

						// Whatever getResult returns, null included, replaces the cached
						// devicesList; recordBoundUser then marks the current user if a type-6000
						// peer is in it.
						DevicesListPo po = task.getResult(DevicesListPo.class);
						setDevicesList(po);
						recordBoundUser(po);
						// The only callback here that tolerates a null listener, so the device
						// list can be loaded just to refresh the cached state.
						if (listener != null)
							listener.onLoaded(po);
					}
				});
		dataTask.execute();
	}

    //通过key绑定设备
	public void bindDeviceByKey(DataTask dataTask,
			final LoadBindListener listener, final String key,
			final String userId, final String pid) {
		dataTask
				.setListener(new DataTask.DataTaskListener() {

					@Override
					public void onPrepare(DataTask task) {
						task.setUrl(RemoteRequest.bindBox(key, userId, pid));
						RemoteRequest.addCommonParams(task);

					}

					@Override
					public void onComplete(int code, String failreason, DataTask task) {

						BindDeviceByKeyPo po = task
								.getResult(BindDeviceByKeyPo.class);
						listener.onLoaded(po);

					}
				});
		dataTask.execute();
	}

    //绑定设备
	public void bindDevice(DataTask dataTask,
			final LoadBindListener listener, final String... peers) {
		dataTask
				.setListener(new DataTask.DataTaskListener() {

					@Override
					public void onPrepare(DataTask task) {
						// The whole peers varargs array is handed to RemoteRequest.bindPeer, so
						// all given peer IDs go into this one request.
						task.setUrl(RemoteRequest.bindPeer(peers));
						RemoteRequest.addCommonParams(task);

					}

					@Override
					public void onComplete(int code, String failreason, DataTask task) {

						// Parsed as BindDevicePo but delivered through LoadBindListener, whose
						// onLoaded takes RemoteResponsePo, so both bind Po types must be
						// RemoteResponsePo types.
						BindDevicePo po = task.getResult(BindDevicePo.class);
						listener.onLoaded(po);

					}
				});
		dataTask.execute();
	}

    //解除绑定设备
    public void unbindDevice(DataTask dataTask,
                               final LoadUnbindListener listener, final String peerId) {
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.unbindDevice(peerId));
                        RemoteRequest.addCommonParams(task);

                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        RemoteResponsePo po = task.getResult(RemoteResponsePo.class);
                        listener.onLoaded(po);

                    }
                });
        dataTask.execute();
    }

    //任务开始下载
    public void resumeDownload(DataTask dataTask,
                                 final LoadResumeDownLoadListener listener, final String peerId, final String taskIds) {
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.startTasks(peerId, taskIds));
                        RemoteRequest.addCommonParams(task);

                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        RemoteTaskOperatePo po = task.getResult(RemoteTaskOperatePo.class);
                        listener.onLoaded(po);

                    }
                });
        dataTask.execute();
    }

    //暂停下载
    public void pauseDownload(DataTask dataTask,
                               final LoadResumeDownLoadListener listener, final String peerId, final String taskIds) {
        // Same shape as resumeDownload, sharing its listener and result type; only the
        // RemoteRequest URL builder differs.
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.pauseTasks(peerId, taskIds));
                        RemoteRequest.addCommonParams(task);

                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        RemoteTaskOperatePo po = task.getResult(RemoteTaskOperatePo.class);
                        listener.onLoaded(po);

                    }
                });
        dataTask.execute();
    }

    //删除下载任务
    public void operateTasks(DataTask dataTask,
                               final LoadResumeDownLoadListener listener, final String peerId, final String taskIds, final boolean isdeleteFile) {
        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        // taskIds arrives prebuilt; RemoteDownloadFinishFragment sends
                        // comma-separated id_state pairs and passes true for isdeleteFile.
                        task.setUrl(RemoteRequest.deleteTasks(peerId, taskIds, isdeleteFile));
                        RemoteRequest.addCommonParams(task);

                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        RemoteTaskOperatePo po = task.getResult(RemoteTaskOperatePo.class);
                        listener.onLoaded(po);

                    }
                });
        dataTask.execute();
    }

    //创建下载任务
    public void createTasks(DataTask dataTask,
                              final LoadCreateTaskListener listener, final String peerId, final CreateReqTasksPo request) {

        dataTask
                .setListener(new DataTask.DataTaskListener() {

                    @Override
                    public void onPrepare(DataTask task) {
                        task.setUrl(RemoteRequest.createTask(peerId));
                        // The request is sent in a POST body instead of the URL: it is serialised
                        // with Gson, URI-encoded and sent as the single form field json, matching
                        // the form-urlencoded Content-Type set next.
                        task.setPost(true);
                        task.setBody("json=" + Uri.encode(new Gson().toJson(request)));
                        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
                        // Common parameters are added last here too, after the method, body and
                        // header are set.
                        RemoteRequest.addCommonParams(task);


                    }

                    @Override
                    public void onComplete(int code, String failreason, DataTask task) {

                        CreateResTasksPo po = task.getResult(CreateResTasksPo.class);
                        listener.onLoaded(po);

                        //远程下载埋点上报
                        CreateReqTasksPo.ReqTaskPo reqTask = request.tasks.get(0);
                        if (po != null && reqTask != null) {
                            // Any exception while reporting, for example a NullPointerException
                            // when no device has been set, is printed and swallowed, so it does
                            // not escape the callback.
                            try {
                                StatisticalReport.getInstance().reportDownRemoteDevice(po.rtn, StatisticalReport.ModuleId.RemoteControl.getValue(),
                                        reqTask.cid, reqTask.gcid, reqTask.filesize, reqTask.name, reqTask.url, RemoteDownLoadManager.this.getDevice().type, peerId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        dataTask.execute();

    }

    public void recordBoundUser(DevicesListPo data) {
        // A null or empty peer list leaves boundUsers unchanged. Otherwise the first type-6000
        // peer marks the current user and ends the loop, so the user from UserManager must be
        // non-null then, and duplicate peers change nothing.
        if (data != null && data.peerList != null && data.peerList.size() > 0) {
            UserPo user = UserManager.getInstance().getUser();
            for (DevicePo devicePo : data.peerList) {
                if (devicePo.type == 6000) {
                    boundUsers.put(user.userID, true);
                    break;
                }
            }
        }
    }

    public interface LoadDeviceSpaceListener {
        void onLoaded(RemainSpacePo obj);
    }

    public interface LoadTasksListener {
        void onLoaded(int code,TaskListPo obj);
    }

    public interface LoadDeviceListListener {
		void onLoaded(DevicesListPo obj);
	}

	public interface LoadBindListener {
		void onLoaded(RemoteResponsePo obj);
	}

    public interface LoadUnbindListener {
        void onLoaded(RemoteResponsePo obj);
    }

    public interface LoadResumeDownLoadListener{
        void onLoaded(RemoteTaskOperatePo obj);
    }

    public interface LoadCreateTaskListener{
        void onLoaded(CreateResTasksPo obj);
    }

	/**
	 * Always false; nothing in this class tracks requests in flight.
	 */
	public boolean isBusy() {
        return false;
    }

	/**
	 * Stores the split result in paths and returns that same array.
	 */
	public String[] splitPaths(DevicePo device) {
		setPaths(device.path_list.split(";"));
		return paths;
	}

	public List<TaskPo> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskPo> tasks) {
		this.tasks = tasks;
	}

	/**
	 * True only for a set device with a non-null, non-empty path_list; an empty string counts as
	 * no paths, although splitting it would give one empty entry.
	 */
	public boolean hasPaths() {
		if (device != null && device.path_list != null
				&& !device.path_list.equals(""))
			return true;
		return false;

	}

    /**
     * Online means a device is set and its online field is exactly 1; any other value, or no
     * device, counts as offline.
     */
    public boolean isOnline() {
        if (device != null
                && device.online == 1)
            return true;
        return false;

    }
}
