package com.cyvolio.cloud.search;

/** A hot search word of the hot-word service: the word and its kind (film, book ...). */
public class HotWord {
	public final String word;
	public final String type;

	public HotWord(String word, String type) {
		this.word = word;
		this.type = type;
	}
}
