package com.cyvolio.video.business.mine.data;

import com.cyvolio.video.framework.data.BasePo;

public class ExpericeDaysPo extends BasePo {

    //体验开始是第几天，0是第1天
    public int total_days;

    //体验开始第一天是从哪天计算出来的，若是免N天，则是N，暂时只有这2个
    public int free_days;

    //标识集合
    public String Command_id;

    // 返回码 0 成功获取 1 未知错误， 2, 参数错误 3, session_id 错误 4, 无效用户 5 未绑定用户， 6, 后台接口为填写错误，
    // 7 接口限制访问(例如连续访问，黑名单用户) 8 session_id 过期
    public int rtn_code;

    public String XL_LocationProtocol;

    //0：杜比未开通  1：杜比已开通(老用户)，大杜比体验7天    4:即将到期提醒播放器内部提示    5:到期提醒版权文案（暂时没用，由于文案是根据文档加的，为了让数据文档一致，就保留这个）    6:今日到期精细化运营提醒专用  7:新用户 初次获取大杜比体验
    public int is_first_use;

    //当is_first_use为6或5时 此字段才有意义 以此区别3,1,又或"今日到期"
    public boolean isGetMore = false;
}
