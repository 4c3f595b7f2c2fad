/*
 * Owns the home page's content modules: it creates and attaches them, passes lifecycle calls to
 * them, loads home data and hands each section to its module. Loading runs through a main-looper
 * MessageHandler, where message 2001 starts a refresh and message 2002 carries HomeData to
 * dispatch. As a BroadcastReceiver it reacts to connectivity changes by retrying the device login.
 * attachModules must run before any other method except the constructor, because the rest use the
 * module fields it sets.
 */
package com.cyvolio.cloud.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.thunderutils.HandlerUtil.MessageCallback;
import com.cyvolio.thunderutils.HandlerUtil.MessageHandler;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.advertisement.AdRequest;
import com.cyvolio.cloud.homepage.banner.BannerModule;
import com.cyvolio.cloud.homepage.book.BookModule;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.feed.FeedModule;
import com.cyvolio.cloud.homepage.hotmovie.MovieModule;
import com.cyvolio.cloud.homepage.hotsearch.HotSearchListModule;
import com.cyvolio.cloud.homepage.module.AdModule;
import com.cyvolio.cloud.homepage.module.HotSearchModule;
import com.cyvolio.cloud.homepage.module.RecommendModule;
import com.cyvolio.cloud.homepage.recommend.CardModule;
import com.cyvolio.cloud.homepage.relax.RelaxModule;
import com.cyvolio.cloud.homepage.request.HomeDataRequest;
import com.cyvolio.cloud.homepage.util.HomeUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.device.DeviceLoginProtocol;
import com.cyvolio.cloud.search.util.SearchModule;

public class HomePageHelper extends BroadcastReceiver {
	
	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	public HomePageHelper(BaseActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, CONNECTIVITY_ACTION)) {
			Logger.print("alex.log.get", "network change");
			// Only a change that leaves the network available retries the device login.
			if (NetworkUtil.isNetworkAvailable(activity)) {
				refreshDeviceLogin();
			}
		}
	}
	
	private BannerModule bannerModule;
	AdModule adModule;
	HotSearchModule hotSearchModule;
	private SearchModule searchModule;
	RecommendModule recommendModule;
	MovieModule movieModule;
	HotSearchListModule hotSearchListModule;
	RelaxModule relaxModule;
	BookModule bookModule;
	CardModule cardModule;
	FeedModule feedModule;
	protected boolean paused=false;
	BaseActivity activity;
	
	private final int MSG_LOAD_HOME=2001;
	private static final int MSG_REFRESH=2002;
	private final MessageCallback helperHandlerCallback=new MessageCallback() {
		public void handleMsg(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_HOME:
				refreshData(NetworkUtil.isNetworkAvailable(activity));
				break;
			case MSG_REFRESH:
				if (msg.obj instanceof HomeData) {
					handleHomeData((HomeData) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Bound to the main looper, so module updates run on the UI thread whichever thread posts the
	 * messages.
	 */
	protected MessageHandler handler=new MessageHandler(Looper.getMainLooper(), helperHandlerCallback);
	
	/** 加载各模块视图 */
	public void attachModules(ViewGroup parent){
		bannerModule = new BannerModule(activity, true);
		bannerModule.attachTo(parent);
		recommendModule = new RecommendModule(activity, true);
		recommendModule.attachTo(parent);
		// recommendModule must exist before refreshDeviceLogin, which reads its count.
		recommendModule.loadData();
		refreshDeviceLogin();
		
		cardModule=new CardModule(activity, true);
		cardModule.attachTo(parent);
		
		feedModule=new FeedModule(activity, true);
		feedModule.attachTo(parent);
		
		adModule = new AdModule(activity);
		adModule.attachTo(parent);
		hotSearchModule = new HotSearchModule(activity);
		hotSearchModule.attachTo(parent);
		movieModule=new MovieModule(activity);
		movieModule.attachTo(parent);
		hotSearchListModule = new HotSearchListModule(activity, true);
		hotSearchListModule.attachTo(parent);
		relaxModule = new RelaxModule(activity, true);
		relaxModule.attachTo(parent);
		bookModule = new BookModule(activity, true);
		bookModule.attachTo(parent);
		searchModule = new SearchModule(activity, true);
		searchModule.attachTo(parent);
		
		// Removed again in suspend.
		LoginManager.getInstance().addLoginListener(loginListener);
	}
	
	private final LoginManager.LoginListener loginListener = new LoginManager.LoginListener(){
		@Override
		public void onLoginCompleted() {
			recommendModule.loadData();
		}
	};
	
	private void refreshDeviceLogin() {
		Logger.print("alex.log.get", "checkBannerVisible --------");
		
		// A device login is tried only when auto-login at launch is off, the device has not logged
		// in yet and the recommend module is not empty; on success the recommend data is reloaded,
		// and a failure is ignored.
		if (!LoginManager.getInstance().isAutoLoginWhenLaunch()) {
			Logger.print("alex.log.get", "getAutoLogWhenLaunch --------false");
			boolean isDeviceLogined = DeviceLoginProtocol.isDeviceLogined(activity);//是否设备登录过
			if (!isDeviceLogined && recommendModule.getCount() != 0) {
				Logger.print("alex.log.get", "isDeviceLogined --------false");
				DeviceLoginProtocol.login(DeviceInfo.getDeviceId(), new DeviceLoginProtocol.DeviceLoginCallback() {
					@Override
					public void onSuccess() {
						recommendModule.loadData();
					}
					@Override
					public void onFail() { }
				});
			}
		}
	}
	
	/**
	 * Prepares HomeUtil and then posts the load message rather than loading directly, so the
	 * refresh runs on the main looper after the current call returns.
	 */
	public void destroy(){
		HomeUtil.prepare(activity, true);
		handler.obtainMessage(MSG_LOAD_HOME).sendToTarget();
	}
	
	public void refreshData(boolean forceRefresh) {
		// With false nothing is requested. With true, home data, the ad with code 900002 and the
		// search module are all refreshed.
		if (forceRefresh) {
			new HomeDataRequest(handler, null).request(activity);
			new AdRequest(handler, null).request("android_home", 900002);
			searchModule.refresh(forceRefresh);
		}
	}
	
	public void onResumeHook(){
		
	}
	
	/**
	 * Sets paused, releases the search module and detaches the login listener; the modules are not
	 * detached from the view.
	 */
	public void suspend(){
		paused=true;
		searchModule.release();
		LoginManager.getInstance().removeLoginListener(loginListener);
	}
	
	public void resumeModules() {
		recommendModule.resume();
		adModule.resume();
		hotSearchModule.resume();
		bookModule.resume();
		searchModule.resume();
		hotSearchListModule.resume();
		feedModule.resume();
	}
	
	public void stopModules(){
		bookModule.pause();
		adModule.pause();
		hotSearchModule.pause();
		searchModule.pause();
		hotSearchListModule.pause();
		feedModule.pause();
	}
	
	/**
	 * The fragment sets this before data can arrive; handleHomeData skips a null callback.
	 */
	public void setCallback(HomeDataCallback callback){
		this.callback=callback;
	}

	HomeDataCallback callback;//首页数据回调
	
	/**
	 * Implemented by the fragment: onDataReady runs after each dispatch of home data.
	 */
	public interface HomeDataCallback{
		
		public void onDataReady();
		
		public int getRetryCount();
		
	}

	private void handleHomeData(HomeData data) {
		// Passes false, so sections missing from a response leave what each module already shows.
		dispatchHomeData(data, false);
		if(callback!=null){
			callback.onDataReady();
		}
	}
	
	/**
	 * 将首页数据分发到各模块，supervise 为 true 时缺少的数据用默认数据填充
	 * @param data
	 * @param supervise
	 */
	final void dispatchHomeData(HomeData data, boolean supervise){
		if(data==null){
			return;
		}
		// Each section replaces module data only when it is usable, which mostly means non-null
		// and non-empty. Failing that, supervise true loads the matching default data and false
		// leaves the module as it is.
		if(data.cardList!=null&&data.cardList.size()>0){
			cardModule.setData(data.cardList);
		}else if(supervise){
			cardModule.setData(HomeDefaultData.getCardList());
		}
		if(data.feedList!=null&&data.feedList.size()>0){
			feedModule.setData(data.feedList);
		}else if(supervise){
			feedModule.setData(HomeDefaultData.getFeedList());
		}
		if(data.hotMovie!=null&&data.hotMovie.categories!=null&&data.hotMovie.categories.size()>0&&data.hotMovie.items!=null&&data.hotMovie.items.size()>0){
			movieModule.setData(data.hotMovie);
		}else if(supervise){
			movieModule.setData(HomeDefaultData.getHotMovie());
		}
		
		// Hot search only needs all five lists to be non-null; empty lists are accepted.
		if(data.hotSearch!=null&&
			data.hotSearch.movies!=null&&data.hotSearch.tvShows!=null&&
			data.hotSearch.varietyShows!=null&&data.hotSearch.keywords!=null&&
			data.hotSearch.cartoons!=null){
			hotSearchListModule.setData(data.hotSearch);
		}else if(supervise){
			hotSearchListModule.setData(HomeDefaultData.getHotSearch());
		}
		
		if(data.relaxList!=null&&data.relaxList.size()>0){
			relaxModule.setData(data.relaxList);
		}else if(supervise){
			relaxModule.setData(HomeDefaultData.getRelaxList());
		}
		if(data.book!=null&&data.book.categories!=null&&data.book.categories.size()>0&&data.book.items!=null&&data.book.items.size()>0){
			bookModule.setData(data.book);
		}else if(supervise){
			bookModule.setData(HomeDefaultData.getBook());
		}
	}
}
