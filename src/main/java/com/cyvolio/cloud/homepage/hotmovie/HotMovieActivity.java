/*
 * Shows a list of up to four titled category sections, built from four list loads whose results
 * come back as messages to a nested handler. The handler turns each long enough list into one
 * section field, and the activity then rebuilds the adapter from every section set so far, in a
 * fixed order. An error page is shown or hidden from network availability and load results.
 * Resuming reloads once any section exists and starts the download entrance controller, which
 * pausing stops.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.frame.data.remote.movie.MovieItem;
import com.cyvolio.cloud.frame.data.remote.movie.MovieListLoader;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HotMovieActivity extends BaseActivity {
	private ListView listView = null; //列表控件
	private HotMovieAdapter categoryAdapter = null; //数据适配器
	private HotMovieHandler handler = null;
	private CategorySection movieSection = null; //电影栏目
	private CategorySection tvSection = null; //电视剧栏目
	private CategorySection varietySection = null; //综艺栏目
	private CategorySection animeSection = null; //动漫栏目
	private View errorView; //错误页面
	private View.OnClickListener clickListener;
	
	/**
	 * Both the count asked of each load and the minimum list size the handler accepts; a shorter
	 * list is dropped.
	 */
	private final static int MAX_ITEMS = 3; //每个列表最多条数
	
	DownloadEntranceView downloadEntrance; //活跃区文件入口
	
	private DownloadEntranceController entranceController; //活跃区控制器
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotmovie_ly);
		
		//初始化控件及数据
		initialize();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//恢复活跃区
		entranceController.start();
		
		// Runs after the controller starts; it reloads only once a section has been assigned, so
		// until then the loads started in onCreate are the only ones.
		refreshPage();
	}
	
	/**
	 * 刷新页面
	 */
	final void refreshPage(){
		// With no section yet nothing happens here, leaving the error page and the empty list as
		// they are.
		if (ListUtil.isNotEmpty(this.collectSections())){
			if (!NetworkUtil.isNetworkAvailable(BrothersApplication.getContext())){
				this.showError();
			}else{
				this.hideError();
			}
			
			// Loads are requested even when the network is down; a failed load is then judged
			// again in the handler.
			this.requestAllCategories();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		entranceController.stop();
	}
	
	/**
	 * 显示错误页面
	 */
	private void showError(){
		errorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏错误页面
	 */
	private void hideError(){
		errorView.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化
	 */
	private void initialize(){
		this.initHandler();
		this.initViews();
		// Must follow initHandler, because each loader is given the handler, and initViews,
		// because replies touch the views and adapter.
		this.requestAllCategories();
	}
	
	/**
	 * 初始化消息处理器，为了防止内存泄露，使用静态内部类及SoftReference
	 */
	private void initHandler(){
		this.handler = new HotMovieHandler(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		//标题
		TitleBarView title = new TitleBarView(this);
		title.leftView.setOnClickListener(new TitleBackListener(this));
		title.titleView.setText("影视");
		
		//活跃区
		downloadEntrance = title.downloadEntranceView;
		downloadEntrance.setVisibility(View.VISIBLE);
		downloadEntrance.setOnClickListener(new EntranceClickListener(this));
		// Created here and started in onResume, so initViews must run before the first resume.
		this.entranceController = new DownloadEntranceController(downloadEntrance);
				
		this.errorView = this.findViewById(R.id.hotmovie_error);
		// Stays hidden until refreshPage finds no network or a failed load arrives while the
		// network is down.
		this.errorView.setVisibility(View.GONE);
		((ImageView)this.findViewById(R.id.common_icon)).setImageResource(R.drawable.common_icon_net_error);
		((TextView)this.findViewById(R.id.thunder_browser_error_page_title)).setText(
				R.string.thunder_browser_error_page_title_lost_network);
		this.findViewById(R.id.common_error_text_detail).setVisibility(View.GONE);
		this.findViewById(R.id.refreshBtn).setOnClickListener(new RefreshClickListener(this));
		
		this.categoryAdapter = new HotMovieAdapter(this); //初始化数据适配器
		this.listView = (ListView) findViewById(R.id.hotmovie_lv);
		//添加一个高度为10dp的控件来实现底部留白
		View footer = new View(this);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
				DensityUtil.dp2px(this, 10.0F)));
		this.listView.addFooterView(footer);
		View emptyView = this.findViewById(R.id.hotmovie_empty);
		// The hint starts hidden and is shown by the handler on the first load reply, so it does
		// not appear while data is still on its way.
		this.emptyHintView = emptyView.findViewById(R.id.movie_empty_hint_ly);
		this.emptyHintView.setVisibility(View.GONE);
		// The list shows this view whenever the adapter has no rows, which holds until the first
		// section is assigned.
		this.listView.setEmptyView(emptyView);
		this.listView.setAdapter(this.categoryAdapter); //设置数据适配器
	}
	
	private View emptyHintView;
	
	/**
	 * 按类型分配栏目
	 */
	private void assignSection(List<MovieItem> items){
		// The first item's type stands for the whole list, so the list must be non-empty; the
		// handler only calls this with at least MAX_ITEMS items. A later list of the same type
		// replaces the earlier section, and a type outside 1 to 4 is built but never stored.
		int categoryType = items.get(0).categoryType;
		final CategorySection section = new CategorySection(null, items);
		
		if (1 == categoryType){ //电影
			this.movieSection = section;
			this.movieSection.title = "电影";
		}else if (2 == categoryType){ //电视剧
			this.tvSection = section;
			this.tvSection.title = "电视剧";
		}else if (3 == categoryType){ //综艺
			this.varietySection = section;
			this.varietySection.title = "综艺";
		}else if (4 == categoryType){ //动漫
			this.animeSection = section;
			this.animeSection.title = "动漫";
		}
	}
	
	/**
	 * 更新适配器
	 */
	private void updateAdapter(){
		// A new list is passed each time, so the adapter sees sections in movie, TV, variety,
		// anime order whatever order replies arrive in.
		this.categoryAdapter.setSections(this.collectSections());
		this.categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * 收集栏目信息
	 */
	private List<CategorySection> collectSections(){
		// Null sections are skipped; e.g. if only types 2 and 4 have loaded, the result is [tv,
		// anime].
		final List<CategorySection> result = new ArrayList<CategorySection>();
		
		if (this.movieSection != null){ //电影栏目
			result.add(this.movieSection);
		}
		
		if (this.tvSection != null){ //电视剧栏目
			result.add(this.tvSection);
		}
		
		if (this.varietySection != null){ //综艺栏目
			result.add(this.varietySection);
		}
		
		if (this.animeSection != null){ //动漫
			result.add(this.animeSection);
		}

		return result;
	}
	
	/**
	 * 请求所有栏目信息
	 */
	private void requestAllCategories(){
		//触发加载电影列表
		new MovieListLoader().load(this.handler, 1, MAX_ITEMS);
		
		//触发加载电视剧列表
		new MovieListLoader().load(this.handler, 2, MAX_ITEMS);
		
		//触发加载综艺列表
		new MovieListLoader().load(this.handler, 3, MAX_ITEMS);
		
		//触发加载动漫列表
		new MovieListLoader().load(this.handler, 4, MAX_ITEMS);
	}
	
	/**
	 * 关闭页面
	 */
	final void closePage(){
		this.finish();
	}
	
	/**
	 * 消息处理器
	 */
	static class HotMovieHandler extends Handler{
		/**
		 * Holds only a soft reference, so once the activity is cleared from it every later message
		 * is dropped.
		 */
		private SoftReference<HotMovieActivity> activityRef = null;
		
		public HotMovieHandler(HotMovieActivity activity){
			this.activityRef = new SoftReference<HotMovieActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			final HotMovieActivity activity = this.activityRef.get();
			if (activity != null){
				switch (msg.what)
				{
					case MovieListLoader.MSG_LIST_LOADED: //请求列表成功
						//显示空列表提示
						activity.emptyHintView.setVisibility(View.VISIBLE);
						// A payload that is not a list is treated as a failed load.
						if (msg.obj instanceof List<?>){
							activity.hideError();
							@SuppressWarnings("unchecked")
							final List<MovieItem> items = (List<MovieItem>)msg.obj;
							// A reply with, say, 2 items is ignored, leaving any earlier section
							// of that type in place, although the error page has already been
							// hidden above.
							if (items.size() >= MAX_ITEMS){
								activity.assignSection(items);
								activity.updateAdapter();
							}
						}else{
							// A failure while the network is available leaves the page unchanged.
							if (!NetworkUtil.isNetworkAvailable(BrothersApplication.getContext())){
								activity.showError();
							}
							
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
