/*
 * Gathers search results as sites, each with a resource list, and keeps in resources the flat view
 * produced by the last reindexAll or mergeFrom. The engine constructor wraps one engine's results
 * into a single site. mergeFrom then appends another instance's first-site resources to this
 * instance's first site and renumbers their flag values.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;

import java.util.ArrayList;
import java.util.List;

public class UnifiedSnifferData implements Parcelable {

	public int reportId;
	public ArrayList<SiteInfo> sites;
	/**
	 * Stays null until reindexAll or mergeFrom runs, so getResourceCount and isResourcesEmpty need
	 * one of them to run first.
	 */
	public ArrayList<SiteResouceInfo> resources = null;

	public UnifiedSnifferData() {}

	public UnifiedSnifferData(Parcel in) {
		readFromParcel(in);
	}

	public UnifiedSnifferData(ArrayList<SiteInfo> sites) {
		reportId = 0;
		this.sites = sites;
	}

	public UnifiedSnifferData(AdviseEngine engine, ArrayList<SnifferData> results) {
		reportId = engine.id_4_report;

		SiteInfo site = new SiteInfo();
		site.siteName = engine.title;
		site.maxFileSize = 0;
		site.resourceList = new ArrayList<SiteResouceInfo>();


		for (SnifferData sniffData : results) {
			SiteResouceInfo resource = new SiteResouceInfo();
			resource.title = sniffData.title;
			resource.fileSize = sniffData.size;
			// Fields are moved across by position: hash goes into torrentUrl, desc into hash,
			// isVideo into taskType and key into flag.
			resource.sourceUrl = sniffData.url;
			resource.torrentUrl = sniffData.hash;
			resource.hash = sniffData.desc;
			resource.taskType = sniffData.isVideo;
			resource.flag = sniffData.key;

			site.resourceList.add(resource);
		}

		sites = new ArrayList<SiteInfo>();
		sites.add(site);
	}

	public int getResourceCount() {
		return resources.size();
	}

	public boolean isResourcesEmpty() {
		return resources.isEmpty();
	}

	public boolean isReportIdZero() {
		return 0 == reportId;
	}

	public void reindexAll() {
		merge(true, null);
	}

	public void mergeFrom(UnifiedSnifferData another) {
		merge(false, another);
	}

	private void merge(boolean reindexAll, UnifiedSnifferData another) {
		// Every merge replaces resources, so after mergeFrom it holds only the newly added items.
		resources = new ArrayList<SiteResouceInfo>();

		if (reindexAll) {
			for (SiteInfo site : sites) {
				resources.addAll(site.resourceList);
			}

			int index = 0;
			for (SiteResouceInfo resource : resources) {
				// reindexAll numbers from 0: three resources spread across two sites get flags 0,
				// 1 and 2.
				resource.flag = index++;
			}
		} else {
			if (another.sites == null || another.sites.size() == 0)
				return;

			List<SiteResouceInfo> anotherResourceList = another.sites.get(0).resourceList;
			// These early returns leave resources as the empty list created above.
			if (anotherResourceList.isEmpty())
				return;

			List<SiteResouceInfo> resouceInfoList = sites.get(0).resourceList;
			ArrayList<SiteResouceInfo> arrResourceToAdd = new ArrayList<SiteResouceInfo>();

			// for report id 5, skip resources whose torrent is already present
			if (5 == reportId) {
				for (SiteResouceInfo resourceAnother : anotherResourceList) {
					boolean bFound = false;
					for (SiteResouceInfo resource : resouceInfoList) {
						// Existing entries need a non-null torrentUrl. Matching ignores case and
						// compares incoming items only against this site's list, not against each
						// other.
						if (resource.torrentUrl.equalsIgnoreCase(resourceAnother.torrentUrl)) {
							bFound = true;
							break;
						}
					}

					if (!bFound) {
						arrResourceToAdd.add(resourceAnother);
					}
				}
			} else {
				arrResourceToAdd.addAll(anotherResourceList);
			}

			int index = resouceInfoList.size();

			for (SiteResouceInfo resource : arrResourceToAdd) {
				// The pre-increment starts numbering at size + 1: with 3 existing entries, two
				// additions get flags 4 and 5.
				resource.flag = ++index;
			}

			resources.addAll(arrResourceToAdd);
			// The added objects are shared with another, so their new flag values are visible
			// there too.
			resouceInfoList.addAll(arrResourceToAdd);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(reportId);
		out.writeList(sites);
		out.writeList(resources);
	}

	public void readFromParcel(Parcel in) {
		reportId = in.readInt();
		sites = new ArrayList<SiteInfo>();
		in.readList(sites, getClass().getClassLoader());
		resources = new ArrayList<SiteResouceInfo>();
		in.readList(resources, getClass().getClassLoader());
	}

	public static final Parcelable.Creator<UnifiedSnifferData> CREATOR
	= new Parcelable.Creator<UnifiedSnifferData>() {

		public UnifiedSnifferData createFromParcel(Parcel in) {
			return new UnifiedSnifferData(in);
		}

		public UnifiedSnifferData[] newArray(int size) {
			return new UnifiedSnifferData[size];
		}
	};
}
