/*
 * Sets up the application process at startup. It first classifies the build by its signing
 * certificate and shuts the process down when that check fails. Otherwise, and only in the main
 * process, it installs crash handling and push, builds the default event bus and initialises the
 * database, managers and network receiver in a fixed order. The static appContext and debugMode
 * fields are filled here so other code can read them. The start time recorded during setup is
 * reported again, together with the quit time, when onTerminate ends the process.
 */
package com.cyvolio.video;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.video.business.browser.favorite.FavoriteSitePo;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlPo;
import com.cyvolio.video.business.browser.history.HistoryUrlPo;
import com.cyvolio.video.business.browser.keywords.KeywordPo;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;
import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.data.CaptionPo;
import com.cyvolio.video.business.download.manager.DownloadGroupPo;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadTaskPo;
import com.cyvolio.video.business.favorite.FavoriteRecordPo;
import com.cyvolio.video.business.home.HomeDTask;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.search.manager.SearchManager;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.support.manager.CrashHandler;
import com.cyvolio.video.support.statistics.HaBoInitSupportManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.statistics.po.StatisticsNotesPo;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.umeng.push.UmengPushManager;

import java.util.List;

import com.cyvolio.video.framework.logging.Log;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.Sprinkles;

public class VideoApplication extends Application {

    /**
     * Start time in milliseconds, set at the end of component setup; it stays 0 if onTerminate
     * runs before setup, as on the OTHER path.
     */
    private long launchTime = 0;

    /**
     * Set only in the main process, before initComponents, which needs it in
     * registerNetworkReceiver.
     */
    public static Context appContext;

    /**
     * Filled from the manifest meta-data by resolveBuildVersion on every start, before any other
     * setup.
     */
    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();

        BUILD_VERSION buildVersion = resolveBuildVersion(this);

        // A mismatched signature ends the process at once: onTerminate kills it before anything
        // else is set up.
        if (buildVersion == BUILD_VERSION.OTHER) {
            onTerminate();
        } else if (!isNotMainProcess()) {
            CrashHandler.getInstance().init();
            // 上友盟。。。
            appContext = getApplicationContext();
            UmengPushManager.init(this);
            // Subscriber failures are not logged by the bus; the default bus may already exist when
            // the application starts again in the same process.
            try {
                EventBus.builder().logSubscriberExceptions(false).installDefaultEventBus();
            } catch (de.greenrobot.event.EventBusException e) {
                Log.w("VideoApplication", e.getMessage());
            }
            // Registering this object lets onEvent receive subscriber failures that the bus itself
            // no longer logs.
            EventBus.getDefault().register(this);
            initComponents();
        }

    }

	@Override
	public void onTerminate() {
		super.onTerminate();
		UmengPushManager.release();
		StatisticalReport.getInstance().reportQuit(launchTime, System.currentTimeMillis());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

    /**
     * Database tables are registered before any manager starts. The network receiver must come
     * after appContext is set, because it seeds the network state from that context.
     */
    public void initComponents(){
        initDatabase();
        HaBoInitSupportManager.init(this);
        DownloadEngine.init(this);
        UserManager.initInstance(this);
        registerNetworkReceiver();
        DownloadManager.initInstance(this);
        HomeDTask.getInstance().execute();
        SearchManager.getInstance().refresh();
        // The timestamp is taken only after the managers have started, so the quit report measures
        // from this point.
        launchTime = System.currentTimeMillis();
        StatisticalReport.getInstance().reportQd();
        FilenameFilterManager.getInstance(this).init();
        SettingManager.init();
    }

    /* setup database */
    private void initDatabase() {
        // Version 0 with a single migration; every table is created by that one migration, in the
        // order listed.
        Sprinkles sprinkles = Sprinkles.init(this, "video.db", 0);
        Migration migration = new Migration();
        migration.createTable(FavoriteSitePo.class);
        migration.createTable(ForbiddenUrlPo.class);
        migration.createTable(SearchEnginePo.class);
        migration.createTable(HistoryUrlPo.class);
        migration.createTable(KeywordPo.class);
        migration.createTable(PlayRecordPo.class);
        migration.createTable(FavoriteRecordPo.class);
        migration.createTable(StatisticsNotesPo.class);
        migration.createTable(CaptionListPo.class);
        migration.createTable(CaptionPo.class);
        migration.createTable(DownloadGroupPo.class);
        migration.createTable(DownloadTaskPo.class);
        sprinkles.addMigration(migration);
    }

    private void registerNetworkReceiver() {
        // The current state is stored before the receiver is registered, so NetUtil has a value
        // before the first broadcast arrives.
        NetUtil.setHasNet(NetUtil.isNetAvailable(appContext));
        BroadcastReceiver bd = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without this extra counts as connected, and the user manager is told
                // about it.
                boolean isNoConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                NetUtil.setHasNet(!isNoConnection);
                if (!isNoConnection) {// 网络连接
                    UserManager.getInstance().onNetworkConnected();
                }
            }
        };
        registerReceiver(bd,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Called by the bus when a subscriber throws. The throwable is passed to the process-wide
     * default uncaught-exception handler on the current thread, so it is treated like any other
     * crash.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), event.throwable);
    }

    
    /**
     * Returns false only when a running process has this process's pid and the package name as its
     * process name, which is the main process. Any other match or no match returns true.
     */
    private boolean isNotMainProcess() {
         int mypid=android.os.Process.myPid();  
         String PACKAGE_NAME = getPackageName(); 
         ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
         List<ActivityManager.RunningAppProcessInfo> infolist=am.getRunningAppProcesses();  
         for(ActivityManager.RunningAppProcessInfo info : infolist)  
         {  
        	 if(mypid==info.pid && PACKAGE_NAME.equals(info.processName)){
        		 return false;
        	 }  
         }
    	return true;
	}
    
    /**
     * Returns only RELEASE or OTHER. RELEASE is the default and is kept when there are no
     * signatures or the package lookup fails. As a side effect it sets debugMode from the manifest
     * meta-data.
     */
    public BUILD_VERSION resolveBuildVersion(Context context){
        BUILD_VERSION buildVersion = BUILD_VERSION.RELEASE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            int size = signatures.length;
            if(size>0) {
                // Only the first signature is compared, by its hash code against a fixed value.
                if(signatures[0].hashCode()==345066376) {
                    buildVersion = BUILD_VERSION.RELEASE;
                } else {
                    buildVersion = BUILD_VERSION.OTHER;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Bundle.getBoolean yields false when the key is absent.
            debugMode = bundle.getBoolean("debug_mode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return buildVersion;
    }


    public enum BUILD_VERSION {
        RELEASE,DEBUG,OTHER;
    }


}
