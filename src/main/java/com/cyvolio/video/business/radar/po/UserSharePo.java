/*
 * Response holding one page of a user's shared videos: paging counters plus share_list of
 * UserShareList rows. Each row writes eleven fields to a Parcel and converts to a RadarPlayPo.
 * Each row also has a checked flag that is kept out of the parcel.
 */
package com.cyvolio.video.business.radar.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 获取用户分享的视频资源
 * 
 */
public class UserSharePo extends BasePo {

    /**
     * Unlike MemberPo, MineCollectPo and NearbyHotPlayPo, Command_id and XL_LocationProtocol have
     * no defaults and stay null until filled.
     */
    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;
    public long last_time_line;             // 本次返回的最后更新时间,将作为下次请求的时间线
    public int total_size;                  // 总记录数
    public int current_size;                // 本次返回的记录数
    public UserShareList [] share_list;     // 分享列表
    
    
    public static class UserShareList extends BasePo implements Parcelable {
        public String fileName;        // 资源名称
        public String fileSize;             // 资源文件size
        public String cid;
        public String gcid;
        public long duration;             // 影片时长
        public String video_shortcut;          // 影片快照
        public int play_count;              // 播放次数
        public long like_count;              // 点赞次数
        public int is_like;                 // 是否已点赞
        public int task_type;               // 资源类型
        public long share_time;             // 分享时间
        /** Whether the row is checked in the list's edit mode; not sent. */
        public transient boolean checked;

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
        
        
        
        /**
         * Copies name, size, cid, gcid and duration. video_shortcut and the counters are not
         * carried over, so the resulting RadarPlayPo has a null videoShortcut and a null moduleId.
         */
        public RadarPlayPo toRadarPlayPo(){
            RadarPlayPo po = new RadarPlayPo();
            po.fileName = fileName;
            po.fileSize = fileSize;
            po.cid = cid;
            po.gcid = gcid;
            po.duration = duration;
            return po;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileName);
            dest.writeString(fileSize);
            dest.writeString(cid);
            dest.writeString(gcid);
            dest.writeString(video_shortcut);
            dest.writeInt(play_count);
            dest.writeLong(like_count);
            dest.writeInt(is_like);
            dest.writeLong(share_time);
            dest.writeInt(task_type);
            dest.writeLong(duration);
        }
        
        public static final Parcelable.Creator<UserShareList> CREATOR = new Parcelable.Creator<UserShareList>() {
            @Override
            public UserShareList[] newArray(int size) {
                return new UserShareList[size];
            }

            @Override
            public UserShareList createFromParcel(Parcel in) {
                // checked is neither written nor read, so a row rebuilt here always starts
                // unchecked.
                UserShareList po = new UserShareList();
                po.fileName = in.readString();
                po.fileSize = in.readString();
                po.cid = in.readString();
                po.gcid = in.readString();
                po.video_shortcut = in.readString();
                po.play_count = in.readInt();
                po.like_count = in.readLong();
                po.is_like = in.readInt();
                po.share_time = in.readLong();
                po.task_type = in.readInt();
                po.duration = in.readLong();
                return po;
            }
        };
    }
}
