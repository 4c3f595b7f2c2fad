/*
 * Parses the filter configuration with Gson and keeps it only when it passes isValid. It then
 * answers filter lookups by content type, each returning the first entry whose type matches
 * ignoring case, or null when none does. Parcelling writes the StaticFileBase fields first, then
 * its own fields, and reads them back in that order.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.cloud.action.channel.FilterItem;
import com.cyvolio.cloud.util.ToastUtil;

import java.util.ArrayList;

public class TVConfig extends StaticFileBase {
	private static final long serialVersionUID = 3651242379626883153L;

	public int rtn;

	public String base_url;

	public ArrayList<ConfigGlobalFilters> global_filters;

	public ArrayList<ConfigCustomizedFilters> customized_filters;

	/**
	 * Returns null for a null or empty response, for any exception thrown while Gson parses, and
	 * for a parsed config that fails isValid, so any returned config has passed isValid.
	 */
	public static TVConfig newInstance(String response) {
		TVConfig config = null;

		if (response != null && response.length() != 0) {
			Gson gson = new Gson();
			try {
				config = gson.fromJson(response, TVConfig.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (config == null || !config.isValid())
				config = null;
		}

		return config;
	}

	/**
	 * Stops at the first failing entry. The list checks come first, so the loops never run on
	 * lists that ToastUtil.isEmpty reports as empty.
	 */
	public boolean isValid() {
		if (TextUtils.isEmpty(base_url) || ToastUtil.isEmpty(global_filters) || ToastUtil.isEmpty(customized_filters))
			return false;

		for (ConfigGlobalFilters filters : global_filters) {
			if (!filters.isValid())
				return false;
		}

		for (ConfigCustomizedFilters filters : customized_filters) {
			if (!filters.isValid())
				return false;
		}

		return true;
	}

	/**
	 * These lookups read global_filters directly. They throw NullPointerException when it is null,
	 * as on an instance built by the no-argument constructor, and when a scanned entry has a null
	 * type.
	 */
	public ArrayList<FilterItem> genresToFilterPara(String type) {

		for (ConfigGlobalFilters filters : global_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.genresToFilterPara();
			}
		}

		return null;
	}

	public ArrayList<FilterItem> areaToFilterPara(String type) {

		for (ConfigGlobalFilters filters : global_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.areaToFilterPara();
			}
		}

		return null;
	}

	public ArrayList<FilterItem> yearToFilterPara(String type) {

		for (ConfigGlobalFilters filters : global_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.yearToFilterPara();
			}
		}

		return null;
	}

	public ArrayList<FilterItem> sortToFilterPara(String type) {

		for (ConfigGlobalFilters filters : global_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.sortToFilterPara();
			}
		}

		return null;
	}

	public ArrayList<ArrayList<FilterItem>> globalFiltersToFilterPara(String type) {

		for (ConfigGlobalFilters filters : global_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.conditionsToFilterPara();
			}
		}

		return null;
	}

	/**
	 * Searches customized_filters instead of global_filters and passes key on to the matching
	 * entry.
	 */
	public ArrayList<FilterItem> conditionsToFilterPara(String type, String key) {
		for (ConfigCustomizedFilters filters : customized_filters) {
			if (filters.type.equalsIgnoreCase(type)) {
				return filters.conditionsToFilterPara(key);
			}
		}

		return null;
	}

	public TVConfig() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(rtn);
		parcel.writeString(base_url);
		parcel.writeList(global_filters);
		parcel.writeList(customized_filters);
	}

	public TVConfig(Parcel parcel) {
		readFromParcel(parcel);
	}

	public static final Parcelable.Creator<TVConfig> CREATOR = new Parcelable.Creator<TVConfig>() {
		@Override
		public TVConfig createFromParcel(Parcel in) {
			return new TVConfig(in);
		}

		@Override
		public TVConfig[] newArray(int size) {
			return new TVConfig[size];
		}
	};

	/**
	 * Reads in writeToParcel's order, base fields first; both lists are created empty before
	 * readList fills them, so neither is null afterwards.
	 */
	@Override
	public void readFromParcel(Parcel parcel) {
		super.readFromParcel(parcel);
		rtn = parcel.readInt();
		base_url = parcel.readString();

		global_filters = new ArrayList<ConfigGlobalFilters>();
		customized_filters = new ArrayList<ConfigCustomizedFilters>();

		parcel.readList(global_filters, getClass().getClassLoader());
		parcel.readList(customized_filters, getClass().getClassLoader());
	}
}
