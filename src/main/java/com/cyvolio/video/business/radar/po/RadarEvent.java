/*
 * Event that carries a result as a BasePo together with a DataType tag. Because data is typed only
 * as BasePo, dataType is what tells a receiver which concrete class it holds.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.event.BaseEvent;

public class RadarEvent extends BaseEvent {
    public DataType dataType;
    public BasePo data;


	public enum DataType {
        NEIGHBOUR_PEOPLE,           // 获取附近会员用户            
        NEIGHBOUR_HOT_PLAY,         // 获取附近热门播放
        ATTENTION_COLLECT,          // 我关注的用户列表
        USER_SHARE,                 // 用户的视频列表
        USER_FRIEND_RELATIONSHIP,   // 用户关系
        USER_MRAK_FRIEND,           // 关注用户(成为好友)
        USER_UNMARK_FRIEND,         // 取消关注用户(取消好友)
        USER_CANCEL_SHARE,          // 取消资源分享
        USER_RADAR_SCAN,            // 用户雷达扫描(周围人分享的资源)
        NETWORK_ERROR,              // 网络异常
        
    }
}
