/*
 * Holds a parsed search response that flows from the response to its sites and then to each site's
 * resources: fromJson builds the response, SiteInfo.fromJson builds each site and
 * SiteResouceInfo.fromJson builds each resource. While parsing, each site sorts its resources
 * largest file first and sets maxFileSize from them. The response then sorts its sites by that
 * maxFileSize, so every SiteInfo must be fully parsed before the site sort runs. All three types
 * are Parcelable, and each readFromParcel reads its fields in exactly the order its writeToParcel
 * writes them.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRspData implements Parcelable {

    /**
     * Return code from rtn_code; optInt leaves it 0 when the key is missing or not numeric.
     */
    public int rtnCode;

    /**
     * Kept as text, like count; optString gives "" when the key is missing.
     */
    public String since;

    public String count;

    /**
     * Parsed from direct_detail only when site_list parsed without error and the key holds an
     * object; otherwise it stays null.
     */
    public SearchResourceDetalRspData directDetail;

    /**
     * Tokens from keyword_sep_list, in response order.
     */
    public List<String> keywordSepList;

    /**
     * Ordered by descending maxFileSize once fromJson completes normally.
     */
    public List<SiteInfo> siteList;

    /**
     * Returns null only for a null json; otherwise returns a new object holding whatever was
     * parsed before the first JSONException.
     */
    public static SearchRspData fromJson(JSONObject json) {
        SearchRspData data = null;

        if (json != null) {
            data = new SearchRspData();
            data.rtnCode = json.optInt("rtn_code");
            data.since = json.optString("since");
            data.count = json.optString("count");
            // A missing or non-array keyword_sep_list leaves keywordSepList null. getJSONArray
            // throws when site_list is missing or not an array, which skips direct_detail, and
            // the partly filled object is still returned.
            try {

                JSONArray array = json.optJSONArray("keyword_sep_list");
                if (array != null) {
                    data.keywordSepList = new ArrayList<String>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        String e = array.getString(i);
                        data.keywordSepList.add(e);
                    }
                }

                array = json.getJSONArray("site_list");
                if (array != null) {
                    data.siteList = new ArrayList<SiteInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws for an element that is not an object, which stops
                        // the loop and leaves siteList partly filled, unsorted, and directDetail
                        // unset.
                        SiteInfo e = SiteInfo.fromJson(array.getJSONObject(i));
                        data.siteList.add(e);

                    }

                    // Sites with the largest resource first
                    Collections.sort(data.siteList, new Comparator<SiteInfo>() {
                        @Override
                        public int compare(SiteInfo lhs, SiteInfo rhs) {
                            // Example: maxFileSize 500 against 2000 returns 1, so the 2000 site
                            // comes first. Equal sizes return 0, and Collections.sort is stable,
                            // so such sites keep their response order.
                            if (lhs.maxFileSize > rhs.maxFileSize) {
                                return -1;
                            } else if (lhs.maxFileSize == rhs.maxFileSize) {
                                return 0;
                            }
                            return 1;
                        }
                    });

                }

                JSONObject jsonDirectDetail = json.optJSONObject("direct_detail");
                if (jsonDirectDetail != null) {
                    data.directDetail = SearchResourceDetalRspData.fromJson(jsonDirectDetail);
                }

            } catch (JSONException e) {
                // Errors are only printed, so a non-null result does not mean siteList or
                // directDetail were set.
                e.printStackTrace();
            }

        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SearchRspData() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match readFromParcel exactly: rtnCode, since, count, the keyword list,
        // the site list, then directDetail. Changing one side alone shifts every value that
        // follows.
        parcel.writeInt(rtnCode);
        parcel.writeString(since);
        parcel.writeString(count);
        parcel.writeList(keywordSepList);
        parcel.writeList(siteList);
        parcel.writeParcelable(directDetail, flags);
    }

    public SearchRspData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Parcel.readList and readParcelable use this to rebuild the type; it calls the Parcel
     * constructor, which delegates to readFromParcel.
     */
    public static final Parcelable.Creator<SearchRspData> CREATOR =
            new Parcelable.Creator<SearchRspData>() {
                @Override
                public SearchRspData createFromParcel(Parcel in) {
                    return new SearchRspData(in);
                }

                @Override
                public SearchRspData[] newArray(int size) {
                    return new SearchRspData[size];
                }
            };

    /**
     * Both lists are assigned new empty lists before readList fills them, so after unparcelling
     * they are never null. readList uses the class loader to find each element's CREATOR.
     */
    public void readFromParcel(Parcel parcel) {
        rtnCode = parcel.readInt();
        since = parcel.readString();
        count = parcel.readString();
        keywordSepList = new ArrayList<String>();
        parcel.readList(keywordSepList, getClass().getClassLoader());
        siteList = new ArrayList<SearchRspData.SiteInfo>();
        parcel.readList(siteList, getClass().getClassLoader());
        // readParcelable finds SearchResourceDetalRspData's CREATOR through the class loader; a
        // null written by writeParcelable reads back as null.
        directDetail =
                (SearchResourceDetalRspData) parcel.readParcelable(getClass().getClassLoader());
    }


    /**
     * One site from site_list, with its resources kept largest first and the largest parsed size
     * in maxFileSize, which SearchRspData sorts sites by.
     */
    public static class SiteInfo implements Parcelable {
        /**
         * Stays "" for an instance built by the no-argument constructor; fromJson also gives ""
         * when site_name is missing.
         */
        public String siteName = "";

        /**
         * Null when resource_list is missing or not an array.
         */
        public List<SiteResouceInfo> resourceList;

        /**
         * The largest file size in resourceList after parsing. It is 0 when the list is empty or
         * missing, or when it holds only sizes that parse to 0.
         */
        public long maxFileSize;

        @Override
        public int describeContents() {
            return 0;
        }

        public SiteInfo() {

        }

        /**
         * Returns null for a null json. A missing resource_list throws inside the try, leaving
         * siteName set, resourceList null and maxFileSize 0.
         */
        public static SiteInfo fromJson(JSONObject json) {
            SiteInfo data = null;
            if (json != null) {
                data = new SiteInfo();
                data.siteName = json.optString("site_name");
                JSONArray array;
                try {
                    array = json.getJSONArray("resource_list");
                    if (array != null) {
                        data.resourceList = new ArrayList<SiteResouceInfo>();
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            // A non-object element throws here, leaving resourceList partly filled
                            // and unsorted, with maxFileSize still 0.
                            SiteResouceInfo e = SiteResouceInfo.fromJson(array.getJSONObject(i));
                            data.resourceList.add(e);

                        }

                        // Largest files first
                        Collections.sort(data.resourceList, new Comparator<SiteResouceInfo>() {
                            // fileSize should be a decimal long. optString gives "" when file_size
                            // is missing; such a value, or any non-integer one, counts as 0.
                            @Override
                            public int compare(SiteResouceInfo lhs, SiteResouceInfo rhs) {
                                long l = SizeFormatter.toLong(lhs.fileSize);
                                long r = SizeFormatter.toLong(rhs.fileSize);
                                // Example: sizes "4096" and "1024" give l > r and return -1, which
                                // places the 4096 entry first.
                                if (l > r) {
                                    return -1;
                                } else if (l == r) {
                                    return 0;
                                }
                                return 1;
                            }
                        });

                        // Recomputed by scanning every entry rather than taking the first sorted
                        // one. Because the scan starts at 0, negative sizes never count. Example:
                        // "2048", "" and "512" give 2048.
                        data.maxFileSize = 0;

                        for (SiteResouceInfo info : data.resourceList) {
                            long t = SizeFormatter.toLong(info.fileSize);
                            if (t > data.maxFileSize) {
                                data.maxFileSize = t;
                            }
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            return data;
        }

        /**
         * Reads siteName, maxFileSize, then the resource list, matching writeToParcel. maxFileSize
         * comes back as written and is not recomputed from the list.
         */
        public void readFromParcel(Parcel parcel) {
            siteName = parcel.readString();
            maxFileSize = parcel.readLong();
            resourceList = new ArrayList<SiteInfo.SiteResouceInfo>();
            parcel.readList(resourceList, getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(siteName);
            parcel.writeLong(maxFileSize);
            parcel.writeList(resourceList);
        }

        public SiteInfo(Parcel parcel) {
            readFromParcel(parcel);
        }

        public static final Parcelable.Creator<SiteInfo> CREATOR =
                new Parcelable.Creator<SiteInfo>() {
                    @Override
                    public SiteInfo createFromParcel(Parcel in) {
                        return new SiteInfo(in);
                    }

                    @Override
                    public SiteInfo[] newArray(int size) {
                        return new SiteInfo[size];
                    }
                };


        /**
         * One resource listed under a site. fromJson fills the descriptive fields but leaves
         * sourceUrl, hash, flag, torrentUrl and taskType at null or 0.
         */
        public static class SiteResouceInfo implements Parcelable {
            public String resourceId;

            public String title;

            public String poster;

            /**
             * Size kept as text; the sort and maxFileSize both parse it through
             * SizeFormatter.toLong.
             */
            public String fileSize;

            public String gcid;

            public String sourceUrl;

            public String hash;

            public int flag;

            public String torrentUrl;

            /**
             * Values 6 and 8 make isAvailable false and select a disabled placeholder in
             * getPlaceholderRes.
             */
            public int taskType;

            /** 电影id */
            public String movieId;

            /** 分数 */
            public String score;

            /** 更新状态 **/
            public String updateStatus;

            /** 类型 **/
            public int type;

            public String extra;

            /** 播放次数 */
            public int viewCount;

            /** The name of the site the search list shows this resource under (not parcelled). */
            public String siteTitle;

            /**
             * Returns true for every taskType except 6 and 8. fromJson leaves taskType 0, so
             * parsed resources start out available.
             */
            public boolean isAvailable() {
                boolean result = true;
                switch (taskType) {
                    case 6:
                        result = false;
                        break;
                    case 8:
                        result = false;
                        break;
                    default:
                        break;
                }
                return result;
            }

            public boolean hasTorrentUrl() {
                return !TextUtils.isEmpty(torrentUrl);
            }

            /**
             * Chooses the placeholder from two inputs: whether torrentUrl is non-empty, and
             * whether taskType is 6 or 8. Example: torrentUrl set with taskType 8 gives
             * bt_poster_disable, and no torrentUrl with taskType 3 gives poster_contain_video. The
             * initial value survives only on the torrent path with a taskType other than 6 or 8,
             * because the non-torrent switch assigns in every case.
             */
            public int getPlaceholderRes() {
                int resId = R.drawable.search_resource_btdigg_bt_poster_contain_video;
                if (hasTorrentUrl()) {
                    switch (taskType) {
                        case 6:
                            resId =
                                    R.drawable.search_resource_btdigg_bt_poster_disable;
                            break;
                        case 8:
                            resId =
                                    R.drawable.search_resource_btdigg_bt_poster_disable;
                            break;

                        default:
                            break;
                    }
                } else {
                    switch (taskType) {
                        case -1:
                            resId =
                                    R.drawable.search_resource_btdigg_poster_contain_video;
                            break;
                        case 0:
                            resId =
                                    R.drawable.search_resource_btdigg_poster_contain_video;
                            break;
                        case 6:
                            resId =
                                    R.drawable.search_resource_btdigg_poster_disable;
                            break;
                        case 8:
                            resId =
                                    R.drawable.search_resource_btdigg_poster_disable;
                            break;
                        default:
                            resId =
                                    R.drawable.search_resource_btdigg_poster_contain_video;
                            break;
                    }
                }

                return resId;
            }

            public static SiteResouceInfo fromJson(JSONObject json) {
                SiteResouceInfo data = null;

                if (json != null) {
                    data = new SiteResouceInfo();

                    // optString gives "" and optInt gives 0 for missing keys. movieId comes from
                    // movieid and viewCount from vv.
                    data.resourceId = json.optString("resource_id");
                    data.title = json.optString("title");
                    data.poster = json.optString("poster");
                    data.fileSize = json.optString("file_size");
                    data.gcid = json.optString("gcid");

                    data.movieId = json.optString("movieid");
                    data.score = json.optString("score");
                    data.type = json.optInt("type");
                    data.updateStatus = json.optString("update_status");
                    data.viewCount = json.optInt("vv");
                }

                return data;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public SiteResouceInfo() {

            }

            /**
             * These ten values are the whole parcel format, written in the order readFromParcel
             * reads them. movieId, score, updateStatus, type, extra and viewCount come back as
             * null or 0 after a round trip.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(resourceId);
                parcel.writeString(title);
                parcel.writeString(poster);
                parcel.writeString(fileSize);
                parcel.writeString(gcid);
                parcel.writeString(sourceUrl);
                parcel.writeString(torrentUrl);
                parcel.writeString(hash);
                parcel.writeInt(flag);
                parcel.writeInt(taskType);
            }

            public SiteResouceInfo(Parcel parcel) {
                readFromParcel(parcel);
            }

            public void readFromParcel(Parcel parcel) {
                resourceId = parcel.readString();
                title = parcel.readString();
                poster = parcel.readString();
                fileSize = parcel.readString();
                gcid = parcel.readString();
                sourceUrl = parcel.readString();
                torrentUrl = parcel.readString();
                hash = parcel.readString();
                flag = parcel.readInt();
                taskType = parcel.readInt();
            }

            public static final Parcelable.Creator<SiteResouceInfo> CREATOR =
                    new Parcelable.Creator<SiteResouceInfo>() {
                        @Override
                        public SiteResouceInfo createFromParcel(Parcel in) {
                            return new SiteResouceInfo(in);
                        }

                        @Override
                        public SiteResouceInfo[] newArray(int size) {
                            return new SiteResouceInfo[size];
                        }
                    };

        }

    }

}
