/*
 * Holds the values ShareHelper reads when building a share; every field except text is
 * package-private. The four-argument constructor leaves description null.
 * createEncodedShareService passes description straight to URLDecoder.decode, so it needs the
 * five-argument form.
 */
package com.cyvolio.cloud.share2;

public final class ShareInfo {
	public String text;

	String url;

	String imageUrl;
	String title;
	String description;

	public ShareInfo(String url, String imageUrl, String title, String text) {
		this.url = url;
		this.imageUrl = imageUrl;
		this.title = title;
		this.text = text;
	}

	public ShareInfo(String url, String imageUrl, String title, String text,
			String description) {
		this.url = url;
		this.imageUrl = imageUrl;
		this.title = title;
		this.text = text;
		this.description = description;
	}
}
