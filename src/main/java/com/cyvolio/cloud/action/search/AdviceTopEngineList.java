/*
 * Holds a list of site domain strings read from a JSON object's site_list array. It also offers a
 * copy method and a Parcel form that carries only that list.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.cloud.model.StaticFileBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceTopEngineList extends StaticFileBase implements Parcelable {
	
	private static final long serialVersionUID = -1587285364757683333L;

	public static final Parcelable.Creator<AdviceTopEngineList> CREATOR
			= new Parcelable.Creator<AdviceTopEngineList>()
	{
		public AdviceTopEngineList createFromParcel(Parcel source)
		{
			return new AdviceTopEngineList(source);
		};

		@Override
		public AdviceTopEngineList[] newArray(int size) {
			return new AdviceTopEngineList[size];
		}
	};
	
	public ArrayList<String>  site_list;


	/**
	 * The mirror gets a new list, so adding to or removing from it leaves the source untouched.
	 * The strings themselves are shared. A null site_list in the source makes addAll throw a
	 * NullPointerException.
	 */
	public static AdviceTopEngineList cloneMirror(AdviceTopEngineList engin) {
		AdviceTopEngineList mirror = new AdviceTopEngineList();
		mirror.if_modified_since = engin.if_modified_since;
		mirror.updated_time = engin.updated_time;
		mirror.isFromCache = engin.isFromCache;
		
		mirror.site_list = new ArrayList<String>();
		mirror.site_list.addAll(engin.site_list);	
				
		return mirror;
	}

	/**
	 * Returns null when the text is not valid JSON or when site_list is missing or not an array.
	 * Empty entries are skipped, so ["a","",1] yields "a" and "1".
	 */
	public static AdviceTopEngineList newInstance(String site_list_json) {
		JSONObject json = null;
		try { json= new JSONObject(site_list_json); } catch (JSONException e1) {e1.printStackTrace();return null;}
		AdviceTopEngineList result = new AdviceTopEngineList();
		result.site_list = new ArrayList<String>();
		try {
			JSONArray listArray = json.getJSONArray("site_list");
			if(listArray !=null){
				int lenOfSplitWord = listArray.length();
				for (int j=0; j<lenOfSplitWord; j++) {
					String domain = listArray.optString(j,"");
					if(domain != null && domain.length() != 0)
						result.site_list.add(domain);
				}
			}
		} catch (JSONException e) {e.printStackTrace();
				result = null;
		}
		
		return result;
	}

	public AdviceTopEngineList() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public AdviceTopEngineList(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest,
							  int flags) {
		// Only site_list is written. readFromParcel must read exactly this one list back.
		dest.writeList(this.site_list);
	}

	@Override
	public void readFromParcel(Parcel source) {
		this.site_list = new ArrayList<String>();
		source.readList(this.site_list, this.getClass().getClassLoader());		
	}
}
