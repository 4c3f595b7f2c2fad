/*
 * Builds each offline-service request from a path plus the user id and session set through
 * setUserInfo, sends it through CloudHttp (GET for the task list, POST of a JSON body otherwise),
 * and turns the reply into listener calls on the main thread. Task entries in replies become
 * XLLixianTask or XLLixianBtTask through XLLixianTask.fromJson, but only when rtn is 0 and the
 * expected array or object is present; otherwise the listener gets null tasks with the reply's
 * code. One shared instance holds the credentials, so setUserInfo has to come before requests or
 * they carry user id 0 and an empty session.
 */
package com.cyvolio.common.lixian;

import android.net.Uri;

import com.cyvolio.common.CloudHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Client of the offline-download (lixian) service: create a task from a url or a torrent, list the
 * user's tasks, delete them. Replies go to the listener on the main thread.
 */
public class XLLixianUtil {
    static final String BASE = "http://api.lixian.example";
    private static XLLixianUtil instance;
    private long userId;
    private String sessionId = "";

    public static synchronized XLLixianUtil getInstance() {
        if (instance == null) {
            instance = new XLLixianUtil();
        }
        return instance;
    }

    /**
     * A null session is stored as "", so later requests carry an empty sessionid.
     */
    public synchronized void setUserInfo(long userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /**
     * Synchronized with setUserInfo so a request never pairs one user's id with another's session;
     * XLLixianBtTask builds its sub-task query from this builder too.
     */
    synchronized Uri.Builder url(String path) {
        return Uri.parse(BASE + path).buildUpon()
                .appendQueryParameter("userid", String.valueOf(userId))
                .appendQueryParameter("sessionid", sessionId);
    }

    public void createLixianTask(XLLX_NEWTASK newTask, final Object userData, final XLLixianListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("url", newTask.url).put("cookies", newTask.cookies).put("ref_url", newTask.ref_url)
                    .put("cid", newTask.cid).put("gcid", newTask.gcid).put("taskname", newTask.taskname)
                    .put("filesize", newTask.filesize);
        } catch (JSONException e) {
            // A body that cannot be built is thrown to the caller at once rather than reported to
            // the listener.
            throw new IllegalArgumentException(e);
        }
        CloudHttp.call(url("/task/create").build().toString(), body, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONObject task = json.optJSONObject("task");
                // The task is parsed only on rtn 0 with a "task" object; msg and type come from
                // whatever reply arrived, "" and 0 after a failed request.
                listener.OnCreateLixianTask(rtn, json.optString("msg"), json.optInt("type"),
                        rtn == 0 && task != null ? XLLixianTask.fromJson(task) : null, userData);
            }
        });
    }

    /**
     * Creates a task from the torrent file at torrentPath, for the files of fileIndexes (all when
     * null). title and ref name it when set.
     */
    public void createLixianBtTask(String torrentPath, String title, String ref, final int[] fileIndexes,
            final Object userData, final XLLixianListener listener) {
        JSONObject body = new JSONObject();
        try {
            // The whole torrent travels as hex text under "torrent"; org.json drops a key whose
            // value is null, so an unset title or ref is left out.
            body.put("torrent", hex(torrentPath)).put("title", title).put("ref", ref);
            if (fileIndexes != null) {
                JSONArray idx = new JSONArray();
                for (int i : fileIndexes) {
                    idx.put(i);
                }
                body.put("fileindex", idx);
            }
        } catch (JSONException | IOException e) {
            // A torrent that cannot be read is reported with -1 straight from this call, on the
            // caller's thread, and no request is sent.
            listener.OnCreateLixianBtTask(-1, e.getMessage(), 1, 0, null, fileIndexes, null, userData);
            return;
        }
        CloudHttp.call(url("/bt/create").build().toString(), body, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONArray list = json.optJSONArray("tasks");
                XLLixianTask[] tasks = null;
                // On failure the listener gets back the indexes it asked for, which may be null.
                int[] index = fileIndexes;
                if (rtn == 0 && list != null) {
                    tasks = new XLLixianTask[list.length()];
                    index = new int[tasks.length];
                    for (int i = 0; i < tasks.length; i++) {
                        tasks[i] = XLLixianTask.fromJson(list.optJSONObject(i));
                        // Each created entry's own fileindex is reported, falling back to its
                        // position: three entries without one yield {0, 1, 2}.
                        index[i] = list.optJSONObject(i).optInt("fileindex", i);
                    }
                }
                listener.OnCreateLixianBtTask(rtn, json.optString("msg"), 1, json.optLong("taskid"),
                        json.optString("taskname"), index, tasks, userData);
            }
        });
    }

    public void obtainLixianTasks(final int start, int count, final Object userData, final XLLixianListener listener) {
        String u = url("/task/list").appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count)).build().toString();
        CloudHttp.call(u, null, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONArray list = json.optJSONArray("tasks");
                XLLixianTask[] tasks = null;
                if (rtn == 0 && list != null) {
                    tasks = new XLLixianTask[list.length()];
                    for (int i = 0; i < tasks.length; i++) {
                        tasks[i] = XLLixianTask.fromJson(list.optJSONObject(i));
                    }
                }
                // start is echoed from the call so the listener can place the page; total is 0
                // when the reply lacks it.
                listener.OnObtainLixianTasks(rtn, tasks, start, json.optInt("total"), userData);
            }
        });
    }

    public void deleteLixianTasks(final long[] taskIds, final Object userData, final XLLixianListener listener) {
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (long id : taskIds) {
                ids.put(id);
            }
            body.put("taskids", ids);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        CloudHttp.call(url("/task/delete").build().toString(), body, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                // Only the code comes from the reply; the listener receives the same array it
                // passed in.
                listener.OnDeleteLixianTasks(rtn, taskIds, userData);
            }
        });
    }

    private static String hex(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file's length before reading, and the loop repeats because
        // one read may return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two lowercase digits, high half first; the masks drop the sign
            // bits that >> carries in. Byte -91 gives (b >> 4) & 15 = 10, 'a', and b & 15 = 5,
            // '5', so "a5".
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }
}
