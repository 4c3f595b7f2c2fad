package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A day heading in the play-record list (today, yesterday, earlier).
 */
public class PlayRecordTitle extends BasePo {

    public String title;

    public PlayRecordTitle() {
    }

    public PlayRecordTitle(String title) {
        this.title = title;
    }
}
