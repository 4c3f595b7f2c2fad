/*
 * One home list row holding either play records or a movie group; which field is non-null decides
 * the row type in HomeViewAdapter.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;

public class HomeInfoItemPo extends BasePo {
    //主页播放记录
    public ArrayList<PlayRecordPo> mRecords;

    public HomeMovieGroupPo mMovieGroup;

    /**
     * 是否是自定义的内容
     */
    public boolean isCustomContent() {
        // A row with no movie group counts as custom, as does a group whose type is "custom";
        // LongVideoStyleHView hides the more link for such rows.
        if (mMovieGroup == null || "custom".equals(mMovieGroup.type)) {
            return true;
        }
        return false;
    }

}
