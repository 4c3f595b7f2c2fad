/*
 * One nearby user that can be flattened to and from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the eight fields in the same order and with the same types.
 * The creator builds an instance through the no-argument constructor and assigns each field in
 * turn.
 */
package com.cyvolio.video.business.radar.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.video.framework.data.BasePo;

public class MemberUserPo extends BasePo implements Parcelable{
    //附近用户信息
    public long user_id = 0;
    public String user_name;
    public String user_nick;
    public int distance;
    public int shared ;                 // 是否分享了视频资源
    public String head_image;
    public String user_introduction;
    public int vip_level;               // 会员等级
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(user_id);
        dest.writeString(user_name);
        dest.writeString(user_nick);
        dest.writeInt(distance);
        dest.writeInt(shared);
        dest.writeString(head_image);
        dest.writeString(user_introduction);
        dest.writeInt(vip_level);
    }
    public static final Parcelable.Creator<MemberUserPo> CREATOR = new Parcelable.Creator<MemberUserPo>() {
        @Override
        public MemberUserPo[] newArray(int size) {
            return new MemberUserPo[size];
        }
        @Override
        public MemberUserPo createFromParcel(Parcel parcel) {
            MemberUserPo po  = new MemberUserPo();
            po.user_id = parcel.readLong();
            po.user_name = parcel.readString();
            po.user_nick = parcel.readString();
            po.distance = parcel.readInt();
            po.shared = parcel.readInt();
            po.head_image = parcel.readString();
            po.user_introduction = parcel.readString();
            po.vip_level = parcel.readInt();
            return po;
        }
      };
}
