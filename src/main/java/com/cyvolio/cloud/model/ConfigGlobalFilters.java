/*
 * Holds a category's global filter options (genres, area, year, play_time, school, sort) and turns
 * them into FilterItem rows whose parameters have the form name=value. conditionsToFilterPara
 * builds the full set of rows, each with its first item checked, and skips absent optional groups.
 * The single-list converters each build one row with no preselection. isValid guarantees only that
 * type, genres, year and sort are present.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.cloud.action.channel.FilterItem;
import com.cyvolio.cloud.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigGlobalFilters implements Parcelable, Serializable {
	private static final long serialVersionUID = -5101131941338968287L;

	public String type;
	public ArrayList<String> genres;
	public ArrayList<String> area;
	public ArrayList<String> year;
	public ArrayList<String> play_time;
	public ArrayList<String> school;
	public ArrayList<ConfigGlobalFiltersSort> sort;

	public boolean isValid() {
		// area, play_time and school are optional here, so any code that reads them must allow for
		// null or empty lists.
		if (TextUtils.isEmpty(type) || ToastUtil.isEmpty(genres)
				|| ToastUtil.isEmpty(year) || ToastUtil.isEmpty(sort)) {
			return false;
		}

		for (ConfigGlobalFiltersSort s : sort) {
			if (!s.isValid()) {
				return false;
			}
		}
		return true;
	}

	public ArrayList<FilterItem> genresToFilterPara() {
		ArrayList<FilterItem> ret = new ArrayList<FilterItem>();
		// Each string s becomes an item built from s and the parameter genres=s, e.g. "A" gives
		// genres=A; a null genres list throws NullPointerException.
		for (String str : genres) {
			ret.add(new FilterItem(str, "genres=" + str));
		}
		return ret;
	}

	public ArrayList<FilterItem> areaToFilterPara() {
		ArrayList<FilterItem> ret = new ArrayList<FilterItem>();
		// isValid does not require area, so a null area here throws NullPointerException.
		for (String str : area) {
			ret.add(new FilterItem(str, "area=" + str));
		}
		return ret;
	}

	public ArrayList<FilterItem> yearToFilterPara() {
		ArrayList<FilterItem> ret = new ArrayList<FilterItem>();
		for (String str : year) {
			ret.add(new FilterItem(str, "year=" + str));
		}
		return ret;
	}

	public ArrayList<FilterItem> sortToFilterPara() {
		ArrayList<FilterItem> ret = new ArrayList<FilterItem>();
		for (ConfigGlobalFiltersSort s : sort) {
			// Sort items pair show_name with "sort=" plus key, so the parameter uses the key
			// rather than the shown name.
			ret.add(new FilterItem(s.show_name, "sort=" + s.key));
		}
		return ret;
	}
	
	private void condition2FilterParaList(
			ArrayList<ArrayList<FilterItem>> result,
			ArrayList<String> condition, String paraName) {
		// Null or empty groups add no row, which is how optional groups are left out of the
		// result.
		if (condition == null || condition.size() == 0) {
			return;
		}
		ArrayList<FilterItem> filterParaList = new ArrayList<FilterItem>();
		for (String str : condition) {
			filterParaList.add(new FilterItem(str, paraName + "=" + str));
		}
		// The first value in each row starts checked, e.g. genres [A, B] gives [A checked, B].
		filterParaList.get(0).checked = true;
		result.add(filterParaList);
	}
	

	public ArrayList<ArrayList<FilterItem>> conditionsToFilterPara() {
		ArrayList<ArrayList<FilterItem>> result = new ArrayList<ArrayList<FilterItem>>();
		// Row order is genres, area, play_time, school, year, then sort; code that picks rows by
		// position must allow for skipped groups shifting the later rows.
		condition2FilterParaList(result, genres, "genres");
		condition2FilterParaList(result, area, "area");
		condition2FilterParaList(result, play_time, "play_time");
		condition2FilterParaList(result, school, "school");
		condition2FilterParaList(result, year, "year");

		ArrayList<FilterItem> filterParaList = new ArrayList<FilterItem>();
		for (ConfigGlobalFiltersSort s : sort) {
			filterParaList.add(new FilterItem(s.show_name, "sort=" + s.key));
		}
		// sort is never skipped: an empty sort list makes this get(0) throw, so isValid should
		// pass first.
		filterParaList.get(0).checked = true;
		result.add(filterParaList);
		return result;
	}

	public static final Parcelable.Creator<ConfigGlobalFilters> CREATOR = new Parcelable.Creator<ConfigGlobalFilters>() {
		@Override
		public ConfigGlobalFilters createFromParcel(Parcel in) {
			return new ConfigGlobalFilters(in);
		}

		@Override
		public ConfigGlobalFilters[] newArray(int size) {
			return new ConfigGlobalFilters[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ConfigGlobalFilters() {
	}

	public ConfigGlobalFilters(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * All filter lists, including play_time and school, are written, so a copy rebuilt from a
	 * Parcel keeps those groups.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeList(genres);
		dest.writeList(area);
		dest.writeList(year);
		dest.writeList(sort);
		dest.writeList(play_time);
		dest.writeList(school);
	}

	/**
	 * Lists are read in the order they were written: genres, area, year, sort, play_time, school.
	 */
	public void readFromParcel(Parcel in) {
		type = in.readString();
		genres = new ArrayList<String>();
		area = new ArrayList<String>();
		year = new ArrayList<String>();
		sort = new ArrayList<ConfigGlobalFiltersSort>();
		play_time = new ArrayList<String>();
		school = new ArrayList<String>();
		in.readList(genres, getClass().getClassLoader());
		in.readList(area, getClass().getClassLoader());
		in.readList(year, getClass().getClassLoader());
		in.readList(sort, getClass().getClassLoader());
		in.readList(play_time, getClass().getClassLoader());
		in.readList(school, getClass().getClassLoader());
	}
}
