/*
 * Response holding an int flag for whether one user follows another.
 */
package com.cyvolio.video.business.radar.po;

/**
 * 用户关系
 * 
 */
public class FriendShipPo extends RadarBasePo {

    public int  is_follow;          // 是否关注
    
}
