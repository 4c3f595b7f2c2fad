package com.cyvolio.video.business.mine.record.po;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of play records.
 */
public class PlayRecordPage extends RecordBasePage {

    public List<PlayRecordPo> records = new ArrayList<PlayRecordPo>();
}
