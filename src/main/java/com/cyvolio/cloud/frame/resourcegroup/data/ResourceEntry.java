/*
 * Wraps a list payload with a type code. Two entries whose payloads are both ResourceInfo are
 * equal when their resourceIds match; every other pair falls back to identity.
 */
package com.cyvolio.cloud.frame.resourcegroup.data;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class ResourceEntry {
	public Object payload;
	public int type;

	public ResourceEntry() {
	}

	/**
	 * Sets both fields at once; the no-argument form leaves type 0 and payload null until they are
	 * assigned.
	 */
	public ResourceEntry(int type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	@Override
	public final boolean equals(Object other) {
		if ((other instanceof ResourceEntry)) {
			ResourceEntry entry = (ResourceEntry) other;
			if ((this.payload != null)
					&& (this.payload instanceof ResourceInfo)
					&& (entry.payload != null)
					&& ((entry.payload instanceof ResourceInfo))) {
				ResourceInfo info = (ResourceInfo) this.payload;
				ResourceInfo otherInfo = (ResourceInfo) entry.payload;
				if (otherInfo.resourceId == info.resourceId) {
					return true;
				}
			}

		}
		return super.equals(other);
	}
}
