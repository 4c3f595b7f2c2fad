/*
 * Event that carries the play record passed to its constructor, exposed as a public field.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.business.mine.record.po.PlayRecordPo;

public class PlayRecordClickEvent {
    public PlayRecordClickEvent(PlayRecordPo record) {
        this.record = record;
    }

    public PlayRecordPo record;
}
