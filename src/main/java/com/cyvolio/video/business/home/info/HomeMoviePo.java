/*
 * One movie or poster entry holding display text, image addresses and a click action.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.data.BasePo;

public class HomeMoviePo extends BasePo {
    public String type;
    public String title;
    public String poster;
    public String movieid;
    /**
     * Shown as text as it is; the score mask in LongVideoStyleHView stays hidden only when both
     * this and update_status are empty.
     */
    public String douban_score;
    public String update_status;
    //二级图片地址
    public String ico_poster;
    //action type ,0播放详情页，1跳转指定URL
    public int actiontype;
    //跳转外链地址
    public String actionurl;
    public String message;

    public String extensionid;
    public String extensionurl;

}
