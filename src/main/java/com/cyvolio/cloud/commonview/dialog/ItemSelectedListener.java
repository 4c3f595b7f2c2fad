package com.cyvolio.cloud.commonview.dialog;

/**
 * Item selection listener interface
 *
 */
public interface ItemSelectedListener {
	
	/**
	 * Notification when an item is selected.
	 * @param position - Item index in the list
	 */
	public void onItemSelected(int position);
}
