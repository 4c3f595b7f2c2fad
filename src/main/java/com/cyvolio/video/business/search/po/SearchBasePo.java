package com.cyvolio.video.business.search.po;

/**
 * 搜索过程中用来建模的一些数据
 */
public class SearchBasePo {
	/**
	 * 搜索引擎显示名称
	 */
	public String title;

	/**
	 * valid and timestamp are copied as-is by AdviceEngineListPo.copyOf.
	 */
	public boolean valid;//用来标志当前数据的有效性
	
	public long timestamp; //时间戳,用来标志当前数据是什么时候获得

	/** The server's Last-Modified of the data, sent back as If-Modified-Since. */
	public String if_modified_since;
	/** When the server last changed the data. */
	public String updated_time;
	/** True when the data was read from the local cache. */
	public boolean isFromCache;
}
