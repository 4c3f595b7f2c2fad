/*
 * Serializable holder for a search entry's category, source, title and URL.
 */
package com.cyvolio.cloud.web;

import java.io.Serializable;

public final class SearchParams implements Serializable {
	public String category;
	public String source;
	public String title;
	public String url;
}
