/*
 * Describes how to pull one SnifferData field out of a result row: which Element method locates a
 * single child element, which method reads its text, and optional trim, middle-extraction, append
 * and case steps that SnifferParser.extractField runs in a configured order. parse fills it from
 * one entry of a type 0 sniffer's field_list_0, the Parcel methods carry it between components,
 * and copy duplicates it. writeToParcel and readFromParcel must list the fields in the same order
 * and with the same types.
 */
package com.cyvolio.video.business.search.sniffer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class SnifferField0 implements Parcelable, Serializable {


    /**
     * Must name a String field declared in SnifferData, matched exactly by getDeclaredField,
     * although title is recognised ignoring case for URL decoding.
     */
    public String classFieldName;		//class 的成员1
    /**
     * Name of a public Element method returning Elements; a blank parameter selects its
     * no-argument overload, otherwise its one-String overload, and exactly one element must match
     * or the field is skipped.
     */
    public String extractOpera;			//提取元素的操作1
    public String extractPara;			//提取元素的参数1
    /**
     * Name of a public Element method returning String, applied to the matched element with the
     * same blank-parameter rule.
     */
    public String elementDataOpera;		//元素中数据的操作1
    public String elementDataPara;		//元素中数据的参数1
    /**
     * Each order is a sort key for its step, with lower keys running first; -1, the parse default,
     * disables the step, and equal keys leave only one of the colliding steps running.
     */
    public int orderTrim;				//裁剪的顺序
    public int orderMiddle;				//截取的顺序
    public int orderAppend;				//添加的顺序
    public int orderCase;				//大小写的顺序
    /**
     * Characters cut from the front and end in the trim step; if together they exceed the text
     * length, the field is dropped.
     */
    public int elementDataTrimNumHead;	//裁剪字符串首部的数量
    public int elementDataTrimNumTail;	//裁剪字符串尾部的数量
    /**
     * When true the head marker's position is not searched, yet its length is still skipped from
     * index 0.
     */
    public boolean extractMiddleFromBegin;	//截取字符串是否从头开始
    public String extractMiddleHead;		//截取字符串头部
    public boolean extractMiddleUntilEnd;	//截取字符串是否截取到尾部
    public String extractMiddleTail;		//截取字符串尾部
    /**
     * With a must flag set, a missing marker drops the field; otherwise the search falls back to
     * the start or end of the text.
     */
    public boolean extractMiddleHeadMust;	//截取字符串头部是否必须存在
    public boolean extractMiddleTailMust;	//截取字符串尾部是否必须存在
    /**
     * Text put before and after the value in the append step; parse defaults both to empty.
     */
    public String elementDataAppendHead;	//添加字符串头部
    public String elementDataAppendTail;	//添加字符串尾部
    /**
     * 0 keeps case, 1 upper-cases, 2 lower-cases; read from the JSON key the_case.
     */
    public int caseMode;				//大小写模式

    /**
     * Absent keys fall back to empty strings, -1 orders, 0 trim counts and case mode, and false
     * flags, so a field with no order keys only locates and reads its data.
     */
    public static SnifferField0 parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SnifferField0 field = new SnifferField0();
        field.classFieldName = json.optString("class_field_name", "");
        field.extractOpera = json.optString("extract_opera", "");
        field.extractPara = json.optString("extract_para", "");
        field.elementDataOpera = json.optString("element_data_opera", "");
        field.elementDataPara = json.optString("element_data_para", "");
        field.orderTrim = json.optInt("order_trim", -1);
        field.orderMiddle = json.optInt("order_middle", -1);
        field.orderAppend = json.optInt("order_append", -1);
        field.orderCase = json.optInt("order_case", -1);
        field.elementDataTrimNumHead = json.optInt("element_data_trim_num_head", 0);
        field.elementDataTrimNumTail = json.optInt("element_data_trim_num_tail", 0);
        field.extractMiddleFromBegin = json.optBoolean("extract_middle_from_begin", false);
        field.extractMiddleUntilEnd = json.optBoolean("extract_middle_until_end", false);
        field.extractMiddleHead = json.optString("extract_middle_head", "");
        field.extractMiddleTail = json.optString("extract_middle_tail", "");
        field.extractMiddleHeadMust = json.optBoolean("extract_middle_head_must", false);
        field.extractMiddleTailMust = json.optBoolean("extract_middle_tail_must", false);
        field.elementDataAppendHead = json.optString("element_data_append_head", "");
        field.elementDataAppendTail = json.optString("element_data_append_tail", "");
        field.caseMode = json.optInt("the_case", 0);
        return field;
    }

    public SnifferField0() {

    }

    /*增加构造函数,Parcelable接口*/
    public SnifferField0(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SnifferField0> CREATOR = new Creator() {

        @Override
        public SnifferField0 createFromParcel(Parcel in) {

            return new SnifferField0(in);
        }

        @Override
        public SnifferField0[] newArray(int size) {

            return new SnifferField0[size];
        }

    };

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Booleans go out as one byte each, 1 or 0, and readFromParcel treats any non-zero byte as
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classFieldName);	//class 的成员1
        dest.writeString(extractOpera);	//提取元素的操作1
        dest.writeString(extractPara);	//提取元素的参数1
        dest.writeString(elementDataOpera);//元素中数据的操作1
        dest.writeString(elementDataPara);	//元素中数据的参数1
        dest.writeInt(orderTrim);			//裁剪的顺序
        dest.writeInt(orderMiddle);		//截取的顺序
        dest.writeInt(orderAppend);		//添加的顺序
        dest.writeInt(orderCase);			//大小写的顺序
        dest.writeInt(elementDataTrimNumHead);//裁剪字符串首部的数量
        dest.writeInt(elementDataTrimNumTail);//裁剪字符串尾部的数量
        dest.writeByte((byte)(extractMiddleFromBegin ? 1 : 0));//截取字符串是否从头开始
        dest.writeString(extractMiddleHead);	//截取字符串头部
        dest.writeByte((byte)(extractMiddleUntilEnd ? 1 : 0));	//截取字符串是否截取到尾部
        dest.writeString(extractMiddleTail);	//截取字符串尾部
        dest.writeByte((byte)(extractMiddleHeadMust ? 1 : 0));//截取字符串头部是否必须存在
        dest.writeByte((byte)(extractMiddleTailMust ? 1 : 0));//截取字符串尾部是否必须存在
        dest.writeString(elementDataAppendHead);		//添加字符串头部
        dest.writeString(elementDataAppendTail);		//添加字符串尾部
        dest.writeInt(caseMode);					//大小写模式

    }

    public void readFromParcel(Parcel dest) {
        // 注意,此处的读值顺序应当是和writeToParcel()方法中一致的
        classFieldName = dest.readString();
        extractOpera = dest.readString();	//提取元素的操作1
        extractPara = dest.readString();	//提取元素的参数1
        elementDataOpera = dest.readString();//元素中数据的操作1
        elementDataPara = dest.readString();//元素中数据的参数1
        orderTrim = dest.readInt();			//裁剪的顺序
        orderMiddle = dest.readInt();		//截取的顺序
        orderAppend = dest.readInt();		//添加的顺序
        orderCase = dest.readInt();			//大小写的顺序
        elementDataTrimNumHead = dest.readInt();//裁剪字符串首部的数量
        elementDataTrimNumTail = dest.readInt();//裁剪字符串尾部的数量
        extractMiddleFromBegin = dest.readByte() != 0;//截取字符串是否从头开始
        extractMiddleHead = dest.readString();	//截取字符串头部
        extractMiddleUntilEnd = dest.readByte() != 0;	//截取字符串是否截取到尾部
        extractMiddleTail = dest.readString();	//截取字符串尾部
        extractMiddleHeadMust = dest.readByte() != 0;//截取字符串头部是否必须存在
        extractMiddleTailMust = dest.readByte() != 0;//截取字符串尾部是否必须存在
        elementDataAppendHead = dest.readString();		//添加字符串头部
        elementDataAppendTail = dest.readString();		//添加字符串尾部
        caseMode = dest.readInt();					//大小写模式

    }

    /**
     * Every member is a String or a primitive, so the copy shares no mutable state with src.
     */
    public static SnifferField0 copy(SnifferField0 src) {
        SnifferField0 field = new SnifferField0();
        field.classFieldName = src.classFieldName;
        field.extractOpera = src.extractOpera;
        field.extractPara = src.extractPara;
        field.elementDataOpera = src.elementDataOpera;
        field.elementDataPara = src.elementDataPara;
        field.orderTrim = src.orderTrim;
        field.orderMiddle = src.orderMiddle;
        field.orderAppend = src.orderAppend;
        field.orderCase = src.orderCase;
        field.elementDataTrimNumHead = src.elementDataTrimNumHead;
        field.elementDataTrimNumTail = src.elementDataTrimNumTail;
        field.extractMiddleFromBegin = src.extractMiddleFromBegin;
        field.extractMiddleHead = src.extractMiddleHead;
        field.extractMiddleUntilEnd = src.extractMiddleUntilEnd;
        field.extractMiddleTail = src.extractMiddleTail;
        field.extractMiddleHeadMust = src.extractMiddleHeadMust;
        field.extractMiddleTailMust = src.extractMiddleTailMust;
        field.elementDataAppendHead = src.elementDataAppendHead;
        field.elementDataAppendTail = src.elementDataAppendTail;
        field.caseMode = src.caseMode;
        return field;
    }

}
