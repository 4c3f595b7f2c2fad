package com.cyvolio.cloud.frame.resourcegroup.data;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

/**
 * A list item holding a type tag and a payload. Items built from ResourceInfo in ResourceDynStore
 * use type 3.
 */
public final class ResourceEntry {
	public Object payload;
	public int type;

	public ResourceEntry() {
	}

	public ResourceEntry(int paramInt, Object paramObject) {
		this.type = paramInt;
		this.payload = paramObject;
	}

	/**
	 * Two entries with ResourceInfo payloads are equal when their ids match. Any other pair falls
	 * back to identity.
	 */
	@Override
	public final boolean equals(Object paramObject) {
		if ((paramObject instanceof ResourceEntry)) {
			ResourceEntry localResourceEntry = (ResourceEntry) paramObject;
			if ((this.payload != null)
					&& (this.payload instanceof ResourceInfo)
					&& (localResourceEntry.payload != null)
					&& ((localResourceEntry.payload instanceof ResourceInfo))) {
				ResourceInfo localResourceInfo1 = (ResourceInfo) this.payload;
				ResourceInfo localResourceInfo2 = (ResourceInfo) localResourceEntry.payload;
				if (localResourceInfo2.resourceId == localResourceInfo1.resourceId) {
					return true;
				}
			}

		}
		return super.equals(paramObject);
	}
}
