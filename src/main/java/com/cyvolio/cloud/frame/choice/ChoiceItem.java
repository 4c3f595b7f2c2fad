/*
 * One list row: its type code picks the renderer, and template, which the constructor leaves
 * unset, is passed to populateItems.
 */
package com.cyvolio.cloud.frame.choice;

import com.cyvolio.cloud.frame.template.ItemShape;

/** 这是一个复合数据结构，数据部分可以是任意的对象 */
public final class ChoiceItem {
	public int type;
	public ItemShape template;
	public String title;
	public Object data;

	public ChoiceItem(int type, String title, Object data) {
		this.type = type;
		this.title = title;
		this.data = data;
	}
}
