/*
 * Shared keys and codes for the search module: preference key strings, error codes, and message
 * codes from 1234 to 1244, one per search request or report type. General errors sit near zero or
 * at plus or minus 1024, while errors specific to engine handling are offsets from a base of
 * 10000.
 */
package com.cyvolio.video.business.search;

public final class SearchConstants {
    /**
     * Preference keys; only GUIDE_SWITCH_ENGINE_SP_KEY uses its own name as its value.
     */
    public static final String SELECTED_SEARCH_ENGINE = "selected_search_engine";
    public static final String SEARCH_HISTORY = "search_history_keywords";
	public static final String GUIDE_SWITCH_ENGINE_SP_KEY = "GUIDE_SWITCH_ENGINE_SP_KEY";
	public static final String ENABLE_SEARCH_ENGINE = "enable_search_engine";

    public static final int ERROR_CODE_OK = 0;
    /**
     * Negative codes for transport and JSON parsing failures, kept apart from the positive
     * ERROR_UNKOWN 1024.
     */
    public static final int ERROR_CODE_NET = -1024;
    public static final int ERROR_CODE_JSON = -1023;
    /**
     * Base for engine errors: each one is 10000 plus n, e.g.
     * ERROR_SEARCH_ADD_ENGINE_EXCCEED_MAX_NUM is 10004.
     */
    public static final int ERROR_SPECIFIC_MODULE = 10000;
    public static final int ERROR_SEARCH_FAIL_GET_ENGINE = ERROR_SPECIFIC_MODULE + 1;
    public static final int ERROR_SEARCH_ETAG_EXPIRED = ERROR_SPECIFIC_MODULE + 2;
    public static final int ERROR_SEARCH_ADD_ENGINE_DUPLICATED = ERROR_SPECIFIC_MODULE + 3;
    public static final int ERROR_SEARCH_ADD_ENGINE_EXCCEED_MAX_NUM = ERROR_SPECIFIC_MODULE + 4;
    public static final int ERROR_SEARCH_REMOVE_ENGINE_NOT_FOUND_ENGINE = ERROR_SPECIFIC_MODULE + 5;
    public static final int ERROR_UNKOWN = 1024;

    /**
     * Small codes of their own, with gaps between 1, 6 and 8, so they are separate from the
     * general error codes above.
     */
    public static final int ERR_SESSION_WRONG = 1;
    public static final int ERR_INVALID_URL = 6;
    public static final int ERR_NOT_VEDIO_URL = 8;
    public static final int ERROR_SNIFFER_FAIL = 1035;

    /**
     * 推荐站点列表获取
     */
    public static final int MSG_SEARCH_ADVICE_SITE_LIST = 1234;

    /**
     * 推荐引擎列表获取
     */
    public static final int MSG_SEARCH_ADVICE_TOP_ENGINE_LIST = 1235;
    /**
     * 推荐关键字
     */
    public static final int MSG_SEARCH_RECOMMAND_KEYWORD = 1236;
    /**
     * 获取sniffer返回的数据
     */
    public static final int MSG_SEARCH_GET_SNIFFER_DATA = 1237;
    /**
     * 获取所有搜索引擎
     */
    public static final int MSG_SEARCH_GET_ALL_ENGINE_LIST = 1238;
    /**
     * 切换选中的搜索引擎
     */
    public static final int MSG_SEARCH_CHANGE_SELECT_ENGINE = 1239;
    /**
     * 添加搜索引擎
     */
    public static final int MSG_SEARCH_ADD_ENGINE = 1240;
    /**
     * 移除搜索引擎
     */
    public static final int MSG_SEARCH_REMOVE_ENGINE = 1241;
    /**
     * 播放记录上报
     */
    public static final int MSG_SEARCH_PLAY_RECORD_REPORT = 1242;
    /**
     * 收藏记录上报
     */
    public static final int MSG_SEARCH_FAVORITE_RECORD_REPORT = 1243;
   
    /**
     * 请求url可播放接口
     */
    public static final int MSG_SEARCH_REQ_URL_VALID = 1244;
}
