/*
 * Shows the search results that one engine returns for one keyword, with loading, empty,
 * network-error and list screens. onCreate reads the keyword, engine and keyword source from the
 * intent extras, wires the views and starts a SearchDataSource, which is given a reference to this
 * activity. The public switchFullScreen, switchFooterState, addBTDiggList and
 * letAdapterNotifiedDataChanged methods set which panel, footer and rows are shown. Scrolling to
 * the bottom asks the data source for another page. While the loading panel is up, a Handler loop
 * shows a percentage worked out from elapsed time, not from real progress.
 */
package com.cyvolio.cloud.action.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字，返回搜索列表。 这里可能搜索成功，也可能搜索失败（无返回任何数据，或者网络错误）
 */
public class SearchResourceBTDiggActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private Logger log = new Logger(SearchResourceBTDiggActivity.class);
    private final ModuleId mcurrentModuleId = ModuleId.Search_Engine;

    /**
     * Filled from the intent extras in onCreate; if there are no extras, or the keyword or engine
     * is null, the activity finishes before any view is wired.
     */
    private Integer mKeywordSrc;
    private String mKeyword;
    private AdviseEngine mEngine;

    private Button mTvTopBarOriginalWeb;
    private TextView mTvTopBarTitle;

    private ListView mLvList;

    private View mFooter;
    private ProgressBar mPbFooterProgressBar;
    private TextView mTvFooterLoading;
    private TextView mTvFooterError;

    private RelativeLayout mInfoPanel;
    private TextView mTvInfoText;
    private Button mBtnInfoRetry;

    private SearchDataSource mDataSrc;

    private SearchAdapter mAdapter;

    private RelativeLayout search_resource_btdigg_loading;
    private TextView search_resource_btdigg_loading_bottom_info_right_tv;
    private TextView search_resource_btdigg_info_panel_loading_first_left_tv;
    private Handler mHandler4UpdatingUI;
    /**
     * This is the message code that the Handler matches, not an interval; each refresh is
     * scheduled 100 to 500 ms after the last one.
     */
    private static int MSG_LOADING_PERCENT_COUNT_DOWN = 100;// 给搜索提示进度每隔一段时间刷新一次
    /**
     * When true, the next showOrdissmissDialog(true) keeps the earlier start time, so the
     * percentage picks up where it stopped instead of restarting at 0; that call clears the flag
     * again.
     */
    public boolean mContiuneCount = false;
    private long mLoadingCountDownStartTime;
    private boolean mLoadingCountDownSwitch = false;
    private int mPercent;
    /**
     * The time in milliseconds that the fake progress takes to climb to 99 percent; after this
     * much time the countdown stops updating.
     */
    private int mMaxLoadingTime = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_btdigg);

        Bundle args = getIntent().getExtras();
        if (args == null) {
            finish();
            return;
        }
        mKeyword = args.getString("keyword");
        mEngine = args.getParcelable("engine");
        mKeywordSrc = args.getInt("keywordSrc");

        if (mKeyword == null || mEngine == null || mKeywordSrc == null) {
            finish();
            return;
        }

        search_resource_btdigg_loading = (RelativeLayout) findViewById(R.id.search_resource_btdigg_loading);
        search_resource_btdigg_loading_bottom_info_right_tv = (TextView) findViewById(R.id.search_resource_btdigg_loading_bottom_info_right_tv);
        search_resource_btdigg_info_panel_loading_first_left_tv = (TextView) findViewById(R.id.search_resource_btdigg_info_panel_loading_first_left_tv);
        // Runs on the main thread so loadingCountDown can touch views; the switch is checked again
        // because a message queued earlier can arrive after the loading panel has been dismissed.
        mHandler4UpdatingUI = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOADING_PERCENT_COUNT_DOWN) {
                    if (mLoadingCountDownSwitch) {
                        loadingCountDown();
                    }
                }
            }
        };

        this.findViewById(R.id.search_resource_btdigg_top_bar_back_iv).setOnClickListener(this);
        mTvTopBarOriginalWeb = (Button)this.findViewById(R.id.search_resource_btdigg_top_bar_original_webpage_iv);
        mTvTopBarOriginalWeb.setOnClickListener(this);
        // Made visible only by switchFullScreen(SHOW_LIST); no other state hides it again.
        mTvTopBarOriginalWeb.setVisibility(View.INVISIBLE);// 默认隐藏，因为数据没有回来
        mTvTopBarTitle = (TextView)this.findViewById(R.id.search_resource_btdigg_top_bar_title_tv);
        mTvTopBarTitle.setText(mEngine.title);

        // 初始化列表
        mLvList = (ListView)this.findViewById(R.id.search_resource_btdigg_list_lv);

        // 初始化列表的Footer
        View footerView = LayoutInflater.from(this).inflate(R.layout.search_resource_btdigg_list_footer, null);
        mFooter = footerView;
        mPbFooterProgressBar = (ProgressBar)mFooter.findViewById(R.id.search_resource_btdigg_footer_loading_pb);
        mTvFooterLoading = (TextView)mFooter.findViewById(R.id.search_resource_btdigg_footer_loading_tv);
        mTvFooterError = (TextView)mFooter.findViewById(R.id.search_resource_btdigg_footer_error_tv);
        mTvFooterError.setOnClickListener(this);
        // Adding the footer before setAdapter lets the ListView wrap the adapter so it can hold
        // footers, which older Android versions need; the DONE call below removes it again until
        // paging needs it.
        this.switchFooterState(SearchResourceBTDiggActivity.FooterState.ERROR);

        // 初始化Adapter，并且绑定到listview控件
        mAdapter = new SearchAdapter(this);
        mLvList.setOnItemClickListener(this);
        mLvList.setOnScrollListener(this);
        mLvList.setAdapter(mAdapter);
        this.switchFooterState(SearchResourceBTDiggActivity.FooterState.DONE);

        // 初始化info_panel
        mInfoPanel = (RelativeLayout)this.findViewById(R.id.search_resource_btdigg_info_panel);
        mTvInfoText = (TextView)this.findViewById(R.id.search_resource_btdigg_info_panel_text_tv);
        mBtnInfoRetry = (Button)this.findViewById(R.id.search_resource_btdigg_info_panel_retry_btn);
        mBtnInfoRetry.setOnClickListener(this);

        // 数据源向目标发起搜索请求
        enterNewGame();
    }

    /**
     * Cancels any running source before making a new one, so the old request cannot keep working
     * for this activity; the retry button also comes through here. Rows already in the adapter are
     * left as they are.
     */
    private void enterNewGame() {
        if (mDataSrc != null) {
            mDataSrc.cancel();
        }
        mDataSrc = new SearchDataSource(mKeyword, mEngine, this, mKeywordSrc);
        mDataSrc.start();
    }

    /**
     * Stops the data source and the progress loop and drops queued messages, so no tick reaches
     * the views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mDataSrc != null) {
            mDataSrc.cancel();
        }
        mLoadingCountDownSwitch = false;
        if (mHandler4UpdatingUI != null) {
            mHandler4UpdatingUI.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_resource_btdigg_top_bar_back_iv:
                finish();
                break;

            case R.id.search_resource_btdigg_top_bar_original_webpage_iv:
                try {
                    String url = mDataSrc.getOriginalPageUrl();
                    // Only URLs starting with "http" are opened; anything else makes the tap do
                    // nothing. The browser application id extra carries this app's package name.
                    if (url.startsWith("http")) {
                    	Uri uri = Uri.parse(url);
                    	Intent internet = new Intent(Intent.ACTION_VIEW, uri);
                    	internet.putExtra("com.android.browser.application_id", this.getPackageName());
                    	this.startActivity(internet);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    log.debug("search_resource_btdigg_top_bar_original_webpage_iv: UnsupportedEncodingException");
                }
                break;

            case R.id.search_resource_btdigg_info_panel_retry_btn:
                enterNewGame();
                break;

            case R.id.search_resource_btdigg_footer_error_tv:
                mDataSrc.retryLoadMore();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.search_resource_btdigg_list_lv:
                // The footer row sits at position getCount(), so this check makes taps on the
                // loading or error footer do nothing.
                if (position >= mAdapter.getCount()) {
                    break;
                }
                // If loginFilter returns false, the tap is dropped and no BT content is shown.
                if (!loginFilter()) {
                    break;
                }

                SnifferData data = mAdapter.getItemAt(position);
                showBtContent(data.title, data.hash, data.url, mcurrentModuleId);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback once the last visible row reaches totalItemCount, which
        // counts the footer too. Repeated loadMore calls are held back only by
        // isLoadingMoreDisabled, and engines that lack multi-page support never page. An empty
        // list never triggers paging.
        boolean disableLoadingMore = false;
        if (mDataSrc != null) {
            disableLoadingMore = mDataSrc.isLoadingMoreDisabled();
        }
        if (!disableLoadingMore && (mEngine == null || mEngine.isSupportMultiPage())
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && mDataSrc != null) {
            mDataSrc.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        return;
    }

    /**
     * Each state sets the list, the info panel and the loading overlay together, so one call
     * leaves exactly one of them on screen. Only NET_FAILED shows the retry button, which starts a
     * fresh search.
     */
    public void switchFullScreen(FullScreenState fss) {
        switch (fss) {
            case LOADING:
                showOrdissmissDialog(true);
                this.mLvList.setVisibility(View.GONE);
                this.mInfoPanel.setVisibility(View.GONE);
                break;
            case EMPTY_RESULT:
                showOrdissmissDialog(false);
                this.mLvList.setVisibility(View.GONE);
                this.mInfoPanel.setVisibility(View.VISIBLE);
                this.mTvInfoText.setText(R.string.search_resource_query_found_nothing_info);
                this.mBtnInfoRetry.setVisibility(View.GONE);
                break;
            case NET_FAILED:
                showOrdissmissDialog(false);
                this.mLvList.setVisibility(View.GONE);
                this.mInfoPanel.setVisibility(View.VISIBLE);
                this.mTvInfoText.setText("网络出问题了，可能：\n1.网络信号弱\n2.忘了连接网络\n3.妈妈把网线掐断了");
                this.mBtnInfoRetry.setVisibility(View.VISIBLE);
                break;
            case SHOW_LIST:
                showOrdissmissDialog(false);
                this.mTvTopBarOriginalWeb.setVisibility(View.VISIBLE);
                this.mLvList.setVisibility(View.VISIBLE);
                this.mInfoPanel.setVisibility(View.GONE);
                break;
        }
    }

    public enum FullScreenState {
        LOADING,
        EMPTY_RESULT,
        NET_FAILED,
        SHOW_LIST
    }

    private void addFootView() {
        // Counts every footer, but this class only ever adds mFooter, so this keeps a single copy
        // in the list.
        if (mLvList.getFooterViewsCount() == 0) {
            mLvList.addFooterView(mFooter);
        }
    }

    private void removeFootView() {
        // Removing a footer that is not attached returns false and changes nothing, so DONE can be
        // set at any time.
        mLvList.removeFooterView(mFooter);
    }

    /**
     * LOADING and ERROR attach the footer and DONE detaches it. In the ERROR state a tap on the
     * footer text calls retryLoadMore on the data source.
     */
    public void switchFooterState(FooterState fs) {
        switch (fs) {
            case LOADING:
                mPbFooterProgressBar.setVisibility(View.VISIBLE);
                mTvFooterLoading.setVisibility(View.VISIBLE);
                mTvFooterError.setVisibility(View.GONE);
                addFootView();
                break;
            case DONE:
                mPbFooterProgressBar.setVisibility(View.GONE);
                mTvFooterLoading.setVisibility(View.GONE);
                mTvFooterError.setVisibility(View.GONE);
                removeFootView();
                break;
            case ERROR:
                mPbFooterProgressBar.setVisibility(View.GONE);
                mTvFooterLoading.setVisibility(View.GONE);
                mTvFooterError.setVisibility(View.VISIBLE);
                addFootView();
                break;
        }
    }

    public enum FooterState {
        LOADING,
        DONE,
        ERROR
    }

    /**
     * Appends rows after the current ones; the adapter then refreshes the list itself.
     */
    public void addBTDiggList(ArrayList<SnifferData> lis) {
        this.mAdapter.addItems(lis);
    }

    public void letAdapterNotifiedDataChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    public class SearchAdapter extends BaseAdapter {

        private ArrayList<SnifferData> mItems = new ArrayList<SnifferData>();
        private LayoutInflater mInflater;

        /**
         * The context parameter is not used; the inflater comes from the enclosing activity.
         */
        public SearchAdapter(Activity context) {
            mInflater = (LayoutInflater)SearchResourceBTDiggActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItems(List<SnifferData> items) {
            this.mItems.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        public SnifferData getItemAt(int position) {
            return mItems.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are only appended, so a row's position serves as its id.
            return position;
        }

        /**
         * Disabled rows cannot be clicked and are drawn in the secondary color with the arrow
         * hidden; INVISIBLE keeps the arrow's space, so titles stay aligned.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItemAt(position).canAccess();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.search_resource_list_item_child, null);
                vh = new ViewHolder();
                vh.poster = (ImageView)convertView.findViewById(R.id.iv_search_result_list_item_poster);
                vh.titleFirst = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_title_first);
                vh.titleSecond = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_title_second);
                vh.fileSize = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_file_size);
                vh.source = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_source);
                vh.nextArrow = (ImageView)convertView.findViewById(R.id.iv_search_result_list_item_next);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            // 先设置默认值
            vh.titleSecond.setVisibility(View.GONE);
            vh.fileSize.setVisibility(View.VISIBLE);
            vh.source.setVisibility(View.GONE);
            vh.titleFirst.setLines(2);
            Resources res = getResources();
            if (isEnabled(position)) {
                vh.titleFirst.setTextColor(res.getColor(R.color.search_resource_result_list_item_info_first));
                vh.fileSize.setTextColor(res.getColor(R.color.search_resource_result_list_item_info_first));
                vh.nextArrow.setVisibility(View.VISIBLE);
            } else {
                vh.titleFirst.setTextColor(res.getColor(R.color.search_resource_result_list_item_info_secondly));
                vh.fileSize.setTextColor(res.getColor(R.color.search_resource_result_list_item_info_secondly));
                vh.nextArrow.setVisibility(View.INVISIBLE);
            }

            SnifferData item = getItemAt(position);

            // title
            if (TextUtils.isEmpty(item.title)) {
                vh.titleFirst.setText("(未知)");
            } else {
                vh.titleFirst.setText(item.title);
            }

            // filesize
            String fileSize = "";
            // The size line is chosen in order: with size "700MB" it reads "大小： 700MB"; with no
            // size but a desc, the desc is shown as it is; with neither, it reads unknown size.
            if (TextUtils.isEmpty(item.size)) {
            	if (TextUtils.isEmpty(item.desc)) {
            		fileSize = "大小： 未知";
            	} else {
            		fileSize = item.desc;
            	}
            } else {
            	fileSize = "大小： " + item.size;
            }
            vh.fileSize.setText(fileSize);
            
            // poster
            int isVideo = item.isVideo;
            // Maps the item's isVideo code to a poster: 0, 6 and 8 each have their own drawable,
            // and -1 or any other code gets the initial poster.
            int posterDrawableId = -1;
            switch(isVideo) {
            case 0:
            	posterDrawableId = R.drawable.search_resource_btdigg_poster_contain_video;
            	break;
            	
            case 6: // 无效URL
            	posterDrawableId = R.drawable.search_resource_btdigg_poster_invalid_url;
            	break;
            	
            case 8:
            	posterDrawableId = R.drawable.search_resource_btdigg_poster_not_video_url;
            	break;
            case -1:
            default:
            	posterDrawableId = R.drawable.search_resource_btdigg_poster_init;
            	break;
            }
            vh.poster.setImageResource(posterDrawableId);

            return convertView;
        }

        class ViewHolder {
            public ImageView poster;
            public TextView titleFirst;
            public TextView titleSecond; // 第二行的信息默认隐藏，如果需要显示，则改一下visibility即可
            public TextView fileSize;
            public TextView source;
            public ImageView nextArrow;
        }
    }

    /**
     * Showing the panel turns the countdown switch on and runs the first tick at once; hiding it
     * turns the switch off, so the next queued message ends the loop.
     */
    public void showOrdissmissDialog(boolean isShow) {
        if (isShow) {
            search_resource_btdigg_loading.setVisibility(View.VISIBLE);
            search_resource_btdigg_loading_bottom_info_right_tv.setText("小提示：\n"
                    + mEngine.title
                    + "为第三方搜索引擎，搜索速度可能较慢，请耐心等待。也可在更多 - 功能设置中，切换辅助搜索引擎。");
            mLoadingCountDownSwitch = true;
            if (mContiuneCount) {
                mContiuneCount = false;// 如果是继续倒计时的，就用上次的数据继续进行
            } else {
                // 不是继续上一次的倒计时，则在此处重新置零并记录开始时间
                mPercent = 0;
                // Progress is computed from this start time, so resetting it here restarts the
                // display at 0 percent.
                mLoadingCountDownStartTime = System.currentTimeMillis();
            }
            loadingCountDown();
        } else {
            search_resource_btdigg_loading.setVisibility(View.GONE);
            mLoadingCountDownSwitch = false;
        }
    }

    public void setLoadingPercent(int mPercent) {
        search_resource_btdigg_info_panel_loading_first_left_tv.setText("玩命加载中 （"
                + String.valueOf(mPercent) + "% ) …");
    }

    /**
     * Each tick works out the percentage from elapsed time, shows it and schedules the next tick.
     * The loop ends when the switch is off, when the last shown value made mPercent reach 99, or
     * when more than mMaxLoadingTime has passed, and the last value stays on screen.
     */
    private void loadingCountDown() {
        if (!mLoadingCountDownSwitch || mPercent >= 99)
            return;
        long elapsed = System.currentTimeMillis() - mLoadingCountDownStartTime;
        if (elapsed > mMaxLoadingTime) {
            // 如果已经超时，则没有进行下去的必要
            return;
        }
        // The cast applies to elapsed * 100, which stays below about two million because elapsed
        // is at most 20000 here. For example, 5000 ms gives 500000 / 20000 = 25 percent.
        mPercent = (int) (elapsed * 100) / mMaxLoadingTime;// 得到应该是当前的进度百分比
        if (mPercent >= 99) {
            mPercent = 99;
        }
        setLoadingPercent(mPercent);
        // 给下一次发送消息设置一个随机时间
        long random = (int) (100 + Math.random() * 401);
        log.debug("random = " + random);
        // The next tick works out mPercent again from elapsed time, so this increment only affects
        // the 99 check at the top. A shown value of 98 becomes 99 here, and the loop stops at the
        // next tick.
        mPercent++;// 让百分比自增一
        mHandler4UpdatingUI.sendEmptyMessageDelayed(MSG_LOADING_PERCENT_COUNT_DOWN, random);
    }
}
