/*
 * Lists the five tabs of the main frame and gives each one a string key plus a drawable icon id
 * and a string title id. The constructor chooses both ids by comparing the key against the five
 * literals, so a tab's key and its resource pair always come from the same branch.
 */
package com.cyvolio.cloud.frame;

import com.cyvolio.cloud.R;

/**
 * 主框架的5个Section标签
 * 
 *
 */
public enum FrameSection {
	THUNDER("thunder"),
	RESOURCE("resource"),
	FRIEND("friend"),
	CLOUD("cloud"),
	USER("user");
	
	// 标签名称
	private String name;
	
	private int iconResId;
	private int titleResId;
	
	FrameSection(String name) {
		this.name = name;
		// A key that matched no branch would leave both ids at 0.
		if(name.equals("thunder")){
			this.iconResId = R.drawable.frame_tab_thunder;
			this.titleResId = R.string.frame_section_thunder;
		}else if(name.equals("resource")){
			this.iconResId = R.drawable.frame_tab_resource;
			this.titleResId = R.string.frame_section_resource;
		}else if(name.equals("friend")){
			this.iconResId = R.drawable.frame_tab_friend;
			this.titleResId = R.string.frame_section_friend;
		}else if(name.equals("cloud")){
			this.iconResId = R.drawable.frame_tab_cloud;
			this.titleResId = R.string.frame_section_cloud;
		}else if(name.equals("user")){
			this.iconResId = R.drawable.frame_tab_user;
			this.titleResId = R.string.frame_section_user;
		}
		
	}

	/**
	 * 标签名称
	 * @return
	 */
	public final String getName() {
		return name;
	}
	
	public final int getIconResId() {
		return iconResId;
	}

	public final int getTitleResId() {
		return titleResId;
	}
	
}
