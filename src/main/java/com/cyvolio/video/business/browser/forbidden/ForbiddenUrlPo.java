/*
 * Sprinkles row for the forbidden_url table, one url per row, written in bulk and queried by
 * ForbiddenUrlManager.
 */
package com.cyvolio.video.business.browser.forbidden;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("forbidden_url")
public class ForbiddenUrlPo extends Model {
	@AutoIncrementPrimaryKey
	@Column("id")
	public long id;

	@Column("url")
	public String url;

	public String toString() {
		return "url:" + url;
	}
}
