/*
 * Favorite record stored in the favorite_recorder table through Sprinkles, in one of three kinds
 * chosen by type: bt, web or url. The static newInstance overloads build a record from a
 * BtRecordPo, WebRecordPo or UrlRecordPo. newInstatnceType converts a record back into the
 * matching kind, and toJson writes the type plus the one key field for that kind. Only fields
 * annotated with Column are persisted; the other fields exist only on the object.
 */
package com.cyvolio.video.business.favorite;

import android.text.TextUtils;

import com.cyvolio.video.business.mine.record.po.BtRecordPo;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.record.po.RecordTypeBasePo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("favorite_recorder")
public class FavoriteRecordPo extends RecordBasePo
{

    @AutoIncrementPrimaryKey
    @Column("id")
    public long id;

    @Column("type")
    public String type;

    @Column("moviename")
    public String moviename;

    @Column("site")
    public String site;

    @Column("smallimgurl")
    public String smallimgurl;

    /**
     * Seconds since the epoch, defaulting to when the object is created; FavoriteRecordHView
     * multiplies it by 1000 for display.
     */
    @Column("addfavtime")
    public long  addfavtime = System.currentTimeMillis() / 1000;

    /***bt***/
    public String btname;
    public int subindex;
    public String submoviename;
    /**
     * JSON key for bt records, also passed as infoHash when FavoriteFragment opens a bt record.
     */
    public String hashid;

    /**
     * 网页
     **/
    @Column("movieid")
    public String movieid;
    public String submovieid;
    public int imovieid;
    public int available;
    public String movietype;
    public String updatestatus;
    public String moviegcid;
    public String moviecid;
    public String quality;
    public String devicetype;
    public int mediaver;

    /******url*/
    public String url;
    /**
     * Kept as text; getFileSize parses it back to a number.
     */
    public String filesize;

    public long getFileSize(){
        // Null or empty gives 0 and "1048576" gives 1048576; any other non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        return TextUtils.isEmpty(filesize)?0:Long.parseLong(filesize);
    }
    
    public static FavoriteRecordPo newInstance(BtRecordPo bt)
    {
        FavoriteRecordPo record = new FavoriteRecordPo();
        record.type = "bt";
        record.btname = bt.btname;
        record.submoviename = bt.submoviename;
        record.subindex = bt.subindex;
        record.hashid = bt.hashid;
        return record;
    }

    public static FavoriteRecordPo newInstance(WebRecordPo web)
    {
        FavoriteRecordPo record = new FavoriteRecordPo();
        record.type = "web";
        record.movieid = web.movieid;
        record.submovieid = web.submovieid;
        record.site = web.site;
        record.moviename = web.moviename;
        return record;
    }

    public static FavoriteRecordPo newInstance(UrlRecordPo url)
    {
        FavoriteRecordPo record = new FavoriteRecordPo();
        record.type = "url";
        record.moviegcid = url.moviegcid;
        record.moviecid = url.moviecid;
        record.movieid = url.movieid;
        record.submovieid = url.submovieid;
        record.moviename = url.moviename;
        record.url = url.url;
        // Stored as its string form, e.g. 1024 becomes "1024", which getFileSize parses back.
        record.filesize = url.filesize+"";
        return record;
    }

    @Override
    public RecordTypeBasePo newInstatnceType()
    {
        // Stays null for any type other than bt, web or url.
        RecordTypeBasePo typeBasePo = null;
        if (type.equals("bt"))
        {
            typeBasePo = BtRecordPo.newInstance(this);
        }
        else if (type.equals("web"))
        {
            typeBasePo = WebRecordPo.newInstance(this);
        }
        else if (type.equals("url"))
        {
            typeBasePo = UrlRecordPo.newInstance(this);
        }
        return typeBasePo;
    }

    @Override
    public String toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            // The type is always written; for an unrecognised type it is the only key.
            object.put("type", type);
            if (type.equals("bt"))
            {
                object.put("hashid", hashid);
            }
            else if (type.equals("web"))
            {
                object.put("movieid", movieid);
            }
            else if (type.equals("url"))
            {
                object.put("url", url);
            }
        }
        catch (JSONException e)
        {
            // On a JSON error, the keys put so far are still returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
