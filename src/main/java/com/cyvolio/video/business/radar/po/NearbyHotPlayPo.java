/*
 * Response listing videos played most nearby: list_size and rtn_list, with one NearbyHotList per
 * video. Each entry writes its six fields to a Parcel and can be converted into a RadarPlayPo.
 * file_size is a String here, as it is in RadarPlayPo.
 */
package com.cyvolio.video.business.radar.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 附近热门播放
 * 
 */
public class NearbyHotPlayPo extends BasePo {

    public String Command_id = "get_nearby_play_req";
    public String XL_LocationProtocol = "2.0";
    public int rtn_code;
    public int list_size;           // 热门列表数
    public NearbyHotList [] rtn_list;
    
    
    public static class NearbyHotList extends BasePo implements Parcelable {
        public String file_name;
        public String file_size;
        public String cid;
        public String gcid;
        public String video_shortcut;            // 视频快照
        public int play_times;          // 播放次数
                
        /**
         * Copies file_name, file_size, cid and gcid only. The result has duration 0 and null
         * videoShortcut and moduleId, so video_shortcut and play_times are not carried over.
         */
        public RadarPlayPo toRadarPlayPo(){
            RadarPlayPo po = new RadarPlayPo();
            po.fileName = file_name;
            po.fileSize = file_size;
            po.cid = cid;
            po.gcid = gcid;
            return po;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(file_name);
            dest.writeString(file_size);
            dest.writeString(cid);
            dest.writeString(gcid);
            dest.writeString(video_shortcut);
            dest.writeInt(play_times);
        }
        
        public static final Parcelable.Creator<NearbyHotList> CREATOR = new Parcelable.Creator<NearbyHotList>() {
            @Override
            public NearbyHotList[] newArray(int size) {
                return new NearbyHotList[size];
            }

            @Override
            public NearbyHotList createFromParcel(Parcel in) {
                NearbyHotList po = new NearbyHotList();
                po.file_name = in.readString();
                po.file_size = in.readString();
                po.cid = in.readString();
                po.gcid = in.readString();
                po.video_shortcut = in.readString();
                po.play_times = in.readInt();
                return po;
            }
        };

    }
}
