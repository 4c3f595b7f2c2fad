/*
 * Stores search keywords in the search_keyword table without duplicates. addKeyword checks
 * findByKeyword and saves only unseen keywords, searchKeywords returns rows whose keyword contains
 * a query, and clearKeywords removes them all. Each save goes through KeywordPo.beforeSave, which
 * trims the table.
 */
package com.cyvolio.video.business.browser.keywords;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.util.DbUtil;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

/***
 * 搜索关键字管理类
 */
public class KeywordManager {
	private static KeywordManager instance;
	private Context context;
	
	private Logger logger = Logger.getLogger(KeywordManager.class);

	private KeywordManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the first call's context; later calls get the same instance.
	 */
	public static KeywordManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeywordManager(context);
		}
		return instance;
	}

	/***
	 * 添加搜索关键字,已存在则不添加
	 * 
	 * @param po
	 */
	public void addKeyword(KeywordPo po) {
		logger.debug("add keyword:" + po);
		// Empty or null keywords are skipped. An existing keyword is left as it is, neither
		// re-saved nor moved.
		if(!TextUtils.isEmpty(po.keyword)){
			KeywordPo keyword = findByKeyword(po.keyword);
			if(keyword == null){
				po.save();
				
				logger.debug("history added");
			} else {
				logger.debug("history already existed");
			}
		} 
	}
	
	/**
	 * 查问关键词
	 * @param queryString
	 */
	public List<KeywordPo> searchKeywords(String queryString){
		StringBuilder sql = new StringBuilder();
		sql.append("select * from search_keyword");
		if (!TextUtils.isEmpty(queryString)) {
			sql.append(" ");
			sql.append("where keyword like '%");
			// 转义单引号，防止SQL注入
			sql.append(queryString.replace("'", "''"));
			sql.append("%'");
		}
		// There is no ORDER BY, so rows come in the database's default order; an empty or null
		// query returns every row.
		logger.debug("search keyword sql:" + sql.toString());
		List<KeywordPo> historyUrls = DbUtil.query(KeywordPo.class, sql.toString(), "");
		
		return historyUrls;
	}
	
	/***
	 * 清除所有关键词记录
	 */
	public void clearKeywords(){
		DbUtil.deleteAll(KeywordPo.class);
	}

	/***
	 * 查找已存在的关键字
	 * @param keyword
	 */
	private KeywordPo findByKeyword(String keyword) {
		KeywordPo result = null;
		String whereCondition = "";
		// 转义单引号，防止SQL注入
		whereCondition += "keyword" + "=" + "'" + keyword.replace("'", "''") + "'";
		KeywordPo po = Query.one(KeywordPo.class,
						String.format("SELECT * FROM search_keyword WHERE %s LIMIT 1",
								whereCondition)).get();

		if (po != null) {
			result = po;
		}
		return result;
	}
}
