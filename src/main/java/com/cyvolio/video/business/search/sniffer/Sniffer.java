/*
 * Holds one sniffer configuration: an id that picks the parsing strategy in SnifferParser and, for
 * id 0 only, a row selector plus per-column extraction rules. It is built from JSON by parse,
 * duplicated by copy, and passed between Android components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order and types.
 */
package com.cyvolio.video.business.search.sniffer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sniffer implements Parcelable, Serializable {


    //第0类
    public int snifferId;
    /**
     * Name of a public Document method taking one String, invoked by reflection in parseDocument
     * with selectRowPara as its argument; together they select the result rows.
     */
    public String selectRowOpera;
    public String selectRowPara;
    public ArrayList<SnifferField0> fieldList;

    public static Sniffer parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Sniffer sniffer = new Sniffer();
        // A missing sniffer_id gives -1, and ids outside 0 to 4 are rejected, so parse returns
        // null in both cases.
        sniffer.snifferId = json.optInt("sniffer_id", -1);
        if (sniffer.snifferId == -1 || !SnifferParser.isSupportedType(sniffer.snifferId)) {
            return null;
        }

        // Only id 0 carries row and field rules; ids 1 to 4 return with just the id set and the
        // other members null.
        if (sniffer.snifferId == 0) {
            sniffer.selectRowOpera = json.optString("select_row_opera_0", "");
            sniffer.selectRowPara = json.optString("select_row_para_0", "");
            JSONArray fieldList_json = json.optJSONArray("field_list_0");
            // A type 0 sniffer without field_list_0 is unusable, so parse returns null; a
            // non-object entry in the array makes getJSONObject throw JSONException to the caller.
            if (fieldList_json == null) {
                return null;
            }
            sniffer.fieldList = new ArrayList<SnifferField0>();
            for (int i = 0; i < fieldList_json.length(); i++) {
                JSONObject field_json = fieldList_json.getJSONObject(i);
                SnifferField0 field = SnifferField0.parse(field_json);
                sniffer.fieldList.add(field);
            }
        }
        return sniffer;
    }



    public Sniffer() {

    }

    /*增加构造函数,Parcelable接口*/
    public Sniffer(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Sniffer> CREATOR = new Creator() {

        @Override
        public Sniffer createFromParcel(Parcel in) {

            return new Sniffer(in);
        }

        @Override
        public Sniffer[] newArray(int size) {

            return new Sniffer[size];
        }

    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(snifferId);
        dest.writeString(selectRowOpera);
        dest.writeString(selectRowPara);
        dest.writeList(fieldList);

    }

    public void readFromParcel(Parcel dest) {

        // 注意,此处的读值顺序应当是和writeToParcel()方法中一致的
        snifferId = dest.readInt();

        selectRowOpera = dest.readString();
        selectRowPara = dest.readString();
        fieldList = new ArrayList<SnifferField0>();
        // The list holds SnifferField0 parcelables, which are recreated with this class's loader.
        dest.readList(fieldList, getClass().getClassLoader());
    }


    public static Sniffer copy(Sniffer src) {
        Sniffer sniffer = new Sniffer();
        sniffer.snifferId = src.snifferId;
        // Only type 0 state is copied; the field list is rebuilt from fresh SnifferField0 copies,
        // so editing the copy's rules does not reach src.
        if (sniffer.snifferId == 0) {
            sniffer.selectRowOpera = src.selectRowOpera;
            sniffer.selectRowPara = src.selectRowPara;
            sniffer.fieldList = new ArrayList<SnifferField0>();
            for (SnifferField0 field : src.fieldList) {
                SnifferField0 field2 = SnifferField0.copy(field);
                sniffer.fieldList.add(field2);
            }
        }
        return sniffer;
    }

}
