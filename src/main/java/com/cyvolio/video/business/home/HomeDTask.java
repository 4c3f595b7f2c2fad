/*
 * Loads the home screen data as one shared DataTask that is also its own listener. onPrepare marks
 * the task as loading and sets the request, its parameters and caching. onComplete posts a
 * HomeResultEvent on the default EventBus, clears the flag and reports the request time. Callers
 * check isLoading before execute.
 */
package com.cyvolio.video.business.home;

import android.text.TextUtils;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.home.info.HomePo;
import com.cyvolio.video.business.home.info.HomeResultEvent;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * 主界面数据获取
 *
 */
public class HomeDTask extends DataTask implements DataTask.DataTaskListener {

    private static HomeDTask instance;
    private boolean loading = false;

    private static String clientType = "android_vod";
    private static String HOME_URL = "http://static.v.video.example/mobile/android/index/recommend.json";

    private HomeDTask() {
        super();
        super.setListener(this);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance; HomeFragment and its
     * refresh button share it.
     */
    public static synchronized HomeDTask getInstance() {
        if (instance == null) {
            instance = new HomeDTask();
        }
        return instance;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onPrepare(DataTask task) {
        loading = true;
        setUrl(HOME_URL);
        addParam("client", clientType);
        addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
        setHost("http://pad.i.vod.video.example");
        // The host is set apart from the URL, and cached responses are enabled for this request.
        setCacheEnabled(true);
    }

    @Override
    public void onComplete(int statusCode, String responseContent, DataTask task) {
        HomeResultEvent event = new HomeResultEvent();
        // An empty body leaves event.result null, which HomeFragment shows as an error; the event
        // is posted either way, so listeners get an answer on failure too.
        if (!TextUtils.isEmpty(responseContent)) {
            event.result = getResult(HomePo.class);
        }
        // 发送结果
        EventBus.getDefault().post(event);

        loading = false;
        // 上报首页热点表单
        StatisticalReport.getInstance().reportGetHotplay(0, instance.getCostTime());
    }

}
