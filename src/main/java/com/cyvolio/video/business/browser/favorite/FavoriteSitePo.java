/*
 * Sprinkles-mapped record for the favorite_site table: equality is decided by its url alone, and
 * modify_time is set to the current time whenever the record is saved.
 */
package com.cyvolio.video.business.browser.favorite;

import com.cyvolio.video.framework.data.BasePo;
import android.text.TextUtils;

import java.io.Serializable;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/***
 * 对应于数据库表 favorite_site
 */
@Table("favorite_site")
public class FavoriteSitePo extends BasePo implements Serializable {

	private static final long serialVersionUID = 1L;

	@AutoIncrementPrimaryKey
	@Column("id")
	public long id;

	/**
	 * 类型
	 */
	@Column("type")
	public int type;
	
	/**
	 * 标题
	 */
	@Column("title")
	public String title;

	/**
	 * 链接地址
	 */
	@Column("url")
	public String url;

	/**
	 * 图标地址
	 */
	@Column("icon_url")
	public String icon_url;

	@Column("web_config")
	public boolean web_config;

	@Column("deletable")
	public boolean deletable;
	/**
	 * 修改时间
	 */
	@Column("modify_time")
	public long modify_time;

	@Column("deleted")
	public boolean deleted;

    /**
     * Two records are equal only when this record's url is non-empty and matches the other's url
     * exactly. An empty or null url on this side gives false, even against the same object. The
     * argument is cast straight to FavoriteSitePo, so it must be one.
     */
    @Override
	public boolean equals(Object o) {

		boolean isSamePo = false;
		if (null != o) {
			FavoriteSitePo other = (FavoriteSitePo) o;
			if (!TextUtils.isEmpty(this.url)) {
				isSamePo = (!TextUtils.isEmpty(other.url) && this.url
						.equals(other.url));
			}
		}
		return isSamePo;
	}
	
	@Override
	protected void beforeSave() {
		super.beforeSave();

		// Runs after the parent hook on each save, so modify_time holds the epoch milliseconds of
		// the last insert or update.
		this.modify_time = System.currentTimeMillis(); 
	}
}
