/*
 * Orders resource entries from largest to smallest key for ResourceDynStore.sortEntries. The key
 * depends on the payload type: resourceId for ResourceInfo, fakeTime for RecommendedResource,
 * totalCount for GroupPage, and -1 for anything else.
 */
package com.cyvolio.cloud.frame.resourcegroup.data;

import com.cyvolio.cloud.model.protocol.group3.GroupPage;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;

import java.util.Comparator;

final class EntryComparator implements Comparator {
	final ResourceDynStore store;

	EntryComparator(ResourceDynStore resourceDynStore) {
		store = resourceDynStore;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		long defaultKey = -1L;
		ResourceEntry item1 = (ResourceEntry) o1;
		ResourceEntry item2 = (ResourceEntry) o2;
		long key1;
		if ((item1.payload instanceof ResourceInfo)) {
			key1 = ((ResourceInfo) item1.payload).resourceId;
		} else if ((item1.payload instanceof RecommendedResource)) {
			key1 = ((RecommendedResource) item1.payload).fakeTime;
		} else if ((item1.payload instanceof GroupPage)) {
			key1 = ((GroupPage) item1.payload).totalCount;
		} else {
			key1 = defaultKey;
		}

		long key2;
		if ((item2.payload instanceof ResourceInfo)) {
			key2 = ((ResourceInfo) item2.payload).resourceId;
		} else if ((item2.payload instanceof RecommendedResource)) {
			key2 = ((RecommendedResource) item2.payload).fakeTime;
		} else if ((item2.payload instanceof GroupPage)) {
			key2 = ((GroupPage) item2.payload).totalCount;
		} else {
			key2 = defaultKey;
		}
		// 计算差值
		long diff = key2 - key1;
		return diff > 0 ? 1 : diff == 0 ? 0 : -1;
	}
}
