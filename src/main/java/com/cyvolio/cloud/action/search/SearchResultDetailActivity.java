/*
 * Shows the details of one searched video resource: a header with title, actors, type, year, link
 * and poster, and a two-page pager holding the file list and the description. The data comes
 * either from a parcelable in the intent extras (direct path) or from a FriendService request
 * whose reply reaches mHandler and is parsed by handleGetResReturn. Both paths build a
 * MovieDetailInfo and call initData, which fills the views, restores the last played index and
 * binds MovieListAdapter. Play clicks build a TaskInfo, hand the whole item list to
 * PlayListHolder, start PlayerLauncher and save the played index, which the adapter reads to
 * highlight that row.
 */
package com.cyvolio.cloud.action.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.DetailDownLoadActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.image.DisplayOptions;
import com.cyvolio.cloud.image.ImageDisplayer;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.model.SearchDetailItemInfo;
import com.cyvolio.cloud.model.SearchResourceDetalRspData;
import com.cyvolio.cloud.model.SearchRspData;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.MovieDetailInfo;
import com.cyvolio.cloud.player.launcher.PlayListHolder;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.StringUtil;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.BlurImageView;
import com.cyvolio.cloud.view.LoadingDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索资源详细界面
 * 
 */
@SuppressLint("NewApi") public class SearchResultDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * layout_play and layout_des are the two tab titles above the pager; setMenuState recolours
     * them and clicking them switches pages.
     */
    private TextView mTvTitle, mTvActors, mTvUrl, mTvMovieType, mTvProductTime, mTvMovieDes, layout_play, layout_des;
    private BlurImageView mIvMoive;
    private ListView mlVMovieList;
    private TextView mTvNotSupportCollectDes;
    private ViewPager mViewPager;

    private CommonOperationHelper mCommonOperationHelper;

    private DisplayOptions small_options;

    private LayoutInflater mLayoutInflater;

    /**
     * Stays null until one of the two load paths succeeds, so the click handlers check it before
     * use.
     */
    private MovieDetailInfo mSearchDetailInfo;

    /**
     * Assigned in initData to the same list object as mSearchDetailInfo.items; it feeds the
     * adapter, the play list and the Parcelable list extra sent to DetailDownLoadActivity.
     */
    private ArrayList<SearchDetailItemInfo> mSearchDetailItems;

    /**
     * Its measured width becomes totalWidth, the span the cursor slides across.
     */
    private LinearLayout viewpage_title;
    /** 游标图片 */
    private View cursor;
    /** 单页横向移动宽度 */
    private int singleWidth;
    /** 导航条整体宽度 */
    private int totalWidth;
    /** 当前ViewPager页码 */
    private int mCurIndex = 0;

    /**
     * Created in getDataFromServer; dismissed by the handler on the request path or straight away
     * on the direct path.
     */
    private LoadingDialog mProgressDialog;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Bitmap mLoadingBitmap = null;

    /** 播放记录共享文件名 */
    private PreferenceHelper mPlayRecordXSP;

    /**
     * Page indices that match the order initViewPager adds the pages: the file list first (0),
     * then the description (1).
     */
    public final int MENU_INDEX_PLAY = 0, MENU_INDEX_DES = 1;

    private int colloecteId = -1;

    /**
     * Index of the last played item, or -1 for none; restored per resource URL from preferences,
     * and the adapter highlights the row with this index.
     */
    private int lastPlayPosition = -1;

    private VodPlayManager mVodPlayManger;

    private Logger log = new Logger(this.getClass());
    private Button mAllResultBtn;
    /** 资源id */
    private String mResourceId = null;
    /** 从服务器请求详情的时间戳 用于统计用时 */
    private long mStartTime = -1;
    /**
     * Set only on the direct path and forwarded unchanged to SearchAllResultActivity.
     */
    private SearchRspData mDirectData = null;
    /** 资源搜索界面的关键字 */
    private String mKeyword;

    /** 播放器启动调用 */
    private PlayerLauncher mPlayerLauncher;

    /** 详情页源模块id */
    private ModuleId mDetailSrc;

    /**
     * Receives the resource-detail reply from FriendService and the play or download error
     * messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 资源详情请求返回
            case FriendService.MSG_RESOURCE_DETAIL:
                // FriendService keeps the handler it was given, so a reply can still be dispatched
                // after onDestroy removed pending messages and nulled this field; this check drops
                // it without touching the views.
                if (mHandler == null) {
                    break;
                }
                // The empty fallback messages sent by getDataFromServer carry arg1 0 and no JSON
                // string, so they end in the strJson null branch with code 1025 and the load-error
                // toast.
                handleGetResReturn(msg);
                ToastUtil.dismissLoading(mProgressDialog);
                break;
            // 点播出错
            case VodErrorHandler.MSG_PLAY:
            case VodErrorHandler.MSG_DOWNLOAD:
                // Only download errors carry an operation count, read from the "optnum" extra;
                // play errors pass 0.
                int opt_num = 0;
                if (msg.what == VodErrorHandler.MSG_DOWNLOAD) {
                    opt_num = msg.getData().getInt("optnum");
                }
                ToastUtil.dismissLoading(mProgressDialog);
                VodErrorHandler.handleError(SearchResultDetailActivity.this, msg.what, msg.arg1, opt_num);
                break;
            default:
                break;
            }
        }
    };

    /**
     * MessageFormat pattern with four slots: {0} server index 0 to 4, {1} gcid, {2} width, {3}
     * height.
     */
    private String server_url = "http://i{0}.images.example/poster/{1}_{2}X{3}.jpg";

    /**
     * Called after the adapter is set, so the last played row is scrolled into view.
     */
    private void setListViewPos(int pos) {
        mlVMovieList.setSelected(true);
        mlVMovieList.setSelection(pos);
    }

    /**
     * Checks the reply in a fixed order and stops at the first failure, reporting a code with the
     * elapsed time: arg2 for a transport error, 1024 for no bundle or no videos, 1025 for a
     * missing or unparsable JSON body, or the server's rtnCode. Only the transport-error branch
     * sets AppConfig.loadFailed. On success it reports 0, copies the response into
     * mSearchDetailInfo and calls initData.
     */
    private void handleGetResReturn(Message msg) {
        StatsReporter reporter = StatsReporter.getInstance();
        // Elapsed milliseconds since mStartTime, which is set just before the request is sent.
        long end = System.currentTimeMillis() - mStartTime;
        if (msg.arg1 != 0) {
            reporter.reportResult(msg.arg2, mResourceId, end, getDetailSrc());
            log.info("msg.arg1 != DataEngine.ERROR_CODE_OK, code = " + msg.arg2);
            toastShowLoadingError();
            AppConfig.loadFailed = true;
            return;
        }

        Bundle bundle = msg.getData();
        if (bundle == null) {
            reporter.reportResult(1024, mResourceId, end, getDetailSrc());
            log.info("bundle == null");
            toastShowLoadingError();
            return;
        }

        String strJson = bundle.getString(SearchResourceDetalRspData.class.getName());
        if (strJson == null) {
            reporter.reportResult(1025, mResourceId, end, getDetailSrc());
            log.info("strJson == null");
            toastShowLoadingError();
            return;
        }

        JSONObject jSonData = null;
        try {
            jSonData = new JSONObject(strJson);
        } catch (JSONException e1) {
            reporter.reportResult(1025, mResourceId, end, getDetailSrc());
            log.info("JSONException");
            toastShowLoadingError();
            return;
        }

        SearchResourceDetalRspData mSrd = SearchResourceDetalRspData.fromJson(jSonData);
        if (mSrd == null) {
            reporter.reportResult(1025, mResourceId, end, getDetailSrc());
            log.info("JSONException mSrd  == null");
            toastShowLoadingError();
            return;
        }

        if (mSrd.rtnCode != SearchResourceDetalRspData.OK_CODE) {
            reporter.reportResult(mSrd.rtnCode, mResourceId, end, getDetailSrc());
            log.info("JSONException mSrd.rtnCode != 0");
            toastShowLoadingError();
            return;
        }

        // An empty video list counts as a failure here, so initData on this path always gets at
        // least one item.
        if (mSrd.videoList == null || mSrd.videoList.size() == 0) {
            reporter.reportResult(1024, mResourceId, end, getDetailSrc());
            log.info("mSrd.videoList == null or empty");
            toastShowLoadingError();
            return;
        }

        reporter.reportResult(0, mResourceId, end, getDetailSrc());

        mSearchDetailInfo = new MovieDetailInfo();
        mSearchDetailInfo.title = mSrd.title;
        mSearchDetailInfo.actors = mSrd.actors;
        mSearchDetailInfo.region = mSrd.type;
        mSearchDetailInfo.type = mSrd.type;
        mSearchDetailInfo.releaseYear = mSrd.year;
        mSearchDetailInfo.description = mSrd.description;
        mSearchDetailInfo.url = mSrd.url;

        int posterHeight = getResources().getDimensionPixelSize(R.dimen.movie_detail_image_height);
        int posterWidth = getResources().getDimensionPixelSize(R.dimen.movie_detail_image_width);
        // The poster is derived from the first video's gcid and sized to the header image; it is
        // null when getPicUrl cannot build it.
        mSearchDetailInfo.posterUrl = getPicUrl(mSrd.videoList.get(0).gcid, posterWidth, posterHeight);

        // Each video becomes a SearchDetailItemInfo with its size, URL, file name, gcid and cid,
        // in response order.
        mSearchDetailInfo.items = new ArrayList<SearchDetailItemInfo>();
        for (SearchResourceDetalRspData.VideoInfo vInfo : mSrd.videoList) {
            SearchDetailItemInfo sd = new SearchDetailItemInfo();
            sd.fileSize = vInfo.fileSize;
            sd.url = vInfo.url;
            sd.mFileName = vInfo.mFileName;
            sd.gcid = vInfo.gcid;
            sd.cid = vInfo.cid;
            mSearchDetailInfo.items.add(sd);
        }
        initData();
    }

    /**
     * Returns null for a null or empty gcid. Example: a gcid starting with 'A' parses as hex 10,
     * and 10 % 5 gives server index 0; one starting with '7' gives 2.
     */
    private String getPicUrl(String gcid, int width, int height) {
        if (gcid == null || gcid.length() < 1) {
            return null;
        }
        // 按gcid首位的十六进制值选择图片服务器
        String sub1 = String.valueOf(gcid.charAt(0));
        try {
            // A first character that is not a hex digit throws NumberFormatException, which the
            // catch turns into a null URL.
            int idx = Integer.parseInt(sub1, 16) % 5;
            return MessageFormat.format(server_url, idx, gcid, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The order matters: initView must create the views and inflater before getDataFromServer,
     * because the direct path fills the views at once through initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);

        // The same placeholder drawable is shown while loading, for an empty URL and on failure;
        // results are cached in memory and on disk.
        small_options = new DisplayOptions.Builder(this).showImageOnLoading(R.drawable.bg_poster_nothinglittle).showImageForEmptyUrl(R.drawable.bg_poster_nothinglittle)
                .showImageOnFail(R.drawable.bg_poster_nothinglittle).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapDisplayer(new ImageDisplayer()).build();

        initView();

        // Read by initData, which the direct path reaches inside getDataFromServer.
        mPlayRecordXSP = new PreferenceHelper("episodes_setnumber");

        getDataFromServer();
    }

    private void toastShowLoadingError() {
        ToastUtil.showToast(this, "加载详情界面失败", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1001 refreshes the helper that downXiaomiGuide creates; it is null if that
        // path never ran.
        if (resultCode == 1001) {
            if (null != mCommonOperationHelper) {
                mCommonOperationHelper.refresh(true);
            }
        }
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);

        cursor = findViewById(R.id.cursor);

        mTvTitle = (TextView)findViewById(R.id.movie_title);
        LinearLayout bg_layout = (LinearLayout)findViewById(R.id.bg_layout);
        // Catching Throwable also catches OutOfMemoryError from decoding, so the screen still
        // opens with a null placeholder bitmap.
        try {
            mLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_poster_nothinglittle);
        } catch (Throwable e) {
            mLoadingBitmap = null;
            log.info("outofMemory in initView is mloadingbitmap");
        }

        mIvMoive = (BlurImageView)findViewById(R.id.movie_icon);
        mIvMoive.setBlurBackground(bg_layout, mLoadingBitmap);
        mTvActors = (TextView)findViewById(R.id.movie_actor);

        mTvMovieType = (TextView)findViewById(R.id.movie_type);
        mTvProductTime = (TextView)findViewById(R.id.movie_year);
        mTvUrl = (TextView)findViewById(R.id.product_url);
        mTvUrl.setOnClickListener(this);

        View btnPlay = findViewById(R.id.play_btn);
        btnPlay.setOnClickListener(this);
        View btnDownload = findViewById(R.id.download_btn);
        btnDownload.setOnClickListener(this);

        viewpage_title = (LinearLayout)findViewById(R.id.linearLayout2);
        layout_des = (TextView) findViewById(R.id.layout_des);
        layout_des.setOnClickListener(this);
        layout_play = (TextView) findViewById(R.id.layout_play);
        layout_play.setOnClickListener(this);
        mLayoutInflater = getLayoutInflater();
        mViewPager = (ViewPager)findViewById(R.id.vPager);
        // Needs mLayoutInflater, which is assigned just above.
        initViewPager();

        mAllResultBtn = (Button)findViewById(R.id.search_result_detail_all_results_btn);
        mAllResultBtn.setOnClickListener(this);

        // Queues the cursor sizing, which has to wait until the tab bar has been laid out.
        initImageView();
    }

    @SuppressLint("NewApi")
    private void initViewPager() {
        // 电影列表
        List<View> views = new ArrayList<View>();
        
        // Description page; its TextView is kept so initData can fill it later.
        View layout = mLayoutInflater.inflate(R.layout.moive_detail_introduction, null);
        mTvMovieDes = (TextView)layout.findViewById(R.id.moive_introduce);
        // setOverScrollMode first exists at API level 9, hence the version check before calling
        // it.
        if(ToastUtil.isAndroidGingerbreadOrLater()){
            layout.findViewById(R.id.ScrollView1).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        View layout2 = mLayoutInflater.inflate(R.layout.layout_search_detail_movie_list, null);
        mlVMovieList = (ListView)layout2.findViewById(R.id.search_resource_detail_listview);
        if(ToastUtil.isAndroidGingerbreadOrLater()){
            mlVMovieList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Adding the list first makes it page 0 (MENU_INDEX_PLAY) and the description page 1
        // (MENU_INDEX_DES).
        views.add(layout2);
        views.add(layout);
        MoviePagerAdapter mPagerAdapter = new MoviePagerAdapter(views);

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Slides the cursor between x 0 and totalWidth - singleWidth. Example: a 720 px bar
            // with 360 px tabs moves it from 0 to 360 when going to page 1. setFillAfter keeps it
            // at the end position, because a TranslateAnimation does not move the view's layout.
            @Override
            public void onPageSelected(int position) {
                setMenuState(position);
                Animation animation = null;
                switch (position) {
                case 0:
                    if (mCurIndex == 1) {
                        animation = new TranslateAnimation(totalWidth - singleWidth, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (mCurIndex == 0) {
                        animation = new TranslateAnimation(0, totalWidth - singleWidth, 0, 0);
                    }
                    break;
                default:
                    break;
                }
                // download reads mCurIndex to decide whether a row tap plays the item, so it must
                // follow the selected page.
                mCurIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Fills the header and the description, falling back to a default text when the description is
     * null or empty. Without items it stops before the poster, the launcher and the adapter, so
     * the list stays empty and the play button's guard stops it.
     */
    private void initData() {
        if (mSearchDetailInfo != null) {
            mTvTitle.setText(mSearchDetailInfo.title);
            mTvActors.setText(getString(R.string.movie_detail_actor) + mSearchDetailInfo.actors);
            mTvMovieType.setText(getString(R.string.movie_detail_type) + mSearchDetailInfo.type);
            mTvProductTime.setText(getString(R.string.movie_detail_time) + mSearchDetailInfo.releaseYear);
            mTvUrl.setText(getString(R.string.movie_detail_url) + mSearchDetailInfo.url);
            setMenuState(MENU_INDEX_PLAY);

            String des = mSearchDetailInfo.description;
            if (des == null || des.equals("")) {
                des = getString(R.string.search_detail_not_des);
            }
            mTvMovieDes.setText(des);

            mSearchDetailItems = mSearchDetailInfo.items;
            if (mSearchDetailItems == null || mSearchDetailItems.size() == 0) {
                return;
            }

            mIvMoive.setTagObject(mSearchDetailInfo.posterUrl);
            imageLoader.displayImage(mSearchDetailInfo.posterUrl, mIvMoive, small_options);

            mPlayerLauncher = new PlayerLauncher(this);
            mVodPlayManger = VodPlayManager.getInstance();

            // Must run before the adapter is created and setListViewPos is called, since both use
            // lastPlayPosition.
            setLastPlayPostion();

            // Mode 0 turns on the last-played highlight branch in MovieListAdapter.getView.
            final int mode = 0;

            MovieListAdapter mAdaper = new MovieListAdapter(mode);
            mlVMovieList.setAdapter(mAdaper);
            mlVMovieList.setOnItemClickListener(mMovieListItemlistener);
            setListViewPos(lastPlayPosition);
            mAdaper.notifyDataSetChanged();
        }
    }

    /**
     * 设置导航条状态
     */
    public void setMenuState(int position) {
        // The tab matching position gets the selected colour and the other one the normal colour;
        // any other value leaves both normal.
        Resources res = getResources();
        layout_play.setTextColor(position == MENU_INDEX_PLAY ?
                res.getColor(R.color.search_detail_viewpager_title_select) : res.getColor(R.color.search_detail_size_color));
        layout_des.setTextColor(position == MENU_INDEX_DES ?
                res.getColor(R.color.search_detail_viewpager_title_select) : res.getColor(R.color.search_detail_size_color));
    }

    /**
     * Each button is routed by its view id; the two tab titles only move the pager, and the cursor
     * then follows through onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;

        // 播放第一集
        case R.id.play_btn:
            // Without items there is nothing to play, and initData has not created
            // mPlayerLauncher.
            if (null == mSearchDetailItems || mSearchDetailItems.size() < 1) {
                break;
            }

            // Playback needs a logged-in user; otherwise the login screen opens and nothing plays.
            if (!UserManager.getInstance().isLoggedIn()) {
                requestLogin();
                break;
            }

            SearchDetailItemInfo detailItem = mSearchDetailItems.get(0);
            StringBuffer mBuffer = new StringBuffer();
            // The display name gets the title prepended unless the file name already contains it.
            // Example: title "Foo" and file "ep01.mp4" give "Foo - ep01.mp4", while "Foo ep01.mp4"
            // stays as it is.
            if (!detailItem.mFileName.contains(mSearchDetailInfo.title)) {
                mBuffer.append(mSearchDetailInfo.title).append(" - ").append(detailItem.mFileName);
            } else {
                mBuffer.append(detailItem.mFileName);
            }

            TaskInfo mTaskInfo = new TaskInfo();
            mTaskInfo.cid = detailItem.cid;
            mTaskInfo.gcid = detailItem.gcid;
            mTaskInfo.fileSize = detailItem.fileSize;
            mTaskInfo.mFileName = mBuffer.toString();
            mTaskInfo.orinUrl = detailItem.url;
            
            // The whole list becomes the play list, and index 0 tells the player to start at its
            // first entry.
            PlayListHolder.getInstance().setPlayList(mSearchDetailItems);
            mPlayerLauncher.launch(mTaskInfo, 0, StatsReporter.ModuleId.Search_Engine.getValue(), mSearchDetailInfo.url);

            // Saves index 0 as last played and refreshes the list so that row is highlighted.
            markLastPlayPostion(0, true);
            break;

        // 多任务下载
        case R.id.download_btn:
            // mDetailSrc is set on every path that can fill mSearchDetailInfo, so this guard also
            // keeps its getValue call from running while it is still null.
            if (mSearchDetailInfo == null || mSearchDetailItems == null) {
                break;
            }

            Intent intent = new Intent(this, DetailDownLoadActivity.class);
            intent.putExtra("from_moduleid", mDetailSrc.getValue());
            intent.putParcelableArrayListExtra("from_obj", mSearchDetailItems);
            intent.putExtra("from_title", mSearchDetailInfo.title);
            startActivity(intent);
            break;

        // Opens the resource page in a browser, only for URLs starting with "http", which also
        // covers https.
        case R.id.product_url:
            if (mSearchDetailInfo == null || mSearchDetailInfo.url == null) {
                return;
            }
            if (!mSearchDetailInfo.url.startsWith("http")) {
                return;
            }
            Uri uri = Uri.parse(mSearchDetailInfo.url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Browser.EXTRA_APPLICATION_ID lets the browser reuse one window for links coming from
            // this app.
            it.putExtra("com.android.browser.application_id", getPackageName());
            startActivity(it);
            break;
        // On the request path the button is hidden, so only direct-path data and keyword are
        // forwarded.
        case R.id.search_result_detail_all_results_btn:
            Intent all = new Intent(this, SearchAllResultActivity.class);
            all.putExtra("direct_data", mDirectData);
            all.putExtra("keyword", mKeyword);
            startActivity(all);
            break;
        case R.id.layout_play:
            mViewPager.setCurrentItem(MENU_INDEX_PLAY);
            break;
        case R.id.layout_des:
            mViewPager.setCurrentItem(MENU_INDEX_DES);
            break;
        default:
            break;
        }
    }

    /**
     * getWidth returns 0 before layout, so the measuring is delayed 500 ms. The cursor is then
     * sized to one tab and shown, and these widths drive the slide distance in onPageSelected.
     */
    private void initImageView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalWidth = viewpage_title.getWidth();
                singleWidth = layout_play.getWidth();
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)cursor.getLayoutParams();
                mLayoutParams.width = singleWidth;
                cursor.setLayoutParams(mLayoutParams);
                cursor.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Has three outcomes. Without extras, or with an incomplete direct parcel or no resource id,
     * it sends an empty message that the handler turns into the load-error path. The direct path
     * builds everything locally with no network. Otherwise it checks the network and requests the
     * detail from FriendService.
     */
    private void getDataFromServer() {
        mProgressDialog = new LoadingDialog(this);
        ToastUtil.showLoading(mProgressDialog, getString(R.string.search_detail_loading_data));

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            mHandler.sendEmptyMessage(FriendService.MSG_RESOURCE_DETAIL);
            return;
        }

        boolean isDirect = bundle.getBoolean("is_direct", false);
        if (isDirect) {
            mDetailSrc = ModuleId.SearchThroughTrain;
            mKeyword = bundle.getString("keyword");

            mDirectData = bundle.getParcelable("direct_data");
            // siteList, directDetail and videoList must be present. An empty videoList still
            // passes, and initData then returns early with no list.
            if (mDirectData == null || mDirectData.siteList == null || mDirectData.directDetail == null || mDirectData.directDetail.videoList == null) {
                mHandler.sendEmptyMessage(FriendService.MSG_RESOURCE_DETAIL);
                return;
            }

            SearchResourceDetalRspData direct = mDirectData.directDetail;

            mSearchDetailInfo = new MovieDetailInfo();
            mSearchDetailInfo.title = direct.title;
            mSearchDetailInfo.actors = direct.actors;
            mSearchDetailInfo.region = direct.type;
            mSearchDetailInfo.type = direct.type;
            mSearchDetailInfo.releaseYear = direct.year;
            mSearchDetailInfo.description = direct.description;
            mSearchDetailInfo.url = direct.url;

            int posterHeight = getResources().getDimensionPixelSize(R.dimen.movie_detail_image_height);
            int posterWidth = getResources().getDimensionPixelSize(R.dimen.movie_detail_image_width);
            // The size goes into a query parameter; a 200 x 300 poster gets "&s=200X300" appended.
            mSearchDetailInfo.posterUrl = direct.posterUrl + "&s=" + posterWidth + "X" + posterHeight;

            mSearchDetailInfo.items = new ArrayList<SearchDetailItemInfo>();
            for (SearchResourceDetalRspData.VideoInfo vInfo : direct.videoList) {
                SearchDetailItemInfo sd = new SearchDetailItemInfo();
                sd.fileSize = vInfo.fileSize;
                sd.url = vInfo.url;
                sd.mFileName = vInfo.mFileName;
                sd.gcid = vInfo.gcid;
                sd.cid = vInfo.cid;
                mSearchDetailInfo.items.add(sd);
            }
            initData();
            
            mAllResultBtn.setVisibility(View.VISIBLE);
            mAllResultBtn.setText("查看" + mDirectData.count + "个相关搜索结果");
            // No server reply is expected on this path, so the loading dialog is closed here.
            ToastUtil.dismissLoading(mProgressDialog);
        } else {
            mDetailSrc = ModuleId.Search_Engine;

            mAllResultBtn.setVisibility(View.GONE);
            mResourceId = bundle.getString("resource_id");
            if (mResourceId == null) {
                mHandler.sendEmptyMessage(FriendService.MSG_RESOURCE_DETAIL);
                return;
            }

            // An optional title from the caller is shown right away, while the request is still
            // loading.
            String title = bundle.getString("title");
            if (title != null) {
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                }
            }

            // Without a network no request is made, so the handler never fires and the dialog has
            // to be closed here.
            if (!ToastUtil.isNetworkAvailable(this)) {
                ToastUtil.dismissLoading(mProgressDialog);
                ToastUtil.showToast(this, "无可用网络", Toast.LENGTH_SHORT);
                AppConfig.loadFailed = true;
                return;
            }

            // Set just before the request so handleGetResReturn reports the time the request took.
            mStartTime = System.currentTimeMillis();

            FriendService.requestResourceDetail(mHandler, mResourceId);
        }
    }

    /**
     * 跳转到登录界面
     */
    private void requestLogin() {
        // Opens the login screen with a slide-in animation; the current screen stays underneath.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
    }

    /**
     * Creates a cloud download task for the tapped row's item: it checks network and login, builds
     * the same display name as for playback, and hands download parameters to a new
     * CommonOperationHelper together with a Runnable that starts a CloudTaskLauncher cloud task.
     */
    private void downXiaomiGuide(View view, int Pos) {
        if (!ToastUtil.hasNetwork()) {
            ToastUtil.showToast(this, getString(R.string.has_no_using_network), Toast.LENGTH_LONG);
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            requestLogin();
            return;
        }
        // The tag is the SearchDetailItemInfo that MovieListAdapter.getView attaches to each row.
        SearchDetailItemInfo detailItem = (SearchDetailItemInfo)view.getTag();
        StringBuffer mBuffer = new StringBuffer();
        if (!detailItem.mFileName.contains(mSearchDetailInfo.title)) {
            mBuffer.append(mSearchDetailInfo.title).append(" - ").append(detailItem.mFileName);
        } else {
            mBuffer.append(detailItem.mFileName);
        }
        final VodInfo vodInfo = new VodInfo();
        vodInfo.url = detailItem.url;
        vodInfo.file_name = mBuffer.toString();
        vodInfo.gcid = detailItem.gcid;
        vodInfo.cid = detailItem.cid;
        vodInfo.file_size = detailItem.fileSize;
        RemoteTask.DownloadTaskParams params = new RemoteTask.DownloadTaskParams(vodInfo.cid, vodInfo.gcid, vodInfo.file_name, vodInfo.file_size, StatsReporter.ModuleId.Search_Engine.getValue());
        // Kept in a field so onActivityResult can refresh it when result code 1001 comes back.
        mCommonOperationHelper = new CommonOperationHelper();
        // The helper decides when to run this Runnable; vodInfo is final so the Runnable can
        // capture it.
        mCommonOperationHelper.execute(this, params, null, new Runnable() {
            @Override
            public void run() {
                CloudTaskLauncher mCloudTaskLauncher = new CloudTaskLauncher(SearchResultDetailActivity.this);
                mCloudTaskLauncher.launch(CloudTaskLauncher.TaskType.CloudTask, vodInfo, StatsReporter.ModuleId.Search_Engine);
            }
        });
    }

    /**
     * 设置上次播放
     */
    private void markLastPlayPostion(int postion, boolean isRefrash) {
        // The key is the string form of the resource URL's hashCode, so every list from the same
        // URL shares one saved index across launches. Nothing is saved while the URL is null, and
        // isRefrash redraws the list to move the highlight.
        if (mSearchDetailInfo.url != null) {
            lastPlayPosition = postion;
            mPlayRecordXSP.putInt(String.valueOf(mSearchDetailInfo.url.hashCode()), lastPlayPosition);
            if (isRefrash) {
                ((BaseAdapter)mlVMovieList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the index saved by markLastPlayPostion under the same key; -1 means nothing has been
     * played and no row is highlighted.
     */
    private void setLastPlayPostion() {
        if (mSearchDetailInfo.url != null) {
            lastPlayPosition = mPlayRecordXSP.getInt(String.valueOf(mSearchDetailInfo.url.hashCode()), -1);
        }
    }

    /**
     * 启动播放器播放
     */
    private void download(View view, int position) {
        // Plays the tapped item, but only when the list page is the current pager page. The
        // network and login checks and the display name come first; with the description page
        // current, nothing more happens.
        if (!ToastUtil.hasNetwork()) {
            ToastUtil.showToast(this, getString(R.string.has_no_using_network), Toast.LENGTH_LONG);
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            requestLogin();
            return;
        }
        SearchDetailItemInfo detailItem = (SearchDetailItemInfo)view.getTag();
        StringBuffer mBuffer = new StringBuffer();
        if (!detailItem.mFileName.contains(mSearchDetailInfo.title)) {
            mBuffer.append(mSearchDetailInfo.title).append(" - ").append(detailItem.mFileName);
        } else {
            mBuffer.append(detailItem.mFileName);
        }

        if (mCurIndex == MENU_INDEX_PLAY) {
            TaskInfo mTaskInfo = new TaskInfo();
            mTaskInfo.cid = detailItem.cid;
            mTaskInfo.gcid = detailItem.gcid;
            mTaskInfo.fileSize = detailItem.fileSize;
            mTaskInfo.mFileName = mBuffer.toString();
            mTaskInfo.orinUrl = detailItem.url;
            PlayListHolder.getInstance().setPlayList(mSearchDetailItems);
            // The tapped position is the start index inside the play list that holds every item.
            mPlayerLauncher.launch(mTaskInfo, position, StatsReporter.ModuleId.Search_Engine.getValue(), mSearchDetailInfo.url);

            markLastPlayPostion(position, true);
        }
    }

    /**
     * A row tap marks the row as selected and passes its position on, which matches the index in
     * mSearchDetailItems.
     */
    AdapterView.OnItemClickListener mMovieListItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            view.setSelected(true);
            download(view, position);
        }

    };

    /**
     * Reads the activity's mSearchDetailItems and lastPlayPosition directly, so
     * notifyDataSetChanged after changing them is enough to redraw. Every row reports item id 0.
     */
    private class MovieListAdapter extends BaseAdapter {
        private int listMode = 0;

        public MovieListAdapter(int mode) {
            listMode = mode;
        }

        @Override
        public int getCount() {
            return mSearchDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every call below resets text, colours, background and padding,
            // clearing whatever the view showed for its earlier position.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_search_detail_movie_title, null);
            }

            SearchDetailItemInfo item = mSearchDetailItems.get(position);
            // download and downXiaomiGuide read this tag to know which item a row stands for.
            convertView.setTag(item);
            LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.layout_content);

            TextView tvSearchDetailMovieTitle = (TextView)convertView.findViewById(R.id.search_resource_tv_title);
            tvSearchDetailMovieTitle.setText(StringUtil.ellipsize(item.mFileName, 50));

            TextView tvSearchDetailMovieSize = (TextView)convertView.findViewById(R.id.text_size);
            String str = ToastUtil.formatSize(item.fileSize, 0);
            // When the formatted size reads "0B", the label shows that the size is unknown
            // instead.
            tvSearchDetailMovieSize.setText((!str.equalsIgnoreCase("0B")) ? ("大小：" + ToastUtil.formatSize(item.fileSize, 0)) : ("大小：未知"));

            // setBackgroundResource can replace the view's padding with the drawable's own, so the
            // dimension padding is applied again after each background change.
            layout.setBackgroundResource(R.drawable.search_resource_selector_movie_name);
            int left1 = (int)getResources().getDimension(R.dimen.search_detail_filename_padding_left_dim);
            int right1 = (int)getResources().getDimension(R.dimen.search_detail_filename_padding_right_dim);
            layout.setPadding(left1, (int)getResources().getDimension(R.dimen.search_detail_filename_padding_top_dim), right1,
                    (int)getResources().getDimension(R.dimen.search_detail_filename_padding_bottom_dim));

            if (listMode == 0) {
                // The last played row gets the highlighted background and white text; other rows
                // get the colour state lists back, undoing a highlight left on a recycled view.
                if (position == lastPlayPosition) {
                    layout.setBackgroundResource(R.drawable.search_resource_detail_bg_movie_name_click);
                    tvSearchDetailMovieSize.setTextColor(Color.WHITE);
                    tvSearchDetailMovieTitle.setTextColor(Color.WHITE);
                    int left2 = (int)getResources().getDimension(R.dimen.search_detail_filename_padding_left_dim);
                    int right2 = (int)getResources().getDimension(R.dimen.search_detail_filename_padding_right_dim);
                    layout.setPadding(left2, (int)getResources().getDimension(R.dimen.search_detail_filename_padding_top_dim), right2,
                            (int)getResources().getDimension(R.dimen.search_detail_filename_padding_bottom_dim));
                } else {
                    tvSearchDetailMovieSize.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_size_text_color));
                    tvSearchDetailMovieTitle.setTextColor(getResources().getColorStateList(R.color.search_resource_movie_name_text_color));
                }
            }
            return convertView;
        }

    }

    /**
     * Removes pending detail replies and nulls the handler, which the handler's own check uses to
     * drop late replies. It then releases the poster view's images and the placeholder bitmap
     * decoded in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(FriendService.MSG_RESOURCE_DETAIL);
        mHandler = null;
        mLayoutInflater = null;
        mIvMoive.recycle();

        if (mLoadingBitmap != null && !mLoadingBitmap.isRecycled()) {
            mLoadingBitmap.recycle();
            mLoadingBitmap = null;
        }
        
    }

    /**
     * Serves a fixed list of pages inflated beforehand: instantiateItem adds the page view and
     * returns the view itself as its key, so isViewFromObject is an identity check. saveState
     * returns null, so no pager state is saved.
     */
    public class MoviePagerAdapter extends PagerAdapter {
        public List<View> pageViews;

        public MoviePagerAdapter(List<View> pageViews) {
            super();
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Module id of the detail's source, sent with every StatsReporter result from
     * handleGetResReturn.
     */
    private Integer getDetailSrc() {
        return mDetailSrc.getValue();
    }

}
