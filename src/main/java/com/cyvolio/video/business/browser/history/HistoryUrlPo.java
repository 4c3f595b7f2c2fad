/*
 * Sprinkles row for the history_url table holding a title, a url and a visit time, with a size cap
 * applied before every save.
 */
package com.cyvolio.video.business.browser.history;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.util.DbUtil;

import java.util.List;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("history_url")
public class HistoryUrlPo extends BasePo {
	/**
	 * Leaving 49 existing rows before a save makes room for the record being written, giving 50
	 * after an insert.
	 */
	private static final int MAX_RECORD = 50 - 1;
	@AutoIncrementPrimaryKey
	@Column("id")
	public long id;
	
	@Column("title")
	public String title;
	
	@Column("url")
	public String url;
	
	@Column("addtime")
	public long addtime;
	
	/**
	 * Both constructors stamp addtime with the current epoch milliseconds, which searchHistory
	 * sorts on.
	 */
	public HistoryUrlPo(){
		this.addtime = System.currentTimeMillis();
	}
	
	public HistoryUrlPo(String title, String url){
		this.title = title;
		this.url = url;
		
		this.addtime = System.currentTimeMillis();
	}
	
	/**
	 * Compares urls only; the argument must be a HistoryUrlPo and this record's url must be
	 * non-null.
	 */
	@Override
    public boolean equals(Object o) {
        return ((HistoryUrlPo)o).url.equals(url);
    }
	
	@Override
	protected void beforeSave() {
		super.beforeSave();
		
		//记录数超过上限时删除多余记录
		List<HistoryUrlPo> historyUrlPoList = DbUtil.queryAll(HistoryUrlPo.class);
		int historyCount = historyUrlPoList.size();
		// With 55 stored rows, 55 - 49 = 6 rows from the front of the queried list are deleted,
		// leaving 49. This also runs when an existing row is only being updated.
		if(historyCount > MAX_RECORD){
			DbUtil.deleteList(historyUrlPoList.subList(0, historyCount - MAX_RECORD));//删除失效记录
		}
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("history")
			  .append(" title:")
			  .append(title)
			  .append(", url:")
			  .append(url);
		
		return result.toString();
	}

}
