/*
 * Builds the torrent form of a record from three sources: raw playback values, a stored play
 * record or a favourite. Every builder returns null when the info hash is empty.
 * encodingAttributes and decodingAttributes convert the two name fields, plus action on decode, to
 * and from URL encoding.
 */
package com.cyvolio.video.business.mine.record.po;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.favorite.FavoriteRecordPo;

/**
 * Record of type "bt": a file of a torrent, keyed by the info hash and the file's index.
 */
public class BtRecordPo extends RecordTypeBasePo {

    public String hashid;
    public int subindex;
    public String btname;
    public String submoviename;

    /** Null unless the hash is set. Times come in milliseconds and are kept in seconds. */
    public static BtRecordPo newInstance(String action, long duration, long lastplaypos,
            String hashid, int subindex, String btname, String submoviename) {
        if (TextUtils.isEmpty(hashid)) {
            return null;
        }
        BtRecordPo po = new BtRecordPo();
        po.type = "bt";
        po.action = action;
        // The duration and position are truncated to whole seconds: a duration of 5,400,000 ms
        // becomes 5400, and a position of 1,234,567 ms becomes 1234.
        po.duration = duration / 1000;
        po.lastoperatetime = System.currentTimeMillis() / 1000;
        po.lastplaypos = lastplaypos / 1000;
        po.hashid = hashid;
        po.subindex = subindex;
        // Names from the player are URL-encoded here, at creation.
        po.btname = Uri.encode(btname);
        po.submoviename = Uri.encode(submoviename);
        return po;
    }

    public static BtRecordPo newInstance(PlayRecordPo record) {
        if (TextUtils.isEmpty(record.hashid)) {
            return null;
        }
        BtRecordPo po = new BtRecordPo();
        po.type = "bt";
        po.action = record.action;
        // Values are copied as stored, with no unit change or encoding, because a PlayRecordPo
        // already holds seconds.
        po.duration = record.duration;
        po.lastoperatetime = record.lastoperatetime;
        po.lastplaypos = record.lastplaypos;
        po.hashid = record.hashid;
        po.subindex = record.subindex;
        po.btname = record.btname;
        po.submoviename = record.submoviename;
        return po;
    }

    public static BtRecordPo newInstance(FavoriteRecordPo record) {
        if (TextUtils.isEmpty(record.hashid)) {
            return null;
        }
        BtRecordPo po = new BtRecordPo();
        // A favourite carries only the key, the names and its add time. Action, duration and
        // positions stay at their defaults.
        po.type = "bt";
        po.hashid = record.hashid;
        po.subindex = record.subindex;
        po.btname = record.btname;
        po.submoviename = record.submoviename;
        po.addfavtime = record.addfavtime;
        return po;
    }

    @Override
    public void encodingAttributes() {
        // encodeField leaves a null name null.
        btname = encodeField(btname);
        submoviename = encodeField(submoviename);
    }

    @Override
    public void decodingAttributes() {
        // action is decoded by the super call, then the two names.
        super.decodingAttributes();
        btname = Uri.decode(btname);
        submoviename = Uri.decode(submoviename);
    }
}
