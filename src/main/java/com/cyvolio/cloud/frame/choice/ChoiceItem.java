package com.cyvolio.cloud.frame.choice;

import com.cyvolio.cloud.frame.template.ItemShape;

/** 这是一个复合数据结构，数据部分可以是任意的对象 */
public final class ChoiceItem {
	public int type;
	public ItemShape template;
	public String title;
	public Object data;

	/**
	 * template is not set here and stays null until assigned.
	 */
	public ChoiceItem(int type2, String title2, Object data2) {
		type = type2;
		title = title2;
		data = data2;
	}
}
