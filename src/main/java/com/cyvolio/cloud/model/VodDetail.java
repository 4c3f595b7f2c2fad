/*
 * Parses a JSON response into a return code, a source string and a list of VodDetailRes entries,
 * and passes the result between Android components as a Parcelable. newInstance builds and sorts
 * the object. writeToParcel and readFromParcel must keep the same field order: int, then string,
 * then list.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodDetail implements Parcelable {
	public int rtn;
	public String source;
	public ArrayList<VodDetailRes> res;
	
	/**
	 * Returns null for null or empty input, for text that is not a JSON object, and when any array
	 * element fails to parse. A missing "res" array gives an empty list, a missing "rtn" becomes
	 * -1 and a missing "source" becomes an empty string.
	 */
	public static VodDetail newInstance(String jsonStr) {
		VodDetail ret = null;
		
		if (jsonStr != null && jsonStr.length() != 0) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			
			ret = new VodDetail();
			
			ret.rtn = obj.optInt("rtn", -1);
			ret.source = obj.optString("source", "");
			ret.res = new ArrayList<VodDetailRes>();
			
			try {
				JSONArray resArray = obj.optJSONArray("res");
				if (resArray != null) {
					for (int i = 0; i < resArray.length(); i++) {
						VodDetailRes vodDetailRes = VodDetailRes.newInstance(resArray.getJSONObject(i));
						ret.res.add(vodDetailRes);
					}
					
					// 按spec_id降序排列
					Collections.sort(ret.res, new Comparator() {

						@Override
						public int compare(Object lhs, Object rhs) {
							return compareSpecId((VodDetailRes)lhs, (VodDetailRes)rhs);
						}
						
						// Passing rhs first reverses the natural order, so entries come out with
						// the highest spec_id first. A null entry or a null spec_id compares as
						// equal to anything.
						public int compareSpecId(VodDetailRes lhs, VodDetailRes rhs) {
							if (lhs != null && rhs != null) {
								if (lhs.spec_id != null && rhs.spec_id != null)
									return rhs.spec_id.compareTo(lhs.spec_id);
							}
							return 0;
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret = null; // 这里需要保持整体性，只要里面一个出了错，都需要返回错误。
				return ret;
			}
		}
		
		return ret;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rtn);
		dest.writeString(source);
		dest.writeList(res);
	}
	
	public static final Parcelable.Creator<VodDetail> CREATOR = new Parcelable.Creator<VodDetail>() {

		@Override
		public VodDetail createFromParcel(Parcel source) {
			return new VodDetail(source);
		}

		@Override
		public VodDetail[] newArray(int size) {
			return new VodDetail[size];
		}
		
	};
	
	public VodDetail() {
		
	}
	
	public VodDetail(Parcel source) {
		readFromParcel(source);
	}
	
	public void readFromParcel(Parcel source) {
		rtn = source.readInt();
		this.source = source.readString();
		// The list is created before readList fills it, and this class's loader is used to rebuild
		// the VodDetailRes elements.
		res = new ArrayList<VodDetailRes>();
		source.readList(res, getClass().getClassLoader());
	}
}
