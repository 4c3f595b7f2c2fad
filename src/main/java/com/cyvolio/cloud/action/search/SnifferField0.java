/*
 * Carries one field-extraction rule for a sniffer. It names the field to fill and gives extraction
 * and element-data operations with their parameters, trim counts, a head/tail substring window,
 * text to append, and ordering and case settings. It is built from JSON by newInstance, passed as
 * a Parcelable, Java-serialized or copied by cloneMirror. Each of those paths lists every field,
 * so all must be kept in step when a field is added.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnifferField0 implements Parcelable, Serializable {

	/**
	 * Kept fixed so that serialized instances still load after compatible changes to the class.
	 */
	private static final long serialVersionUID = -6354543320424765578L;

	/**
	 * Never rejects an object for missing keys. The opt getters fall back to "" for strings, -1
	 * for the four order values, 0 for the trim counts and the_case, and false for flags, so an
	 * empty object still yields an instance. Only a null argument returns null.
	 */
	public static SnifferField0 newInstance(JSONObject jsonField) throws JSONException {
		if (null == jsonField) {
			return null;
		}

		SnifferField0 field = new SnifferField0();

		field.class_field_name = jsonField.optString("class_field_name", "");
		field.extract_opera = jsonField.optString("extract_opera", "");
		field.extract_para = jsonField.optString("extract_para", "");
		field.element_data_opera = jsonField.optString("element_data_opera", "");
		field.element_data_para = jsonField.optString("element_data_para", "");
		// A -1 order means the key was absent or not an integer, unless the JSON itself held -1.
		field.order_trim = jsonField.optInt("order_trim", -1);
		field.order_middle = jsonField.optInt("order_middle", -1);
		field.order_append = jsonField.optInt("order_append", -1);
		field.order_case = jsonField.optInt("order_case", -1);
		field.element_data_trim_num_head = jsonField.optInt("element_data_trim_num_head", 0);
		field.element_data_trim_num_tail = jsonField.optInt("element_data_trim_num_tail", 0);
		field.extract_middle_from_begin = jsonField.optBoolean("extract_middle_from_begin", false);
		field.extract_middle_until_end = jsonField.optBoolean("extract_middle_until_end", false);
		field.extract_middle_head = jsonField.optString("extract_middle_head", "");
		field.extract_middle_tail = jsonField.optString("extract_middle_tail", "");
		field.extract_middle_head_must = jsonField.optBoolean("extract_middle_head_must", false);
		field.extract_middle_tail_must = jsonField.optBoolean("extract_middle_tail_must", false);
		field.element_data_append_head = jsonField.optString("element_data_append_head", "");
		field.element_data_append_tail = jsonField.optString("element_data_append_tail", "");
		field.the_case = jsonField.optInt("the_case", 0);

		return field;
	}

	public String class_field_name;
	public String extract_opera;
	public String extract_para;
	public String element_data_opera;
	public String element_data_para;
	public int order_trim;
	public int order_middle;
	public int order_append;
	public int order_case;
	public int element_data_trim_num_head;
	public int element_data_trim_num_tail;
	public boolean extract_middle_from_begin;
	public String extract_middle_head;
	public boolean extract_middle_until_end;
	public String extract_middle_tail;
	public boolean extract_middle_head_must;
	public boolean extract_middle_tail_must;
	public String element_data_append_head;
	public String element_data_append_tail;
	public int the_case;

	public SnifferField0() {}

	/**
	 * Used by CREATOR; fills every field from the parcel in writeToParcel's order.
	 */
	public SnifferField0(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Required by Parcelable so the platform can rebuild instances, and arrays of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SnifferField0> CREATOR
	= new Parcelable.Creator<SnifferField0>() {

		public SnifferField0 createFromParcel(Parcel in) {
			return new SnifferField0(in);
		}

		public SnifferField0[] newArray(int size) {
			return new SnifferField0[size];
		}
	};

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Each flag goes out as one byte, 1 for true and 0 for false. The sequence interleaves ints,
	 * strings and bytes in declaration order, and readFromParcel must match it exactly.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(class_field_name);
		out.writeString(extract_opera);
		out.writeString(extract_para);
		out.writeString(element_data_opera);
		out.writeString(element_data_para);
		out.writeInt(order_trim);
		out.writeInt(order_middle);
		out.writeInt(order_append);
		out.writeInt(order_case);
		out.writeInt(element_data_trim_num_head);
		out.writeInt(element_data_trim_num_tail);
		out.writeByte((byte) (extract_middle_from_begin ? 1 : 0));
		out.writeString(extract_middle_head);
		out.writeByte((byte) (extract_middle_until_end ? 1 : 0));
		out.writeString(extract_middle_tail);
		out.writeByte((byte) (extract_middle_head_must ? 1 : 0));
		out.writeByte((byte) (extract_middle_tail_must ? 1 : 0));
		out.writeString(element_data_append_head);
		out.writeString(element_data_append_tail);
		out.writeInt(the_case);
	}

	public void readFromParcel(Parcel in) {
		class_field_name = in.readString();
		extract_opera = in.readString();
		extract_para = in.readString();
		element_data_opera = in.readString();
		element_data_para = in.readString();
		order_trim = in.readInt();
		order_middle = in.readInt();
		order_append = in.readInt();
		order_case = in.readInt();
		element_data_trim_num_head = in.readInt();
		element_data_trim_num_tail = in.readInt();
		// Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
		extract_middle_from_begin = in.readByte() != 0;
		extract_middle_head = in.readString();
		extract_middle_until_end = in.readByte() != 0;
		extract_middle_tail = in.readString();
		extract_middle_head_must = in.readByte() != 0;
		extract_middle_tail_must = in.readByte() != 0;
		element_data_append_head = in.readString();
		element_data_append_tail = in.readString();
		the_case = in.readInt();
	}

	/**
	 * Copies field by field. Strings are immutable and the rest are primitives, so the mirror
	 * shares no mutable state with src. src must not be null.
	 */
	public static SnifferField0 cloneMirror(SnifferField0 src) {
		SnifferField0 mirror = new SnifferField0();
		mirror.class_field_name = src.class_field_name;
		mirror.extract_opera = src.extract_opera;
		mirror.extract_para = src.extract_para;
		mirror.element_data_opera = src.element_data_opera;
		mirror.element_data_para = src.element_data_para;
		mirror.order_trim = src.order_trim;
		mirror.order_middle = src.order_middle;
		mirror.order_append = src.order_append;
		mirror.order_case = src.order_case;
		mirror.element_data_trim_num_head = src.element_data_trim_num_head;
		mirror.element_data_trim_num_tail = src.element_data_trim_num_tail;
		mirror.extract_middle_from_begin = src.extract_middle_from_begin;
		mirror.extract_middle_head = src.extract_middle_head;
		mirror.extract_middle_until_end = src.extract_middle_until_end;
		mirror.extract_middle_tail = src.extract_middle_tail;
		mirror.extract_middle_head_must = src.extract_middle_head_must;
		mirror.extract_middle_tail_must = src.extract_middle_tail_must;
		mirror.element_data_append_head = src.element_data_append_head;
		mirror.element_data_append_tail = src.element_data_append_tail;
		mirror.the_case = src.the_case;

		return mirror;
	}
}
