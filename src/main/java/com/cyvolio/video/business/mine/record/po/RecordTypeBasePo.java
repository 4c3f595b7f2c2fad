package com.cyvolio.video.business.mine.record.po;

import android.net.Uri;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A record in the form the record service takes, by type ("web", "url", "bt"). Times are in
 * seconds. Text fields are sent URL-encoded.
 */
public abstract class RecordTypeBasePo extends BasePo {

    public String type;
    public String action;
    public long duration;
    public long lastoperatetime;
    public long lastplaypos;
    public long addfavtime;

    /** Encodes the text fields before sending. */
    public abstract void encodingAttributes();

    /** Decodes the text fields after receiving. */
    public void decodingAttributes() {
        action = Uri.decode(action);
    }

    protected static String encodeField(String value) {
        return value == null ? null : Uri.encode(value);
    }
}
