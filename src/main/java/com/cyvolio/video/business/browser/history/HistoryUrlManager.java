/*
 * Stores visited pages in the history_url table with one row per url. addHistory inserts a new row
 * or, when findByUrl finds one, refreshes its title and time. searchHistory returns rows whose url
 * contains the query, newest first, and clearHistory removes every row. Each save also trims the
 * table through HistoryUrlPo.beforeSave.
 */
package com.cyvolio.video.business.browser.history;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.util.DbUtil;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

/***
 * 历史记录管理类
 */
public class HistoryUrlManager {
	private static HistoryUrlManager instance;
	private Context context;
	
	private Logger logger = Logger.getLogger(HistoryUrlManager.class);

	private HistoryUrlManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; every later call returns the same instance.
	 */
	public static HistoryUrlManager getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryUrlManager(context);
		}
		return instance;
	}

	/***
	 * 添加历史记录
	 */
	public void addHistory(HistoryUrlPo po) {
		logger.debug("add history:" + po);
		// Records with an empty or null url are dropped without saving.
		if(!TextUtils.isEmpty(po.url)){
			HistoryUrlPo oldHistoryUrlPo = findByUrl(po.url);
			if(oldHistoryUrlPo == null){//如果不存在记录则创建
				po.save();
				
				logger.debug("history added");
			} else {//如果存在记录，则更新访问时间
				// Updating the found row instead of inserting keeps urls unique and moves the
				// entry to the top of the addtime-ordered search.
				oldHistoryUrlPo.addtime = System.currentTimeMillis();
				oldHistoryUrlPo.title = po.title;
				
				oldHistoryUrlPo.save();
				
				logger.debug("history updated");
			}
		} 
	}
	
	/**
	 * 查问历史记录
	 * @param queryString
	 */
	public List<HistoryUrlPo> searchHistory(String queryString){
		StringBuilder sql = new StringBuilder();
		sql.append("select * from history_url");
		if (!TextUtils.isEmpty(queryString)) {
			sql.append(" ");
			sql.append("where url like '%");
			// 转义单引号，防止SQL注入
			sql.append(queryString.replace("'", "''"));
			sql.append("%'");
		}
		// An empty or null query skips the where clause, so every row comes back, newest first.
		sql.append(" ORDER BY addtime DESC");
		logger.debug("search history sql:" + sql.toString());

		List<HistoryUrlPo> historyUrls = DbUtil.query(HistoryUrlPo.class, sql.toString(), "");
		
		return historyUrls;
	}
	
	/***
	 * 清除所有历史记录
	 */
	public void clearHistory(){
		DbUtil.deleteAll(HistoryUrlPo.class);
	}

	/***
	 * 查找已存在的历史记录
	 * @param url
	 */
	private HistoryUrlPo findByUrl(String url) {
		HistoryUrlPo result = null;
		String whereCondition = "";
		// 转义双引号，防止SQL注入
		whereCondition += "url" + "=" + "\"" + url.replace("\"", "\"\"") + "\"";
		HistoryUrlPo po = Query.one(HistoryUrlPo.class,
						String.format("SELECT * FROM history_url WHERE %s LIMIT 1",
								whereCondition)).get();

		if (po != null) {
			result = po;
		}
		return result;
	}
}
