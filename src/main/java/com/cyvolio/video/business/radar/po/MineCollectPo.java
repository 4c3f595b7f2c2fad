/*
 * Response to the followed-users request, with the same command id as GetMineCollectPo.
 * following_list holds one CollectInfoList per followed user. Each entry can be written to a
 * Parcel and converted into a MemberUserPo.
 */
package com.cyvolio.video.business.radar.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.video.framework.data.BasePo;

public class MineCollectPo extends BasePo {

    public String Command_id          = "get_following_req";
    public String XL_LocationProtocol = "1.0";
    public int rtn_code;
    public int total_size;              // 总记录数 
    public int current_size;            // 本次返回的记录数
    /**
     * A fresh request sends time_line "0"; if this comes back as 1500, the next GetMineCollectPo
     * can send time_line = Long.toString(1500), which is "1500".
     */
    public long last_time_line;          // 本次返回的最后更新时间,将作为下次请求的时间线
    public CollectInfoList [] following_list;
    
    
    public static class CollectInfoList extends BasePo implements Parcelable{
        
        public String head_image;           // 头像地址
        public String user_name;           // 用户名
        public String user_nick;           // 用户昵称
        public long last_update_time;      // 被收藏用户的资源最新时间
        public long user_id;				//用户id
        public int shared;					//是否分享了视频资源


        /**
         * Copies user_id, both names, shared and head_image. last_update_time has no MemberUserPo
         * counterpart and is dropped, while distance and vip_level stay 0 and user_introduction
         * stays null.
         */
        public MemberUserPo toMemberUser(){
			MemberUserPo po = new MemberUserPo();
			po.user_id = this.user_id;
			po.user_name = this.user_name;
			po.user_nick = this.user_nick;
			po.shared = this.shared;
			po.head_image = this.head_image;
			return po;
		}
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(head_image);
            dest.writeString(user_name);
            dest.writeString(user_nick);
            dest.writeLong(last_update_time);
            dest.writeLong(user_id);
            dest.writeInt(shared);
        }
        
        public static final Parcelable.Creator<CollectInfoList> CREATOR = new Parcelable.Creator<CollectInfoList>() {
            @Override
            public CollectInfoList[] newArray(int size) {
                return new CollectInfoList[size];
            }

            @Override
            public CollectInfoList createFromParcel(Parcel in) {
            	CollectInfoList po = new CollectInfoList();
                po.head_image = in.readString();
                po.user_name = in.readString();
                po.user_nick = in.readString();
                po.last_update_time = in.readLong();
                po.user_id = in.readLong();
                po.shared = in.readInt();
                return po;
            }
        };
    }


}
