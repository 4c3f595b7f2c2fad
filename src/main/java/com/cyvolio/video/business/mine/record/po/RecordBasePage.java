package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A page of records from the record service: code 0 is success.
 */
public class RecordBasePage extends BasePo {

    public int code;
    public String message;
    public int type;

    public boolean isSuccess() {
        return code == 0;
    }
}
