/*
 * Sprinkles row for the search_keyword table holding one keyword, with a size cap applied before
 * each save.
 */
package com.cyvolio.video.business.browser.keywords;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.util.DbUtil;

import java.util.List;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("search_keyword")
public class KeywordPo extends BasePo {
	/**
	 * 49 existing rows plus the one being saved gives 50 after an insert.
	 */
	private static final int MAX_RECORD = 50 - 1;
	@AutoIncrementPrimaryKey
	@Column("id")
	public long id;

	@Column("keyword")
	public String keyword;
	
	public KeywordPo(){
	}
	
	public KeywordPo(String keyword){
		this.keyword = keyword;
	}
	
	/**
	 * Compares keywords only; the argument must be a KeywordPo and this keyword must be non-null.
	 */
	@Override
    public boolean equals(Object o) {
        return ((KeywordPo)o).keyword.equals(keyword);
    }
	
	@Override
	protected void beforeSave() {
		super.beforeSave();
		
		//记录数超过上限时删除多余记录
		List<KeywordPo> keywordPoList = DbUtil.queryAll(KeywordPo.class);
		int keywordCount = keywordPoList.size();
		// With 52 rows, 52 - 49 = 3 rows from the front of queryAll's list are deleted, and at 49
		// or fewer nothing is deleted. There is no time column, so which rows go depends on the
		// order queryAll returns.
		if(keywordCount > MAX_RECORD){
			DbUtil.deleteList(keywordPoList.subList(0, keywordCount - MAX_RECORD));//删除失效记录
		}
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("keyword: ")
			  .append(keyword);
		
		return result.toString();
	}
}
