/*
 * One grid cell: visibility, label, icon resource and an optional corner count, with DataType
 * naming which record source the cell stands for.
 */
package com.cyvolio.video.business.mine.data;

import com.cyvolio.video.framework.data.BasePo;

public class MineGridItemPo extends BasePo {
    //是否显示
    public boolean isShow = true;

    /**
     * Label text; stays null until a caller sets it.
     */
    public String  text;

    //图标
    public int drawable = -1;

    //用于判断使用什么数据结构(GridView)
    public DataType dataType;

    //是否显示右上角的数量
    public boolean hasCountView = false;

    //右上角的数量
    public int dataCount = 0;

    public enum DataType{
        PLAY_RECORD,
        FAVORITE_RECORD,
        DOWNLOAD_RECORD,
        YUNBO_SPACE,
        OFFLINE_SPACE,
        LOCAL_VIDEO
    }
}
