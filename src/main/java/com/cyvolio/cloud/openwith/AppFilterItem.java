package com.cyvolio.cloud.openwith;

/**
 * One app of the open-with filter list: its name, package, icon, kind (partner or recommended)
 * and where its installer is downloaded.
 */
public final class AppFilterItem {
	public String name;
	public String packageName;
	public String iconUrl;
	public String type;
	public String url;
}
