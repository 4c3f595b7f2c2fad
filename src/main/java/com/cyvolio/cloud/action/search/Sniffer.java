/*
 * Holds one sniffer configuration parsed from JSON, which can cross process boundaries as a
 * Parcelable or be Java-serialized. Only id 0 carries row settings and a list of field rules; any
 * other accepted id yields an object holding just its id. JSON parsing, parcelling and cloneMirror
 * each handle the same four fields, so a new field must be added in every one of them.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sniffer implements Parcelable, Serializable {

	private static final long serialVersionUID = -7198250241718147155L;

	public static Sniffer newInstance(JSONObject jsonSniffer) throws JSONException {
		if (null == jsonSniffer) {
			return null;
		}

		Sniffer sniffer = new Sniffer();

		// -1 stands for a missing or non-integer id and is rejected, together with any id that
		// SnifferValidator refuses.
		sniffer.sniffer_id = jsonSniffer.optInt("sniffer_id", -1);
		if (-1 == sniffer.sniffer_id || !SnifferValidator.isValidId(sniffer.sniffer_id)) {
			return null;
		}

		if (0 == sniffer.sniffer_id) {
			sniffer.select_row_opera_0 = jsonSniffer.optString("select_row_opera_0", "");
			sniffer.select_row_para_0 = jsonSniffer.optString("select_row_para_0", "");
			JSONArray jsonArray = jsonSniffer.optJSONArray("field_list_0");
			if (null == jsonArray) {
				return null;
			}

			sniffer.field_list_0 = new ArrayList<SnifferField0>();

			for (int index = 0; index < jsonArray.length(); ++index) {
				// getJSONObject throws JSONException for a non-object entry, and that exception
				// escapes to the caller rather than the entry being skipped.
				JSONObject jsonObj = jsonArray.getJSONObject(index);
				SnifferField0 sniffField0 = SnifferField0.newInstance(jsonObj);
				sniffer.field_list_0.add(sniffField0);
			}
		}

		return sniffer;
	}

	public int sniffer_id;
	public String select_row_opera_0;
	public String select_row_para_0;
	public ArrayList<SnifferField0> field_list_0;

	public Sniffer() {}

	public Sniffer(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<Sniffer> CREATOR
	= new Parcelable.Creator<Sniffer>() {

		public Sniffer createFromParcel(Parcel in) {
			return new Sniffer(in);
		}

		public Sniffer[] newArray(int size) {
			return new Sniffer[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(sniffer_id);
		out.writeString(select_row_opera_0);
		out.writeString(select_row_para_0);
		out.writeList(field_list_0);
	}

	/**
	 * Must read in exactly the order writeToParcel writes (id, two strings, then the list), or
	 * values shift into the wrong fields.
	 */
	public void readFromParcel(Parcel in) {
		sniffer_id = in.readInt();
		select_row_opera_0 = in.readString();
		select_row_para_0 = in.readString();
		field_list_0 = new ArrayList<SnifferField0>();
		in.readList(field_list_0, getClass().getClassLoader());
	}

	public static Sniffer cloneMirror(Sniffer src) {
		Sniffer mirror = new Sniffer();
		mirror.sniffer_id = src.sniffer_id;

		if (0 == mirror.sniffer_id) {
			mirror.select_row_opera_0 = src.select_row_opera_0;
			mirror.select_row_para_0 = src.select_row_para_0;
			mirror.field_list_0 = new ArrayList<SnifferField0>();

			// src.field_list_0 must be non-null for id 0. Each entry is copied through
			// SnifferField0.cloneMirror, so the clone shares no field objects with src.
			for (SnifferField0 field0 : src.field_list_0) {
				mirror.field_list_0.add(SnifferField0.cloneMirror(field0));
			}
		}

		return mirror;
	}
}
