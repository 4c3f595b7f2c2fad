package com.cyvolio.cloud.model.protocol.item;

import java.util.List;

/**
 * A poster shown over the download list: it links to a page (linkUrl), or offers apps to download
 * (isDownload, items).
 */
public final class ResourcePosterInfo {
	public String id;
	public boolean isDownload;
	public String linkUrl;
	public List<ResourceItem> items;
	public String tinyImageUrl;
	public String smallImageUrl;
	public String mediumImageUrl;
	public String largeImageUrl;
}
