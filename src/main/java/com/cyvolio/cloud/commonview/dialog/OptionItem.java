package com.cyvolio.cloud.commonview.dialog;

/**
 * Option item in a list.
 *
 */
public final class OptionItem {
	
	/**
	 * Option description.
	 */
	public String text = "";
	
	/**
	 * Indicator.
	 */
	public boolean hideTag = false;
}
