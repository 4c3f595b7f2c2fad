package com.cyvolio.video.business.browser.favorite;

import android.text.TextUtils;

import java.io.Serializable;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/***
 * 对应于数据库表 favorite_site
 */
@Table(a = "favorite_site")
public class FavoriteSitePo extends Model implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	@AutoIncrementPrimaryKey
	@Column(a = "id")
	public long id;

	/**
	 * 类型
	 */
	@Column(a = "type")
	public int type;
	
	/**
	 * 标题
	 */
	@Column(a = "title")
	public String title;

	/**
	 * 链接地址
	 */
	@Column(a = "url")
	public String url;

	/**
	 * 图标地址
	 */
	@Column(a = "icon_url")
	public String icon_url;

	@Column(a = "web_config")
	public boolean web_config;

	@Column(a = "deletable")
	public boolean deletable;
	/**
	 * 修改时间
	 */
	@Column(a = "modify_time")
	public long modify_time;

	@Column(a = "deleted")
	public boolean deleted;

    /**
     * Equal only when both sides have a non-empty url and the urls match exactly. A record with an
     * empty url never equals anything, not even itself.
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

		// Stamped on every save, so modify_time records the last write, not the creation time.
		this.modify_time = System.currentTimeMillis(); 
	}
}
