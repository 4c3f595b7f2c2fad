/*
 * Holds one episode entry as string fields, parcels most of them, and orders entries by the
 * episode number found in episode_title. compareTo puts null titles first and otherwise subtracts
 * the numbers taken from the 第N集 pattern.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SublistRes implements Parcelable, Comparable {
	public SublistRes() {
	}

	/**资源子id*/
	public String submovieid;

	/**集名*/
	public String episode_title;

	/**集数*/
	public String episode;

	/**海报*/
	public String thumb;

	/**来源*/
	public String source;

	/**引用*/
	public String referer;

	/**是否有效*/
	public String is_valid;

	/**
	 * 资源更新时间
	 */
	public String date;
	
	/**
	 * Not written to the parcel, so it is null after a round trip.
	 */
	public String episode_title_full;
	
	/**年*/
	public String year;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(submovieid);
		parcel.writeString(episode_title);
		parcel.writeString(episode);
		parcel.writeString(thumb);
		parcel.writeString(source);
		parcel.writeString(referer);
		parcel.writeString(is_valid);
		parcel.writeString(date);
		parcel.writeString(year);
	}

	public SublistRes(Parcel parcel) {
		readFromParcel(parcel);
	}

	public static final Parcelable.Creator<SublistRes> CREATOR = new Parcelable.Creator<SublistRes>() {
		@Override
		public SublistRes createFromParcel(Parcel in) {
			return new SublistRes(in);
		}

		@Override
		public SublistRes[] newArray(int size) {
			return new SublistRes[size];
		}
	};

	public void readFromParcel(Parcel parcel) {
		submovieid = parcel.readString();
		episode_title = parcel.readString();
		episode = parcel.readString();
		thumb = parcel.readString();
		source = parcel.readString();
		referer = parcel.readString();
		is_valid = parcel.readString();
		date = parcel.readString();
		year = parcel.readString();
	}

	/**
	 * Takes a raw Object: an argument that is neither null, equal, nor a SublistRes throws
	 * ClassCastException. The pattern is compiled again on every call.
	 */
	@Override
	public int compareTo(Object o) {
		int result = 0;
		if (null == o) {
			result = 1;
		} else if (this == o || this.equals(o)) {
			result = 0;
		} else {
			SublistRes another = (SublistRes) o;
			String title = this.episode_title;
			String otherTitle = another.episode_title;
			if (title == null) {
				if (otherTitle == null) {
					result = 0;
				} else {
					result = -1;
				}
			}else if (otherTitle == null) {
				result = 1;
			}else{
				// Compare by the episode number in the title
				Pattern pat = Pattern.compile("第(\\d+)集");
				Matcher match1 = pat.matcher(title);
				Matcher match2 = pat.matcher(otherTitle);
				// A title without a match counts as episode 0, on either side. Example: 第3集 against
				// 第10集 gives 3 - 10 = -7. Digits beyond Integer.MAX_VALUE make parseInt throw
				// NumberFormatException.
				if (match1.find()) {
					String group1 = match1.group(1);
					String group2 = null;
					if (match2.find()) {
						group2 = match2.group(1);
					}
					int ep1 = 0;
					int ep2 = 0;
					if (group1 != null && group1.length() > 0) {
						ep1 = Integer.parseInt(group1);
					}
					if (group2 != null && group2.length() > 0) {
						ep2 = Integer.parseInt(group2);
					}
					// Both numbers are non-negative ints, so this subtraction cannot overflow.
					result = ep1-ep2;
				} else if (match2.find()) {
					// Only the other title has a number, so the result is its negation. Example: a
					// title without a number against 第5集 gives -5.
					result = -Integer.parseInt(match2.group(1));
				} else {
					result = 0;
				}
			}

		}
		return result;
	}
}
