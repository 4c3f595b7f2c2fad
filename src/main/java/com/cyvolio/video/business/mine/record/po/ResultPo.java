package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * The outcome of a record operation (add, delete, clear, page): code 0 is success, info the
 * server's text, type the operation. A delete's outcome is posted as code 3 (deleted) or 4 (failed).
 */
public class ResultPo extends BasePo {

    public int code;
    public String info;
    public int type;

    public ResultPo() {
    }

    public ResultPo(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public ResultPo(int code, String info, int type) {
        this(code, info);
        this.type = type;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
