package com.cyvolio.cloud.app;

/**
 * The report data of a resource list shown in the browser: where it came from (data source,
 * tab), the kind of resource (category), whether it is a recommendation and its resource id.
 */
public class SnifferReportBean extends BrowserParams {
	public int dataSource;
	public String category;
	public int isRecommend;
	public int resId;
	public String tabName;

	public SnifferReportBean(int dataSource, String category, int isRecommend, int resId) {
		this.dataSource = dataSource;
		this.category = category;
		this.isRecommend = isRecommend;
		this.resId = resId;
	}
}
