package com.cyvolio.video.business.download.manager;

import com.cyvolio.cloud.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

/**
 * The folders of local downloads and which task is in which, kept in the download_group and
 * download_task tables. Size of a folder adds up its tasks, speed its running ones, as the
 * download manager reports them now.
 */
public class DownloadGroupManager {

    private static DownloadGroupManager instance;

    public static synchronized DownloadGroupManager getInstance() {
        if (instance == null) {
            instance = new DownloadGroupManager();
        }
        return instance;
    }

    /** Makes the folder unless it exists. */
    public DownloadGroupPo createGroup(String groupId, String title, String poster, int type) {
        DownloadGroupPo g = getGroup(groupId);
        if (g == null) {
            g = new DownloadGroupPo();
            g.group_id = groupId;
            g.title = title;
            g.poster = poster;
            g.type = type;
            g.create_time = System.currentTimeMillis() / 1000;
            g.save();
        }
        return g;
    }

    public DownloadGroupPo getGroup(String groupId) {
        return Query.one(DownloadGroupPo.class, "SELECT * FROM download_group WHERE group_id=?",
                groupId).get();
    }

    /** The fixed folder of the type, made when missing. */
    public DownloadGroupPo getGroupByType(int type) {
        DownloadGroupPo g = Query.one(DownloadGroupPo.class,
                "SELECT * FROM download_group WHERE type=? LIMIT 1", type).get();
        return g != null ? g : createGroup("type_" + type, null, null, type);
    }

    /** The folders, newest first, each with its number of tasks. */
    public List<DownloadGroupPo> getGroups() {
        List<DownloadGroupPo> groups = Query.many(DownloadGroupPo.class,
                "SELECT * FROM download_group ORDER BY create_time DESC").get().asList();
        for (DownloadGroupPo g : groups) {
            g.count = getGroupTasks(g.group_id).size();
        }
        return groups;
    }

    /** Files the task in the folder. */
    public void addTask(TaskInfo task, String groupId, String extraInfo) {
        DownloadTaskPo po = new DownloadTaskPo();
        po.task_id = task.mTaskId;
        po.group_id = groupId;
        po.extra_info = extraInfo;
        po.episode_id = extraInfo;
        po.save();
    }

    /** Takes the task out of its folder; an emptied folder goes too. */
    public void removeTask(TaskInfo task) {
        DownloadTaskPo po = Query.one(DownloadTaskPo.class,
                "SELECT * FROM download_task WHERE task_id=?", task.mTaskId).get();
        if (po == null) {
            return;
        }
        po.delete();
        if (getGroupTasks(po.group_id).isEmpty()) {
            DownloadGroupPo g = getGroup(po.group_id);
            if (g != null) {
                g.delete();
            }
        }
    }

    public List<DownloadTaskPo> getGroupTasks(String groupId) {
        return Query.many(DownloadTaskPo.class, "SELECT * FROM download_task WHERE group_id=?",
                groupId).get().asList();
    }

    private List<TaskInfo> known(String groupId) {
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        for (DownloadTaskPo po : getGroupTasks(groupId)) {
            TaskInfo t = DownloadManager.getInstance().queryTaskInfo(po.task_id);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    /** Bytes of the folder's files. */
    public long getGroupTotalSize(String groupId) {
        long size = 0;
        for (TaskInfo t : known(groupId)) {
            size += t.fileSize;
        }
        return size;
    }

    /** Bytes a second the folder's running tasks (state 1) download now; 0 when none runs. */
    public long getGroupSpeed(String groupId) {
        long speed = 0;
        for (TaskInfo t : known(groupId)) {
            if (t.mTaskState == 1) {
                speed += t.mDownloadSpeed;
            }
        }
        return speed;
    }
}
