/*
 * Holds one entry of a choice row and converts lists of entries into TemplateItem lists for the
 * template views.
 */
package com.cyvolio.cloud.frame.choice;

import com.cyvolio.cloud.frame.template.TemplateItem;

import java.util.ArrayList;
import java.util.List;

public class ChoiceInfo {
	public String imageUrl = null;
	public String name = null;
	public String description = null;
	public String linkUrl = null;
	public float rating = 0.0f;
	public int type;
	/**
	 * The constructor does not set this field, so it stays null unless assigned. It becomes the
	 * template item's label.
	 */
	public String tagName = null;
	
	public ChoiceInfo(String imageUrl, String name, String description, String linkUrl, float rating, int type) {
		this.imageUrl = imageUrl;
		this.name = name;
		this.description = description;
		this.linkUrl = linkUrl;
		this.rating = rating;
		this.type = type;
	}

	/**
	 * A null list gives null and an empty list gives an empty result. Each entry maps name to
	 * title, description to subtitle, rating to score and linkUrl to detail.
	 */
	public static List<TemplateItem> toTemplateList(List<ChoiceInfo> list) {
		List<TemplateItem> items = null;
		if (list == null) {
			items = null;
		} else {
			items = new ArrayList<TemplateItem> ();
			for (ChoiceInfo info : list) {
				TemplateItem item = new TemplateItem ();
				item.imageUrl = info.imageUrl;
				item.title = info.name;
				item.subtitle = info.description ;
				item.score = info.rating;
				item.type = info.type;
				item.detail = info.linkUrl;
				item.label = info.tagName;
				items.add(item);
			}
		}
		return items;
	}
}
