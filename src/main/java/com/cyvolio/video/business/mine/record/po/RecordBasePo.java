package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A play or favourite record as kept on the phone: turned into its typed form (web, url, bt) for
 * the record service.
 */
public class RecordBasePo extends BasePo {

    /** The typed form of this record; null for records that have none (offline items). */
    public RecordTypeBasePo newInstatnceType() {
        return null;
    }
}
