/*
 * Builds and drives the share dialog for a video. It asks the package manager for every activity
 * that accepts plain-text ACTION_SEND. It turns the WeChat entry into two targets, friends and a
 * made-up Moments entry, drops later duplicates by package name, and puts WeChat, Moments and
 * Weibo in a head list shown first. The head list is topped up to three from the rest. A footer
 * row in the dialog stands for the remaining entries, and the `handler` removes it once they are
 * shown or there are none. A tap on a target fills the shared `ShareVideoInfo` from the latest
 * movie detail and update text, then sends either through the WeChat SDK or through an explicit
 * intent to the chosen activity. Callers are expected to pass the bundle to the constructor, feed
 * detail data through the two update methods, and then call `showSharePopWindow`.
 */
package com.cyvolio.video.business.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareInfo2ThirdManager implements IWXAPIEventHandler{
    /**
     * WeChat thumbnails are scaled to a square of this many pixels per side.
     */
    private final int THUMB_SIZE = 90;
    /**
     * The head list is topped up from the more list until it holds this many entries, when enough
     * are available.
     */
    private final int MAX_HEAD_SIZE = 3; //分享框的最大直接显示的数量
    /**
     * The `what` code that the `handler` handles by removing the dialog's footer.
     */
    public final int REMOVE_FOOT = 0;
    /**
     * While false, the last list position is the footer row, not a share target. This decides how
     * `ShareItemClickListener` reads a click.
     */
    public boolean hasRemoveFootView = false;

    /**
     * A `String.format` pattern; the %s takes the movie id.
     */
    public final static String WEB_DETAIL_URL = "http://play.media.example/play.html?movieid=%s"+ "&fref=android";

    private SharePopupWindow mPopupWindow;
    private ShareAdapter mShareAdapter;
    private IWXAPI api;

    private ArrayList<ShareResolveInfo> mHeadList;//界面上直接显示的分享列表
    private ArrayList<ShareResolveInfo> mMoreList;//更多分享列表

    private Activity mActivity;
    private MoviePosterInterface mMoviePoster;
    private View mRootView;

    /** 视频分享所需要的数据 **/
    private ShareVideoInfo mShareVideoInfo;

    /**视频详情页数据**/
    private MovieDetailPo mMovie;

    /**视频更新信息**/
    private String mUpdateInfo;


    /**
     * The steps run in this order: read the bundle, register with WeChat, then create the two
     * lists. The lists must exist before `showSharePopWindow` clears them. The share paths read
     * `mShareVideoInfo`, so sharing needs a non-null bundle.
     */
    public ShareInfo2ThirdManager(Activity activity,MoviePosterInterface moviePoster,View rootView,Bundle bundle){
        mActivity = activity;
        mRootView = rootView;
        mMoviePoster = moviePoster;
        retrieveData(bundle);
        registerToWeixin();
        init();
    }

    //提取bundle中的数据
    private void retrieveData(Bundle bundle){
        if(bundle != null){
            mShareVideoInfo = new ShareVideoInfo();
            // `Bundle.getInt` returns 0 when "id" is missing.
            mShareVideoInfo.setId(bundle.getInt("id"));
            mShareVideoInfo.setTitle(bundle.getString("title"));
        }
    }

    private void registerToWeixin(){
        // Builds the API object whose install and support checks `onShareClick` uses.
        api = WXAPIFactory.createWXAPI(mActivity,"YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }


    private void init(){
        mHeadList = new ArrayList<ShareResolveInfo>();
        mMoreList = new ArrayList<ShareResolveInfo>();
    }

    public void updateMovieDetailInfo(MovieDetailPo movie){
        mMovie = movie;
    }

    public void updateMovieUpdateInfo(String updateInfo){
        mUpdateInfo = updateInfo;
    }

    /**
     * A new dialog and adapter are created on every call, so nothing from an earlier popup carries
     * over. The lists must be filled before `setData` hands the head list to the adapter.
     */
    public void showSharePopWindow(){
        mPopupWindow = new SharePopupWindow(mActivity,mRootView);
        mShareAdapter = new ShareAdapter(mActivity);

        //每次弹出都重新生成分享列表
        mHeadList.clear();
        mMoreList.clear();
        hasRemoveFootView = false;

        //获得所有分享到的APP的资源，获得分享列表。
        getFliteredResolveInfoList();
        mShareAdapter.setData(mHeadList);

        //设置adapter到popwindow
        mPopupWindow.setAdatper(mShareAdapter);
        mPopupWindow.setOnItemClickListener(new ShareItemClickListener());
        mPopupWindow.show();
    }


    /**
     * 获得要分享到应用列表
     */
    private void getFliteredResolveInfoList(){
        // Example: if the query gives WeChat, Moments, QQ and a mail app, the head list gets
        // WeChat and Moments, and the more list gets QQ and mail.
        List<ShareResolveInfo> shareInfos = getFilterShareResolveInfo();

        //取出微信好友、朋友圈和新浪微博
        for(int i=0;i<shareInfos.size(); i++){
            if(shareInfos.get(i).packageName.equals("com.tencent.mm")){
                mHeadList.add(shareInfos.get(i));
            }else if(shareInfos.get(i).packageName.equals("com.tecent.friend")){
                mHeadList.add(shareInfos.get(i));
            }else if(shareInfos.get(i).packageName.equals("com.sina.weibo")){
                mHeadList.add(shareInfos.get(i));
            }else{
                mMoreList.add(shareInfos.get(i));
            }
        }

        //mHeadList不足MAX_HEAD_SIZE时，从mMoreList中移过去补足。
        ArrayList<ShareResolveInfo> deleteList = new ArrayList<ShareResolveInfo>();
        // Example with head size 2 and more size 2: leftSize is min(2, 3-2) = 1. QQ moves up, mail
        // stays, and the footer stays. If the more list had only QQ, it would end up empty and the
        // footer would be removed.
        if(mHeadList.size() < MAX_HEAD_SIZE){
            if(mMoreList.size() > 0){
                int leftSize = 0;
                if(mMoreList.size() < MAX_HEAD_SIZE-mHeadList.size()){
                    leftSize = mMoreList.size();
                }else{
                    leftSize = MAX_HEAD_SIZE-mHeadList.size();
                }
                for( int i=0;i<leftSize;i++){
                    mHeadList.add(mMoreList.get(i));
                    // Moved entries are collected first and removed afterwards by reference, so
                    // removals cannot shift the indexes the copy loop is reading.
                    deleteList.add(mMoreList.get(i));
                }
                for(int i=0;i<deleteList.size();i++){
                    mMoreList.remove(deleteList.get(i));
                }
                if(mMoreList.size() == 0){
                    // The message is posted, so the footer is removed later on the handler's
                    // looper, after `show()` has already run.
                    handler.sendEmptyMessage(REMOVE_FOOT);
                }
            }else{
                handler.sendEmptyMessage(REMOVE_FOOT);//如果没有更多的就移除它
            }
        }
    }


    private List<ShareResolveInfo> getFilterShareResolveInfo(){
        //获得所有分享到的APP的资源
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Flags 0 means no extra filtering of the matching activities.
        List<ResolveInfo> resolveInfos = mActivity.getPackageManager().queryIntentActivities(intent, 0);

        //过滤一下重复的分享资源
        List<ShareResolveInfo> shareInfos = new ArrayList<ShareResolveInfo>();
        //取出微信好友和朋友圈
        for(int i=0;i<resolveInfos.size(); i++){
            ShareResolveInfo shareResolveInfo = getSelfResloveInfo(resolveInfos.get(i));
            // Each WeChat match adds friends plus a Moments entry. That Moments entry has no
            // resolveInfo, so only the WeChat branch of `onShareClick` may handle it.
            if(shareResolveInfo.packageName.equals("com.tencent.mm")){

                //微信好友
                shareInfos.add(shareResolveInfo);

                //朋友圈
                ShareResolveInfo friendsInfo = new ShareResolveInfo();
                friendsInfo.packageName = "com.tecent.friend";
                friendsInfo.drawable = mActivity.getResources().getDrawable(R.drawable.weixin_friends);
                friendsInfo.title = "朋友圈";
                shareInfos.add(friendsInfo);

            }else if(!checkExistShareInfo(shareInfos,shareResolveInfo)){

                // Only the first activity of each other package is kept, and later matches from
                // the same app are dropped.
                shareInfos.add(shareResolveInfo);

            }
        }
        return shareInfos;
    }

    /**
     * Compares package names only, with a linear scan over the list.
     */
    private boolean checkExistShareInfo(List<ShareResolveInfo> shareInfos,ShareResolveInfo shareResolveInfo){
        for(ShareResolveInfo shareInfo:shareInfos){
            if(shareInfo.packageName.equals(shareResolveInfo.packageName)){
                return true;
            }
        }
        return false;
    }

    private ShareResolveInfo getSelfResloveInfo(ResolveInfo resolveInfo){
        ShareResolveInfo selfResolveInfo = new ShareResolveInfo();
        selfResolveInfo.packageName = resolveInfo.activityInfo.packageName;
        selfResolveInfo.resolveInfo = resolveInfo;

        Drawable icon = null;
        // The icon and label come from the application, not from the single activity, so every
        // target shows its app's name and icon.
        icon = resolveInfo.activityInfo.applicationInfo.loadIcon(mActivity.getPackageManager());
        selfResolveInfo.drawable = icon;

        String label =  String.valueOf(resolveInfo.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()));
        selfResolveInfo.title = label;

        return selfResolveInfo;
    }

    private void onShareClick(int position){
        // Positions map straight onto adapter items, because the footer, when present, is the last
        // row and is handled before this method is called.
        final ShareResolveInfo info = (ShareResolveInfo)mShareAdapter.getItem(position);

        //设置image
        if(mMovie != null){
            String url = mMovie.poster;
            if(url != null && !url.trim().equals("")){
                // A blank or null poster leaves any image set earlier in place.
                mShareVideoInfo.setImage(url);
            }
        }
        //设置描述信息
        if(mUpdateInfo != null && !mUpdateInfo.trim().equals("")){
            mShareVideoInfo.setDescription(mUpdateInfo + ",分享自视频助手Android版");
        }

        try {
            if (info.packageName.equals("com.tencent.mm")) {

                // If WeChat is missing or does not support the API, nothing is sent, but the
                // dialog is still dismissed below.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    // 这里设置url
                    if (mMovie != null) {
                        String videoUrl = "http://mobile.media.example/v/" + mMovie.movieid + "/" + mMovie.movieid + ".shtml" + "?referer=client_android";
                        mShareVideoInfo.setUrl(videoUrl);
                    }

                    // 对于微信分享来说，是要打开视频url的
                    // 分享到微信好友
                    share2weixin(false);

                }
            } else if (info.packageName.equals("com.tecent.friend")) {

                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    // 这里设置url
                    if (mMovie != null) {
                        String videoUrl = "http://mobile.media.example/v/" + mMovie.movieid + "/" + mMovie.movieid + ".shtml" + "?referer=client_android";
                        mShareVideoInfo.setUrl(videoUrl);
                    }
                    // 分享到朋友圈
                    share2weixin(true);

                }
            } else {
                if (mMovie != null) {
                    String videoUrl = "http://watch.media.example/v/" + mMovie.movieid + "/" + mMovie.movieid + ".shtml";
                    mShareVideoInfo.setUrl(videoUrl);
                }
                if (info.packageName.equals("com.sina.weibo")) {
                }
                share2ThirdApp(info);
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        mPopupWindow.dismiss();
    }

    /**
     * Example: "video" gives "video" followed by the current milliseconds, for instance
     * "video12345". Null gives only the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The explicit component sends the intent to the one activity the user picked, so
     * `info.resolveInfo` must be non-null.
     */
    public void share2ThirdApp(ShareResolveInfo info) throws IOException{
        Intent intent = new Intent();
        String packageName = info.resolveInfo.activityInfo.packageName;
        String className = info.resolveInfo.activityInfo.name;
        intent.setComponent(new ComponentName(packageName, className));
        intent.setAction(Intent.ACTION_SEND);

        // QQ always gets plain text. Other apps get the poster as an image stream when a local
        // poster URI is set; a web address falls back to plain text.
        if(info.packageName.equals("com.tencent.mobileqq")){
            intent.setType("text/plain");

        }else{

            //有海报图片，则分享海报过去
            String url = mShareVideoInfo.getImage();
            if(url != null && !url.equals("")){
                Uri uri = Uri.parse(url);
                if(uri == null || uri.getScheme() == null || uri.getScheme().toLowerCase().startsWith("http")){
                    intent.setType("text/plain");
                }else{
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }else{
                intent.setType("text/plain");
            }
        }
        // NEW_TASK lets the target app start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享：");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // A failed launch, such as an activity that is no longer installed, is only logged.
        try {
            mActivity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信
     * @param type true:分享到朋友圈；false:分享到微信好友
     */
    private void share2weixin(boolean type) throws IOException{
        // A fresh API object is made and registered before each WeChat send.
        api = WXAPIFactory.createWXAPI(mActivity,"YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = mShareVideoInfo.getUrl();
        // The same page URL is used for normal and low-bandwidth playback.
        video.videoLowBandUrl = mShareVideoInfo.getUrl();

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = mShareVideoInfo.getTitle();
        msg.description = mShareVideoInfo.getDescription();

        Bitmap bmp = mMoviePoster.getMoviePoster();
        if( bmp != null){
            // The poster is scaled to 90x90 whatever its aspect ratio, with filtering on.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

            msg.thumbData = ShareConfig.bmpToByteArray(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        // false sends to a chat (session) and true sends to Moments (timeline).
        req.scene = (type == false) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * 分享文字
     */
    private String getShareText(){
        // Example: title "X" and url U give "【视频：X】U （来自于视频助手）". A null title is written as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("【视频：");
        sb.append(mShareVideoInfo.getTitle());
        sb.append("】");

        if(mShareVideoInfo.getUrl() != null){
            sb.append(mShareVideoInfo.getUrl());
        }
        sb.append(" ");
        sb.append("（来自于视频助手）");
        return sb.toString();
    }

    class ShareItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While the footer is present, the last row is the footer. Tapping it moves the more
            // list into the head list, reattaches the adapter to refresh the rows, and posts the
            // footer removal.
            if(hasRemoveFootView == false && position == (parent.getCount()-1)){
                mHeadList.addAll(mMoreList);
                mPopupWindow.setAdatper(mShareAdapter);
                handler.sendEmptyMessage(REMOVE_FOOT);
            }else{
                // Without a network the tap only shows a toast, and the dialog stays open.
                if(NetUtil.isNetAvailable()){
                    onShareClick(position);
                }else{
                    ToastUtil.showToast(mActivity,"没有网络，无法分享");
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this manager.
     */
    Handler handler= new Handler(){
        public void handleMessage(Message msg) {

            switch (msg.what){
            case REMOVE_FOOT:
                mPopupWindow.removeFootView();
                hasRemoveFootView = true;
                break;
            default:
                break;
            }
        }
    };

    /**
     * Requests coming from WeChat are not acted on.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

    //微信返回的分享结果
    @Override
    public void onResp(BaseResp resp) {
        // Each WeChat result code is mapped to a string resource and shown as a toast. Codes not
        // listed get the unknown message.
        int result = 0;

        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.share_errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.share_errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.share_errcode_deny;
            break;
        default:
            result = R.string.share_errcode_unknown;
            break;
        }
        ToastUtil.showToast(mActivity,result);
    }
}
