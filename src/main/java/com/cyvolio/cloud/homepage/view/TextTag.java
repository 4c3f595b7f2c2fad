package com.cyvolio.cloud.homepage.view;

/** A tag of a {@link TagGroup} that is only its text. */
public class TextTag implements TagGroup.TagItem {
	private final String text;

	public TextTag(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}
}
