/*
 * A play record stored in the playRecord table by the Sprinkles annotations, with one column per
 * field. Its identity is its type plus a key. For "web" the key is movieid/submovieid, for "bt" it
 * is hashid/subindex, and for anything else it is url. equals, hashCode and toJson all use that
 * same key. The static newInstance builders copy the shared fields from a typed record and then
 * the fields of that type. newInstatnceType converts the other way.
 */
package com.cyvolio.video.business.mine.record.po;

import android.text.TextUtils;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A play record, kept in the playRecord table while logged out and sent to the record service
 * when logged in. A record is one of "web" (movieid + submovieid), "url" (url) or "bt"
 * (hashid + subindex); two records are the same when type and key agree. Times in seconds.
 */
@Table("playRecord")
public class PlayRecordPo extends RecordBasePo {

    /**
     * This id is set by the table and plays no part in equality.
     */
    @AutoIncrementPrimaryKey
    @Column("id")
    public long id;
    @Column("type")
    public String type;
    @Column("action")
    public String action;
    @Column("duration")
    public long duration;
    @Column("lastoperatetime")
    public long lastoperatetime;
    @Column("lastplaypos")
    public long lastplaypos;
    @Column("movieid")
    public String movieid;
    @Column("submovieid")
    public String submovieid;
    @Column("moviename")
    public String moviename;
    @Column("site")
    public String site;
    @Column("episodes")
    public String episodes;
    @Column("smallimgurl")
    public String smallimgurl;
    @Column("movietype")
    public String movietype;
    @Column("url")
    public String url;
    @Column("moviegcid")
    public String moviegcid;
    @Column("moviecid")
    public String moviecid;
    @Column("filesize")
    public long filesize;
    @Column("hashid")
    public String hashid;
    @Column("subindex")
    public int subindex;
    @Column("btname")
    public String btname;
    @Column("submoviename")
    public String submoviename;
    @Column("devicetype")
    public String devicetype;

    public long getFileSize() {
        return filesize;
    }

    public boolean isBt() {
        return "bt".equals(type);
    }

    /**
     * Copies the fields that every typed record shares. Each newInstance builder below then adds
     * the fields of its own type.
     */
    private static PlayRecordPo base(RecordTypeBasePo r) {
        PlayRecordPo po = new PlayRecordPo();
        po.type = r.type;
        po.action = r.action;
        po.duration = r.duration;
        po.lastoperatetime = r.lastoperatetime;
        po.lastplaypos = r.lastplaypos;
        return po;
    }

    public static PlayRecordPo newInstance(WebRecordPo r) {
        PlayRecordPo po = base(r);
        po.movieid = r.movieid;
        po.submovieid = r.submovieid;
        po.moviename = r.moviename;
        po.site = r.site;
        po.episodes = r.episodes;
        po.smallimgurl = r.smallimgurl;
        return po;
    }

    public static PlayRecordPo newInstance(UrlRecordPo r) {
        PlayRecordPo po = base(r);
        po.movieid = r.movieid;
        po.submovieid = r.submovieid;
        po.moviegcid = r.moviegcid;
        po.moviecid = r.moviecid;
        po.moviename = r.moviename;
        po.url = r.url;
        po.filesize = r.filesize;
        return po;
    }

    public static PlayRecordPo newInstance(BtRecordPo r) {
        PlayRecordPo po = base(r);
        po.hashid = r.hashid;
        po.subindex = r.subindex;
        po.btname = r.btname;
        po.submoviename = r.submoviename;
        // For a torrent, the file name is used as moviename too, so the list can show it like any
        // other title.
        po.moviename = r.submoviename;
        return po;
    }

    @Override
    public RecordTypeBasePo newInstatnceType() {
        if ("web".equals(type)) {
            return WebRecordPo.newInstance(this);
        } else if ("url".equals(type)) {
            return UrlRecordPo.newInstance(this);
        } else if ("bt".equals(type)) {
            return BtRecordPo.newInstance(this);
        }
        // An unknown or null type has no typed form.
        return null;
    }

    private String key() {
        if ("web".equals(type)) {
            return movieid + "/" + submovieid;
        } else if ("bt".equals(type)) {
            return hashid + "/" + subindex;
        }
        // Any type other than "web" or "bt", null included, is keyed by url.
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayRecordPo)) {
            return false;
        }
        PlayRecordPo p = (PlayRecordPo) o;
        // Two records with type "bt", hash "ab" and index 2 are equal even if their ids, times or
        // positions differ. TextUtils.equals also treats two nulls as equal.
        return TextUtils.equals(type, p.type) && TextUtils.equals(key(), p.key());
    }

    @Override
    public int hashCode() {
        // This follows the same key as equals, for example "bt:ab/2", so equal records hash alike
        // in sets and maps.
        String k = type + ":" + key();
        return k.hashCode();
    }

    @Override
    public String toJson() {
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            // Only the type and its key fields are sent, for example
            // {"type":"bt","hashid":"ab","subindex":2}.
            o.put("type", type);
            if ("web".equals(type)) {
                o.put("movieid", movieid);
                o.put("submovieid", submovieid);
            } else if ("bt".equals(type)) {
                o.put("hashid", hashid);
                o.put("subindex", subindex);
            } else {
                o.put("url", url);
            }
        } catch (org.json.JSONException e) {
            // A JSONException from put is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
