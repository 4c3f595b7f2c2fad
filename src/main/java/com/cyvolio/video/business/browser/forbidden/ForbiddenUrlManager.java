/*
 * Keeps a local forbidden_url table in step with a remote list. The first getInstance call builds
 * the single instance, and its constructor starts a DataTask download with this object as the
 * listener. When the download returns HTTP 200, the body is parsed into ForbiddenUrlPo rows that
 * replace the whole table. isForbidden and getForbiddenUrls then read from that table.
 */
package com.cyvolio.video.business.browser.forbidden;

import android.content.Context;

import com.cyvolio.video.business.browser.favorite.FavoriteSitePo;
import com.cyvolio.video.framework.data.DataTask;

import java.util.List;

import org.apache.http.HttpStatus;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/***
 * 后台禁用Url管理类
 */
public class ForbiddenUrlManager implements DataTask.DataTaskListener{
	private static ForbiddenUrlManager instance;
	private Context context;

	/**
	 * 配置文件url
	 */
	private static String forbiddenUrlXmlUrl = "http://wireless.vendor.example/forbidden_url.xml";
	/**
	 * 修改时间存储键
	 */
	private static String modifyTimeKey = "forbiden_urls_modify_time";

	private ForbiddenUrlManager(Context context) {
		this.context = context;

		// 读取远程配置文件
		DataTask dataTask = new DataTask(this);
		dataTask.setUrl(forbiddenUrlXmlUrl);
		dataTask.execute();
	}

	/**
	 * Only the first call's context is kept and only that call starts a download; later calls
	 * return the existing instance.
	 */
	public static ForbiddenUrlManager getInstance(Context context) {
		if (instance == null) {
			instance = new ForbiddenUrlManager(context);
		}
		return instance;
	}

	/***
	 * 是否是禁用url
	 * 
	 * @param url
	 */
	public boolean isForbidden(String url) {
		boolean isForbidden = false;
		String whereCondition = "";
		// 转义双引号，防止SQL注入
		whereCondition += "url" + "=" + "\"" + (url == null ? null : url.replace("\"", "\"\"")) + "\"";
		Model co = Query.one(FavoriteSitePo.class,
						String.format("SELECT * FROM forbidden_url WHERE %s LIMIT 1",
								whereCondition)).get();

		// A row comes back only on an exact whole-string match of url, so an address that merely
		// contains a listed url is not reported here.
		if (co != null) {
			isForbidden = true;
		}
		return isForbidden;
	}

	/** The forbidden urls of the latest download (the XlShare browser refuses any address holding one). */
	public List<ForbiddenUrlPo> getForbiddenUrls() {
		return Query.all(ForbiddenUrlPo.class).get().asList();
	}

	@Override
	public void onPrepare(DataTask task) {
		task.setForceRefresh(true);
	}

	@Override
	public void onComplete(int httpCode, String result, DataTask task) {
		// Any other status code leaves the stored list untouched.
		if (HttpStatus.SC_OK == httpCode) {
			List<ForbiddenUrlPo> forbiddenUrls = ForbiddenUrlParser.parse(result);
			saveForbiddenUrls(forbiddenUrls);
		}
	}

	/**
	 * 保存禁用url列表
	 * 
	 * @param forbiddenUrls
	 */
	private void saveForbiddenUrls(List<ForbiddenUrlPo> forbiddenUrls) {
		// 删除原列表
		ModelList<ForbiddenUrlPo> forbiddenUrlList = ModelList.from(Query.all(
				ForbiddenUrlPo.class).get());
		// Old rows are deleted before the new ones are saved, so the table ends up holding exactly
		// the latest parsed list; an empty parsed list leaves it empty.
		forbiddenUrlList.deleteAll();

		// 保存新列表
		ModelList<ForbiddenUrlPo> newForbiddenList = new ModelList<ForbiddenUrlPo>(
				forbiddenUrls);
		newForbiddenList.saveAll();
	}
}
