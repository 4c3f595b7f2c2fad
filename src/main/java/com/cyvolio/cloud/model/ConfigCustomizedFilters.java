/*
 * Describes a category's custom filter choices as a type plus a list of conditions. It turns them
 * into FilterItem lists with one item preselected, and builds list URLs for the type. isValid
 * should hold before conditionsToFilterPara is called, since that method needs a non-null,
 * non-empty list.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.cloud.action.channel.FilterItem;
import com.cyvolio.cloud.manager.ListUrlBuilder;
import com.cyvolio.cloud.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigCustomizedFilters implements Parcelable, Serializable {
	private static final long serialVersionUID = 7085734725654473032L;

	public String type;
	public ArrayList<ConfigCustomizedFiltersConditions> conditions;

	public boolean isValid() {
		// Invalid when type is empty, when ToastUtil.isEmpty reports conditions as empty, or when
		// any condition fails its own check.
		if (TextUtils.isEmpty(type) || ToastUtil.isEmpty(conditions)) {
			return false;
		}

		for (ConfigCustomizedFiltersConditions condition : conditions) {
			if (!condition.isValid()) {
				return false;
			}
		}
		return true;
	}

	public ArrayList<FilterItem> conditionsToFilterPara(String url) {
		ArrayList<FilterItem> ret = new ArrayList<FilterItem>();
		boolean isDefaultChecked = false;
		for (ConfigCustomizedFiltersConditions condition : conditions) {
			// Case-insensitive match on the whole req_url; every matching condition is checked, so
			// duplicate URLs can give several checked items. Each item gets req_url minus its
			// first 8 characters, so req_url must be at least 8 characters long.
			if (condition.req_url.equalsIgnoreCase(url)) {
				ret.add(new FilterItem(true, condition.key,
						condition.req_url.substring(8)));
				isDefaultChecked = true;
			} else {
				ret.add(new FilterItem(false, condition.key,
						condition.req_url.substring(8)));
			}
		}
		// No condition matched the URL: check the first one
		if (!isDefaultChecked) {
			// An empty conditions list makes this get(0) throw IndexOutOfBoundsException.
			ret.get(0).checked = true;
		}
		return ret;
	}

	public String getAllURL() {
		StringBuilder sb = new StringBuilder("/tv/list?type=" + type);
		return sb.toString();
	}

	public String createUrl4GetAllItems(int firstEpisode, int positiveOrder) {
		// Passes type and both ints, converted to decimal strings, to ListUrlBuilder.build.
		return ListUrlBuilder.build(type, String.valueOf(firstEpisode),
				String.valueOf(positiveOrder));
	}

	public static final Parcelable.Creator<ConfigCustomizedFilters> CREATOR = new Parcelable.Creator<ConfigCustomizedFilters>() {
		@Override
		public ConfigCustomizedFilters createFromParcel(Parcel in) {
			return new ConfigCustomizedFilters(in);
		}

		@Override
		public ConfigCustomizedFilters[] newArray(int size) {
			return new ConfigCustomizedFilters[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ConfigCustomizedFilters() {
	}

	public ConfigCustomizedFilters(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as type then conditions, the order readFromParcel reads them.
		dest.writeString(type);
		dest.writeList(conditions);
	}

	public void readFromParcel(Parcel in) {
		type = in.readString();
		conditions = new ArrayList<ConfigCustomizedFiltersConditions>();
		in.readList(conditions, getClass().getClassLoader());
	}
}
