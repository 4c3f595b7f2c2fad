/*
 * Carries what a player needs for one video: title, gcid, url, duration, an autoPlay flag and a
 * map from Resolution to per-resolution file info. Resolution gives each quality a numeric level,
 * a rank code and a label. ResolutionVodInfo orders entries by level and picks an entry for a
 * requested Resolution from a list sorted that way. The whole object is passed between components
 * as a Parcelable.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CloudPlayInfo implements Parcelable {
	public String title;
	public String gcid;
	public String url;
	public long duration;
	public HashMap<Resolution, ResolutionVodInfo> resolutionInfos;
	public boolean autoPlay = false; 

	public enum Resolution {
		/**
		 * Levels run from 0 for PN up to 5 for P240, the reverse of the pixel counts in the names
		 * from P240 through P1080.
		 */
		P240(5), P320(4), P480(3), P720(2), P1080(1), PN(0);

		private final int level;

		private Resolution(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		// Maps the level to its stream type code
		public int getRank() {
			// Levels 0, 2, 3 and 4 keep their value, level 5 (P240) shares code 4 with P320, and
			// level 1 (P1080) falls to the default 1.
			switch (level) {
			case 0:
				return 0;

			case 3:
				return 3;

			case 2:
				return 2;

			case 4:
				return 4;

			case 5:
				return 4;

			default:
				return 1;
			}
		}

		public String getLabel() {
			switch (this) {
			case P240:
				return "240P";

			case P320:
				return "320P";

			case P480:
				return "480P";

			case P720:
				return "720P";

			case P1080:
				return "1080P";

			default:
				return "原始";
			}
		}

		public String getLabelByCode(int mTaskStreamtypes) {
			// Codes 0, 2, 3 and 4 have their own labels; any other code, including the 1 that
			// getRank gives P1080, gets the default label.
			switch (mTaskStreamtypes) {
			case 0:
				return "原始";
			case 2:
				return "高清 720P";
			case 3:
				return "标清 480P";
			case 4:
				return "流畅 320P";
			default:
				return "未知";

			}
		}
	}

	public static class ResolutionVodInfo extends XlVideoInfo implements
			Serializable, Comparable {
		public Resolution resolution;
		public int priority;

		public ResolutionVodInfo() {
			super();
		}


		public ResolutionVodInfo(String fileName, long fileSize, String cid,
				String gcid, Resolution resolution, String url) {
			super();
			this.mFileName = fileName;
			this.fileSize = fileSize;
			this.cid = cid;
			this.gcid = gcid;
			this.resolution = resolution;
			this.url = url;
		}

		public ResolutionVodInfo(String fileName, long fileSize, String cid,
				String gcid, Resolution resolution, String url, int priority) {
			super();
			this.mFileName = fileName;
			this.fileSize = fileSize;
			this.cid = cid;
			this.gcid = gcid;
			this.resolution = resolution;
			this.url = url;
			this.priority = priority;
		}

		@Override
		public int compareTo(Object another) {
			// Descending by level: with this as P240 (5) and another as P720 (2) it returns 2 - 5
			// = -3, so P240 sorts before P720 and PN ends last.
			return ((ResolutionVodInfo) another).resolution.getLevel()
					- resolution.getLevel();
		}

		public static ResolutionVodInfo findFirstAtOrBelow(
				List<ResolutionVodInfo> infos, Resolution resolution) {
			// Expects a non-null list sorted by compareTo; the first entry at or below the
			// requested level is then the highest level not above it. For [P480, P720, PN] and
			// P320 (level 4) it returns P480 (3). Returns null if no entry qualifies.
			for (int index = 0; index < infos.size(); index++) {
				if (infos.get(index).resolution.getLevel() <= resolution
						.getLevel()) {
					return infos.get(index);
				}
			}
			return null;
		}

		public static ResolutionVodInfo findNearest(
				List<ResolutionVodInfo> infos, Resolution resolution) {
			for (int index = 0; index < infos.size(); index++) {
				if (infos.get(index).resolution.getLevel() <= resolution
						.getLevel()) {
					return infos.get(index);
				}
			}

			// Fallback for when every level exceeds the requested one: scanning from the end
			// returns the last entry, e.g. requesting PN from [P480, P720] gives P720.
			for (int i = infos.size() - 1; i >= 0; i--) {
				if (infos.get(i).resolution.getLevel() >= resolution.getLevel()) {
					return infos.get(i);
				}
			}

			return null;
		}

		public static ResolutionVodInfo getLast(List<ResolutionVodInfo> infos) {
			if (infos != null && infos.size() != 0) {
				return infos.get(infos.size() - 1);
			}
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// autoPlay is stored as byte 0 for true and 1 for false, and the Parcel constructor reads
		// it back with == 0; both sides must keep this encoding and this field order.
		dest.writeByte((byte) (autoPlay ? 0 : 1));
		dest.writeString(title);
		dest.writeString(url);
		dest.writeMap(resolutionInfos);
		dest.writeLong(duration);
		dest.writeString(gcid);
	}

	public CloudPlayInfo() {
		super();
	}

	public CloudPlayInfo(Parcel in) {
		super();
		this.autoPlay = in.readByte() == 0;
		this.title = in.readString();
		this.url = in.readString();
		this.resolutionInfos = in.readHashMap(ResolutionVodInfo.class
				.getClassLoader());
		this.duration = in.readLong();
		this.gcid = in.readString();

	}

	public static final Parcelable.Creator<CloudPlayInfo> CREATOR = new Parcelable.Creator<CloudPlayInfo>() {
		@Override
		public CloudPlayInfo createFromParcel(Parcel in) {
			return new CloudPlayInfo(in);
		}

		@Override
		public CloudPlayInfo[] newArray(int size) {
			return new CloudPlayInfo[size];
		}

	};

}
