package com.cyvolio.cloud.model;

/** A caption file offered for a video: its name, language and address; text once downloaded. */
public class VideoCaption {
	public String id;
	public String name;
	public String language;
	public String url;
	/** The file's content (SRT), null until it has been downloaded. */
	public String text;
}
