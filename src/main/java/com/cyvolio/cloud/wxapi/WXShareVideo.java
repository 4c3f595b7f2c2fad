/*
 * Holds one shared video's fields and carries them three ways. toJSON and fromJSON write and read
 * them inside the share text that WXShareVideoList builds and parses. writeToParcel and the Parcel
 * constructor pass them between screens. toTaskInfo hands them to the player. validateField
 * decides whether the video can be shared.
 */
package com.cyvolio.cloud.wxapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.framework.data.BasePo;

import org.json.JSONException;
import org.json.JSONObject;

/** One video of a WeChat share: its address, name, size, ids and the kind of task it came from. */
public class WXShareVideo extends BasePo implements Parcelable {
    public String url;
    public String file_name;
    public long file_size;
    public String gcid;
    public String cid;
    /** The torrent's info hash for a BT video. */
    public String info_hash;
    /**
     * Copied to the task's mTaskType, and 0 when the JSON has no task_type.
     */
    public int task_type;

    public WXShareVideo(String url, String fileName, long fileSize, String gcid, String cid, String infoHash, int taskType) {
        this.url = url;
        this.file_name = fileName;
        this.file_size = fileSize;
        this.gcid = gcid;
        this.cid = cid;
        this.info_hash = infoHash;
        this.task_type = taskType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a string, a string, a long,
     * three strings, then an int. If either side is reordered, every later field reads the wrong
     * value.
     */
    protected WXShareVideo(Parcel in) {
        url = in.readString();
        file_name = in.readString();
        file_size = in.readLong();
        gcid = in.readString();
        cid = in.readString();
        info_hash = in.readString();
        task_type = in.readInt();
    }

    /** A video can be shared only with an address and a name. */
    public boolean validateField() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(file_name);
    }

    /** The shared video as a task the player can open (by its address, name, size and ids). */
    public TaskInfo toTaskInfo() {
        // info_hash is not carried into the task; only the address, name, size, cid, gcid and type
        // are.
        TaskInfo task = new TaskInfo();
        task.orinUrl = url;
        task.mFileName = file_name;
        task.fileSize = file_size;
        task.cid = cid;
        task.gcid = gcid;
        task.mTaskType = task_type;
        return task;
    }

    JSONObject toJSON() throws JSONException {
        // Null ids are written as "", so the gcid, cid and info_hash keys are always present in
        // the text.
        return new JSONObject().put("url", url).put("file_name", file_name).put("file_size", file_size)
                .put("gcid", gcid == null ? "" : gcid).put("cid", cid == null ? "" : cid)
                .put("info_hash", info_hash == null ? "" : info_hash).put("task_type", task_type);
    }

    static WXShareVideo fromJSON(JSONObject json) throws JSONException {
        // url and file_name are required, and a missing one throws a JSONException that fails the
        // whole list in WXShareVideoList.fromJSONString. The other fields take defaults: size 0,
        // ids "", type 0. A round trip therefore turns null ids into "".
        return new WXShareVideo(json.getString("url"), json.getString("file_name"), json.optLong("file_size", 0),
                json.optString("gcid", ""), json.optString("cid", ""), json.optString("info_hash", ""),
                json.optInt("task_type", 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(file_name);
        dest.writeLong(file_size);
        dest.writeString(gcid);
        dest.writeString(cid);
        dest.writeString(info_hash);
        dest.writeInt(task_type);
    }

    /**
     * Rebuilds each video through the Parcel constructor, so it depends on the same field order as
     * writeToParcel.
     */
    public static final Parcelable.Creator<WXShareVideo> CREATOR = new Parcelable.Creator<WXShareVideo>() {
        @Override
        public WXShareVideo createFromParcel(Parcel in) {
            return new WXShareVideo(in);
        }

        @Override
        public WXShareVideo[] newArray(int size) {
            return new WXShareVideo[size];
        }
    };
}
