package com.cyvolio.cloud.model;

import java.io.Serializable;

/**
 * Where a download task comes from, handed along with every task-creation call: the source type
 * that the engine stores with the task, the page it was found on, and the stat fields reported
 * when the task is created.
 */
public class TaskParams implements Serializable {

	/** Source type passed to the download engine (2 detail page, 3 typed url, 22 search ...). */
	public int sourceType;
	/** Page type of the creating page, reported as the page action. */
	public int eventType;
	/** Where the create request came from (5 = sniffer results). */
	public int createFrom;
	public String fromCode;
	public String url;
	public String referer;
	public String sourceName;
	public String category;
	public boolean firstEntry;
	/** The page the task was created from (the browsers). */
	public String pageUrl;
	public String pageTitle;

	/** Fields of the page action reported with the task (StatReporter.reportPageAction). */
	public String productId;
	public String businessId;
	public String pagePath;
	public String failPageUrl;
	public boolean disabled;
	public Boolean enabled;
	public String value;
	public String extraValue;
	public String code;
	public String jumpStatus;
	public String jumpPageId;

	public TaskParams() {
	}

	public TaskParams(int sourceType, String url, String referer) {
		this.sourceType = sourceType;
		this.url = url;
		this.referer = referer;
	}

	/** A task created from a page: the page's type is the event reported with it. */
	public TaskParams(int eventType, int sourceType, String url, String fromCode) {
		this(sourceType, url, null);
		this.eventType = eventType;
		this.fromCode = fromCode;
	}
}
