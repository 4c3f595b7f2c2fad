package com.cyvolio.cloud.frame.cloud;

/**
 * Callers here treat any non-zero result code as failure.
 */
public interface InitCallback {
	/**
	 * init操作回调
	 *  
	 * @param resultCode
	 * 			0 : 成功;<br>
	 * 
	 * @param pageIndex
	 * 			页面索引
	 */
	void onInited(int resultCode, int pageIndex);
}
