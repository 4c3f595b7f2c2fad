package com.cyvolio.cloud.plugins;

import java.io.Serializable;

/** One recommended app of a plugin list: name, icon, app id, its page and the page's id. */
public final class PluginItem implements RecommendItem, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String iconUrl;
	private String appId;
	private String pageUrl;
	private int pageId;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getPageUrl() {
		return pageUrl;
	}

	@Override
	public int getPageId() {
		return pageId;
	}
}
