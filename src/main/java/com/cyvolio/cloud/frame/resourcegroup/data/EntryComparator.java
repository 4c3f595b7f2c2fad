package com.cyvolio.cloud.frame.resourcegroup.data;

import com.cyvolio.cloud.model.protocol.group3.GroupPage;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;

import java.util.Comparator;

/**
 * Orders entries by descending key. The key is sortKey for ResourceInfo and RecommendedResource,
 * totalCount for GroupPage, and -1 for any other payload.
 */
final class EntryComparator implements Comparator {
	final ResourceDynStore store;

	EntryComparator(ResourceDynStore paramResourceDynStore) {
		store = paramResourceDynStore;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		long l1 = -1L;
		ResourceEntry item1 = (ResourceEntry) o1;
		ResourceEntry item2 = (ResourceEntry) o2;
		long l3;
		if ((item1.payload instanceof ResourceInfo)) {
			l3 = ((ResourceInfo) item1.payload).resourceId;
		} else if ((item1.payload instanceof RecommendedResource)) {
			l3 = ((RecommendedResource) item1.payload).fakeTime;
		} else if ((item1.payload instanceof GroupPage)) {
			l3 = ((GroupPage) item1.payload).totalCount;
		} else {
			l3 = l1;
		}

		long l2;
		if ((item2.payload instanceof ResourceInfo)) {
			l2 = ((ResourceInfo) item2.payload).resourceId;
		} else if ((item2.payload instanceof RecommendedResource)) {
			l2 = ((RecommendedResource) item2.payload).fakeTime;
		} else if ((item2.payload instanceof GroupPage)) {
			l2 = ((GroupPage) item2.payload).totalCount;
		} else {
			l2 = l1;
		}
		// 计算差值
		long l4 = l2 - l3;
		return l4 > 0 ? 1 : l4 == 0 ? 0 : -1;
	}
}
