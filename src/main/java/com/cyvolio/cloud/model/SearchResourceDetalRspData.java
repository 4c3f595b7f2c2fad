/*
 * Reads a searched resource's detail from JSON into plain fields plus a list of files, and carries
 * it between components as a Parcelable. fromJson takes each top-level key with JSONObject's opt
 * getters and builds one VideoInfo per object entry of video_list. The parcel form writes eight
 * scalar fields in a fixed order, then a file count and five values per file. The Parcel
 * constructor reads them back in exactly that order, so writeToParcel and that constructor must
 * change together.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A searched resource's detail: the film's facts and its files (video_list). Comes either on its
 * own (the detail screen's extra, as JSON) or as a search answer's direct_detail.
 */
public class SearchResourceDetalRspData implements Parcelable {

    public static final int OK_CODE = 0;

    public int rtnCode;
    public String title;
    public String actors;
    public String type;
    public String year;
    public String description;
    public String url;
    public String posterUrl;
    public List<VideoInfo> videoList;

    /** Null only for a null json; missing keys give 0, "" and an empty file list. */
    public static SearchResourceDetalRspData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SearchResourceDetalRspData data = new SearchResourceDetalRspData();
        data.rtnCode = json.optInt("rtn_code");
        data.title = json.optString("title");
        data.actors = json.optString("actors");
        data.type = json.optString("type");
        data.year = json.optString("year");
        data.description = json.optString("description");
        data.url = json.optString("url");
        data.posterUrl = json.optString("poster_url");
        // The list is made before video_list is looked at, so a missing key or a non-array value
        // still leaves an empty list rather than null.
        data.videoList = new ArrayList<VideoInfo>();
        JSONArray videos = json.optJSONArray("video_list");
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and such entries
                // are skipped. The list can therefore be shorter than the array: [{...}, "x",
                // {...}] yields two files.
                JSONObject v = videos.optJSONObject(i);
                if (v != null) {
                    VideoInfo info = new VideoInfo();
                    info.mFileName = v.optString("file_name");
                    info.fileSize = v.optLong("file_size");
                    info.url = v.optString("url");
                    info.gcid = v.optString("gcid");
                    info.cid = v.optString("cid");
                    data.videoList.add(info);
                }
            }
        }
        return data;
    }

    /** One file of the resource. */
    public static class VideoInfo extends XlVideoInfo {
    }

    public SearchResourceDetalRspData() {
    }

    protected SearchResourceDetalRspData(Parcel in) {
        rtnCode = in.readInt();
        title = in.readString();
        actors = in.readString();
        type = in.readString();
        year = in.readString();
        description = in.readString();
        url = in.readString();
        posterUrl = in.readString();
        videoList = new ArrayList<VideoInfo>();
        // This count is the one writeToParcel puts after posterUrl. Each file then takes five
        // reads in the written order: name, size, url, gcid, cid.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            VideoInfo info = new VideoInfo();
            info.mFileName = in.readString();
            info.fileSize = in.readLong();
            info.url = in.readString();
            info.gcid = in.readString();
            info.cid = in.readString();
            videoList.add(info);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rtnCode);
        dest.writeString(title);
        dest.writeString(actors);
        dest.writeString(type);
        dest.writeString(year);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(posterUrl);
        // A null videoList is written as zero files, so the reading side builds an empty list;
        // after a round trip through a Parcel, null becomes empty.
        int n = videoList == null ? 0 : videoList.size();
        dest.writeInt(n);
        // Keep this loop's per-file order in step with the constructor's loop. A mismatch shifts
        // every later read and corrupts or fails the unparcel.
        for (int i = 0; i < n; i++) {
            VideoInfo info = videoList.get(i);
            dest.writeString(info.mFileName);
            dest.writeLong(info.fileSize);
            dest.writeString(info.url);
            dest.writeString(info.gcid);
            dest.writeString(info.cid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchResourceDetalRspData> CREATOR =
            new Parcelable.Creator<SearchResourceDetalRspData>() {
                @Override
                public SearchResourceDetalRspData createFromParcel(Parcel in) {
                    return new SearchResourceDetalRspData(in);
                }

                @Override
                public SearchResourceDetalRspData[] newArray(int size) {
                    return new SearchResourceDetalRspData[size];
                }
            };
}
