/*
 * Runs the search of one site for one keyword as a state machine over GameState. start requests
 * the first page, and loadNextPage or retryNextPage request later ones, each through
 * SearchDataFetcher.startSearch. MsgListener receives the replies on the StaticHandler. It drops
 * them after game over, when the activity is finishing, outside a loading state, or when their key
 * is not the latest requestKey. Good pages build up in sniffedData and are passed to
 * activity.enterDone; when the engine has a report id, their URLs are also sent for validation,
 * and that reply marks items as video. The game ends on an empty page (report id 5 first gets up
 * to five extra pages) or after any page of a single-page engine.
 */
package com.cyvolio.video.business.search.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.cyvolio.video.business.search.SearchConstants;
import com.cyvolio.video.business.search.SearchMainActivity;
import com.cyvolio.video.business.search.SearchUtil;
import com.cyvolio.video.business.search.po.ReqUrlValidationPo;
import com.cyvolio.video.business.search.po.SearchResponsePo;
import com.cyvolio.video.business.search.sniffer.StaticHandler;
import com.cyvolio.video.business.search.sniffer.UnifiedSnifferData;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索引擎游戏，单页 or 多页<br>
 * 每一个站点的搜索过程
 */
public class SearchGame {

    /** 当前游戏ID，每个游戏 = 一个搜索引擎。每新建一个游戏，值就+1 **/
    private int gameId;
    /**
     * Static counter shared by every game. Each game takes the value before the increment, so the
     * first game has id 0.
     */
    private static int instanceCount = 0;

    private MsgListener msgListener = new MsgListener();

    private final SearchMainActivity activity; // 调用此游戏的Activity
    private final String keyword;// 搜索关键字
    private final Integer moduleId;
    private final AdviceEngine engine; // 此游戏的网站信息
    private UnifiedSnifferData sniffedData; // 内部嗅探的结果
    /**
     * Starts at the engine's pageStartPoint. It advances by one after each non-empty page of a
     * multi-page engine and on each empty-result retry.
     */
    private int pageIndex; // 当前的页数

    /**
     * Set on every request and used to compute the elapsed milliseconds for statistics.
     */
    private long requestTime = -1;
    private String requestKey; // 此游戏的请求KEY
    private StatisticalReport statReport = StatisticalReport.getInstance();
    private int zeroResultRetries =  0; // 搜索结果为空时已继续请求的次数
    private int maxZeroResultRetries = 5; // 搜索结果为空时允许继续请求的最大次数

    public SearchGame(String keyword, AdviceEngine engine, SearchMainActivity activity, StatisticalReport.ModuleId moduleId) {
        this.activity = activity;
        this.keyword = keyword;
        this.moduleId = moduleId.getValue();
        // The game works on its own AdviceEngine object, so later field changes on the caller's
        // engine do not reach it.
        this.engine = AdviceEngine.copy(engine);
        this.pageIndex = this.engine.getPageStartPoint();
        this.handler = new StaticHandler(msgListener);
        this.state = GameState.NOT_START;
        this.gameId = instanceCount;
        instanceCount++;
    }

    // 静态Handler
    protected StaticHandler handler;
    private GameState state; // 当前状态

    /**
     * Allowed only before the first request or after a failed first page. requestPage runs before
     * the state becomes loading, because it returns early in a loading state.
     */
    public void start() {
        if (state == GameState.NOT_START || state == GameState.FIRSTPAGE_FAIL) {
            requestPage();
            state = GameState.FIRSTPAGE_LOADING;
            log("enterInitLoading() FIRSTPAGE_LOADING");
        }
    }

    /**
     * Allowed only after a page has finished. A page still loading, a failure or game over all
     * block it.
     */
    public void loadNextPage() {
        if (!isGameOver() && state == GameState.NEXTPAGE_DONE) {
            activity.switchFooterState(SearchMainActivity.FooterState.LOADING);
            requestPage();
            state = GameState.NEXTPAGE_LOADING;
            log("getData4Footer() LIST_LOADING");
        }
    }

    /** 重试下一页，用于下一页加载失败的情况 */
    public void retryNextPage(){
        if (!isGameOver() && state == GameState.NEXTPAGE_FAIL) {
            activity.switchFooterState(SearchMainActivity.FooterState.LOADING);
            requestPage();
            state = GameState.NEXTPAGE_LOADING;
            log("retry2getData4Footer() NEXTPAGE_LOADING");
        }
    }

    /**
     * Refuses a second request while one is loading. The key uses the same formula as
     * SearchDataFetcher, so the reply can be matched.
     */
    private void requestPage() {
        if (state == GameState.NEXTPAGE_LOADING || state == GameState.FIRSTPAGE_LOADING){
            return;
        }

        requestKey = keyword + pageIndex;
        requestTime = System.currentTimeMillis();

        // 真正请求数据，并将请求结果发送到 handler 里
        SearchDataFetcher.startSearch(handler, this.engine, keyword, pageIndex);
    }

    /**
     * Whether the failure belongs to the first page or a later one is read from the current state.
     * It must run before the state changes.
     */
    private void handleError(int errorCode) {
        if (isFirstPageLoading()) {
            state = GameState.FIRSTPAGE_FAIL;
            log("enterError()：拉取第1页失败,错误码是："+ errorCode);
            activity.enterLoadingError(SearchMainActivity.ErrorType.ERROR, errorCode);
        } else {
            state = GameState.NEXTPAGE_FAIL;
            log("enterError()：拉取第2+页失败,错误码是："+ errorCode);
            activity.switchFooterState(SearchMainActivity.FooterState.ERROR);
        }
    }

    private void log(String s) {
        SearchUtil.doNothing("[Game ID= " + gameId + " ]  " + s);
    }

    public boolean isGameOver() {
        return state == GameState.GAME_OVER;
    }

    /**
     * After this, handleMessage drops every message, validation replies included.
     */
    public void setGameOver2() {
        state = GameState.GAME_OVER;
        log("setGameOver() 外部强制关闭此 Game !");
    }

    public int getGameId() {
        return gameId;
    }

    public boolean isMultiPage() {
        return this.engine.multiPage;
    }

    /**
     * =====================================================================================
     * ===================================== state and enter ================================
     * ===================================== =================================
     */

    private static enum GameState {
        NOT_START, // 游戏未开始
        FIRSTPAGE_LOADING, // 第1页加载中
        FIRSTPAGE_EMPTY, // 第1页加载完毕，且结果为空
        FIRSTPAGE_FAIL, // 第1页加载出错
        NEXTPAGE_DONE, // 加完了上一页，可以继续下一页
        NEXTPAGE_LOADING, // 第2+页加载中
        NEXTPAGE_FAIL, // 第2+页加载出错，Footer显示出错
        GAME_OVER; // 游戏结束
    }

    // ====================================================================================================
    // ================================================= Message Handler ===========================================
    // ====================================================================================================

    // 接收搜索结果和验证结果的消息监听
    private class MsgListener implements StaticHandler.MessageListener {

        @SuppressLint("UseSparseArrays")
        @Override
        public void handleMessage(Message msg) {

            if (isGameOver() || activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case SearchConstants.MSG_SEARCH_REQ_URL_VALID:
                // Acts only on a validation reply with arg1 0 and a parsed object. Items are
                // matched to results by their key.
                if(msg.arg1 == 0 && msg.obj != null){
                    ReqUrlValidationPo reqUrlValidation = (ReqUrlValidationPo) msg.obj;
                    Map<Integer, ReqUrlValidationPo.RespPo.UrlValidationPo> map = new HashMap<Integer, ReqUrlValidationPo.RespPo.UrlValidationPo>();
                    for(ReqUrlValidationPo.RespPo.UrlValidationPo item : reqUrlValidation.resp.res){
                        map.put(item.id, item);
                    }
                    if(map == null || map.size() == 0){
                        return;
                    }
                    // sniffedData is set here, because validation is only posted after a non-empty
                    // page has been stored.
                    for (SearchResponsePo.SiteInfo.SearchResultItemPo p : sniffedData.items) {
                        ReqUrlValidationPo.RespPo.UrlValidationPo urlValidationPo = map.get(p.key);
                        if(urlValidationPo != null)
                            p.isVideo = urlValidationPo.reslut;
                    }
                    activity.letAdapterNotifiedDataChanged();
                }
                break;
            case SearchConstants.MSG_SEARCH_GET_SNIFFER_DATA:
                final Bundle data = msg.getData();
                // Error replies also carry the key as obj, so this check does not filter them out.
                // It only rejects messages without an object, or ones arriving when no page is
                // loading.
                if (data == null || msg.obj == null
                        || !(isFirstPageLoading() || isNextPageLoading())) {
                    return;
                }
                String url = data.getString("url");
                // Drops replies to an earlier request whose key differs from the latest
                // requestKey.
                if (url == null || !requestKey.equals(url)) {
                    return;
                }
                long requestElapsedTims = System.currentTimeMillis()
                        - requestTime;
                // 数据获取错误
                if (msg.arg2 != 0) {
                    // Report Request Failed
                    statReport.reportSearchResource(Integer.valueOf(msg.arg2), keyword, requestElapsedTims, 0, engine.getReportId(), pageIndex, moduleId);
                    handleError(msg.arg2);
                    return;
                }

                final UnifiedSnifferData netData = (UnifiedSnifferData) msg.obj;
                // The first page resets its items and replaces sniffedData. Later pages are merged
                // into the existing data.
                if (isFirstPageLoading()) {
                    netData.resetItems();
                    sniffedData = netData;
                } else {
                    sniffedData.merge(netData);
                }

                // Report Request Successed
                statReport.reportSearchResource(0, keyword, requestElapsedTims, sniffedData.getItemCount(), engine.getReportId(), pageIndex, moduleId);

                boolean isEmpty = sniffedData.isEmpty();
                boolean ifFPage = isFirstPageLoading();// 是否为第一页
                if (isEmpty) {
                    // For report id 5, an empty result leads to another page instead of ending.
                    // Retries 0 to 4 go ahead, so at most five extra requests are made, and the
                    // sixth empty result ends the game.
                    if(SearchGame.this.engine.getReportId() == 5 && (zeroResultRetries < maxZeroResultRetries)) {
                        /* 当一个网站，搜索结果为0时, 且是360搜索BTDigg, 则尝试接着请求 */
                        log("handleMessage()：结果为空，在360搜索BTDigg，继续尝试 mNumOfZeroResult4SoBtdigg="+ zeroResultRetries);
                        zeroResultRetries++;
                        pageIndex++; // 更新索引值
                        // The state is reset so that the guards in start() or loadNextPage() let
                        // the new request through.
                        if (isFirstPageLoading())
                        {
                            SearchGame.this.state = GameState.NOT_START;
                            SearchGame.this.start();
                        }
                        else
                        {
                            SearchGame.this.state = GameState.NEXTPAGE_DONE;
                            SearchGame.this.loadNextPage();
                        }
                        return;
                    }
                    // An empty result is still passed to the activity before the game ends.
                    activity.enterDone(ifFPage, sniffedData);

                    /**
                     * 一旦发现一次请求为空，就直接游戏结束
                     */
                    state = GameState.GAME_OVER;
                    log("handleMessage() 结果为空 - 主动 GameOver");
                } else {
                    // 在UI展示前，去向后台请求是否视频

                    if (SearchGame.this.engine.hasNoReportId() == false) {
                        Map<Integer, String> urlsById = new HashMap<Integer, String>();
                        for (SearchResponsePo.SiteInfo.SearchResultItemPo item : sniffedData.items) {
                            urlsById.put(item.key, item.url);
                        }
                        SearchDataFetcher.postUrlValidation(urlsById , handler);
                    }

                    /**
                     * 状态：<br>
                     * 前提：<br>
                     * 1.本地 Activity 未被关闭<br>
                     * 2.网络成功，且数据不为空，则此次成功的请求才会进入到此，<br>
                     * 3.所属的 State 状态必须在 "加载第1页 - 加载下一页" <br>
                     */
                    activity.enterDone(ifFPage, sniffedData);

                    boolean isMultiPage = SearchGame.this.engine.multiPage;
                    /**
                     * |------------------------------------------------------------
                     * 若确定此引擎不支持翻页(末页)
                     */
                    if (!isMultiPage) {
                        /**
                         * 状态：<br>
                         * LOADING-->GAME_OVER<br>
                         * 前提：<br>
                         * 非多页的引擎，只能走到Game_Over
                         */
                        state = GameState.GAME_OVER;// 游戏结束
                        log("handleMessage() 不支持翻页的引擎：结果不为空 - 主动GameOver");
                    } else {
                        /**
                         * 状态：<br>
                         * LOADING-->DONE<br>
                         * 前提：<br>
                         * 1.网络成功，且数据不为空<br>
                         * 2.此引擎支持翻页，也就是可能会有下一页<br>
                         */
                        log("handleMessage() 支持翻页的搜索：结果不为空，准备下一页");
                        // A page with results clears the empty-result retry count.
                        zeroResultRetries = 0; // 新的一页，重置空结果重试次数
                        pageIndex++;// 下一页
                        state = GameState.NEXTPAGE_DONE;// 置完成状态
                    }
                }

                break;
            }

        }

    }

    private boolean isFirstPageLoading() {
        return state == GameState.FIRSTPAGE_LOADING;
    }

    private boolean isNextPageLoading() {
        return state == GameState.NEXTPAGE_LOADING;
    }

    public int getEngineReportId() {
        return this.engine.getReportId();
    }
}
