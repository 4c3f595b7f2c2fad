/*
 * Keeps play records and favorite records in step between the device and a remote service. With no
 * user logged in it reads and writes local tables through Sprinkles and DbUtil; otherwise it sends
 * HTTP requests through DataTask. Each entry point stores an operation code in the shared
 * operation field and calls dataTask.execute. As the task's listener, onPrepare builds the URL for
 * that code, and onComplete parses the reply for the same code and hands it to EventBus or
 * FavoriteManager. Syncing chains favorites (14), a play-record upload (4) and a fresh query (1),
 * whose records fill cachedRecords, the "record" file and playRecords.
 */
package com.cyvolio.video.business.mine.record;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.favorite.FavoriteRecordPage;
import com.cyvolio.video.business.favorite.FavoriteRecordPo;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.po.BtRecordPo;
import com.cyvolio.video.business.mine.record.po.MovieStatusPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPage;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.record.po.RecordMovieStatusPage;
import com.cyvolio.video.business.mine.record.po.RecordPosPo;
import com.cyvolio.video.business.mine.record.po.RecordTypeBasePo;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DbUtil;
import com.cyvolio.video.support.util.FileUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * One instance serves one DataTask. The operation, busy, paging and pendingRecords fields describe
 * that task's current request, while playRecords and cachedRecords are static and shared by every
 * instance.
 */
public class RecordManager implements DataTask.DataTaskListener {

    /**
     * Monitor held around each batch of local favorite and play record writes or deletes in the
     * apply methods. It is static, so the loops that start these batches do not interleave across
     * instances.
     */
    private static final Object lock = new Object();
    /**
     * 播放记录
     */
    public static ArrayList<PlayRecordPo> playRecords = new ArrayList<PlayRecordPo>();
    /**
     * 本地缓存的播放记录
     */
    public static ArrayList<PlayRecordPo> cachedRecords = new ArrayList<PlayRecordPo>();

    /**
     * Task that sends every server request; init registers this manager as its listener, so its
     * callbacks arrive in onPrepare and onComplete.
     */
    private DataTask dataTask;
    /**
     * Set in onPrepare and cleared by finishRequest at the start of onComplete;
     * deleteFavoriteRecords checks it to refuse a delete while a request is open.
     */
    private boolean busy;
    /**
     * Code that selects both the request and the reply handling: 1 query play records, 2 report, 3
     * delete, 4 sync, 5 clear, 6 play position, 7 movie status, and 11 to 14 the favorite query,
     * add, delete and sync. Public methods overwrite it before execute and onComplete reads it
     * again, so it must not change between the two.
     */
    private int operation;
    private int pageIndex;
    private int pageSize;
    /**
     * Play records sent by uploadPlayRecords, kept so onComplete can cache them or save them
     * locally on failure (2), or drop them from the cache (3); cleared at the end of onComplete.
     */
    private ArrayList<PlayRecordPo> pendingRecords;
    private FavoriteManager favoriteManager;

    /**
     * A null task is replaced with a new DataTask, so dataTask is never null after construction.
     */
    public RecordManager(DataTask dataTask) {
        if (dataTask != null) {
            this.dataTask = dataTask;
        } else {
            this.dataTask = new DataTask();
        }
        init();
    }

    public RecordManager() {
        this.dataTask = new DataTask();
        init();
    }

    /**
     * Defaults are operation 1 (query play records), page 0 and 30 records per page.
     */
    private void init() {
        busy = false;
        operation = 1;
        pageIndex = 0;
        pageSize = 30;
        dataTask.setListener(this);
        favoriteManager = FavoriteManager.getInstance();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    /**
     * 加载指定电影播放进度；已登录则从服务端加载，否则从本地加载
     * 格式：EventBus.post({@link RecordPosPo})
     * @param movieId
     * @param subMovieId
     */
    public void loadPlayPos(String movieId, String subMovieId) {
        // When logged in, the position comes back later as a RecordPosPo from onComplete case 6.
        // Otherwise the local row with the same movieid and submovieid is used and posted right
        // away.
        if (UserManager.getInstance().isLoggedIn()) {
            queryPlayPos("web", movieId, subMovieId);
        } else {
            String sql = "select * from playRecord where movieid = ? and submovieid = ? ";
            // 从本地库中获取指定记录
            PlayRecordPo po = Query.one(PlayRecordPo.class, sql, movieId, subMovieId).get();

            RecordPosPo recordPos = new RecordPosPo();
            recordPos.lastplaypos = 0;
            // With no stored row the posted position stays 0. A stored position is multiplied by
            // 1000, so 125 becomes 125000 ms, matching the server path.
            if (po != null) {
                // unit: ms
                recordPos.lastplaypos = po.lastplaypos * 1000;
            }
            EventBus.getDefault().post(recordPos);
        }
    }

    /**
     * 查询BT记录的播放进度
     * @param hashId
     * @param subIndex
     */
    public void reportBtRecord(String hashId, int subIndex) {
        // The index is sent as text, so hash h and index 2 become ("bt", h, "2"). As with every
        // queryPlayPos call, nothing is sent or posted when no user is logged in.
        queryPlayPos("bt", hashId, subIndex+"");
    }

    /**
     * 查询Url记录的播放进度
     * @param url
     */
    public void reportUrlRecord(String url) {
        // Only the url is passed, so addRecordParams reads just record[1] for this type.
        queryPlayPos("url", url);
    }

    /**
     * 上报web播放记录
     * @param record
     */
    public void addWebRecord(WebRecordPo record) {
        if (record != null) {
            // When newInstance returns null the record is dropped and no result is posted.
            PlayRecordPo po = PlayRecordPo.newInstance(record);
            if (po != null) {
                reportPlayRecord(po);
            }
        }
    }

    /**
     * 上报url播放记录
     * @param record
     */
    public void addUrlRecord(UrlRecordPo record) {
        if (record != null) {
            PlayRecordPo po = PlayRecordPo.newInstance(record);
            if (po != null) {
                reportPlayRecord(po);
            }
        }
    }

    /**
     * 上报bt播放记录
     * @param record
     */
    public void addBtRecord(BtRecordPo record) {
        if (record != null) {
            PlayRecordPo po = PlayRecordPo.newInstance(record);
            if (po != null) {
                reportPlayRecord(po);
            }
        }
    }

    /**
     * 加载指定电影的播放记录和收藏记录
     * <p>
     * 1.[已登录]从服务端加载对应的播放和收藏记录(若服务端请求失败，则返回空)：
     * 格式：EventBus.post{@link MovieStatusPo}
     * 2.[未登录]从本地加载对应的播放和收藏记录
     * @param movieId
     */
    public void queryMovieStatus(String movieId) {
        //添加对movieId判空
        if (!TextUtils.isEmpty(movieId)) {
            // Stays null on the logged-in branch, so that branch always sends operation 7 and
            // returns; the server reply is posted from onComplete.
            MovieStatusPo statusPo = null;
            //未登录
            if (!UserManager.getInstance().isLoggedIn()) {
                //从播放记录中检索
                ArrayList<PlayRecordPo> records = Query.all(PlayRecordPo.class).get().asList();
                // For the local lookup, records holds at most one play record: the first whose
                // movieid matches.
                statusPo = new MovieStatusPo();
                List<PlayRecordPo> existedRecords = new ArrayList<PlayRecordPo>();
                //遍历所有播放记录
                for (PlayRecordPo recordPo : records) {
                    if (recordPo.movieid.equals(movieId)) {
                        existedRecords.add(recordPo);
                        //找到即跳出
                        break;
                    }
                }
                statusPo.records = existedRecords;
                //从收藏记录中检索
                List<FavoriteRecordPo> list2 = Query.all(FavoriteRecordPo.class).get().asList();
                // The first favorite with the same movieid sets addfav to 1 and copies its time;
                // with no match, those fields keep their defaults.
                for (FavoriteRecordPo recordPo : list2) {
                    if (recordPo.movieid.equals(movieId)) {
                        statusPo.addfavtime = recordPo.addfavtime;
                        statusPo.addfav = 1;
                        break;
                    }
                }
                //已登录
            } else {
                //从服务端检索，以下不执行
                if (statusPo == null) {
                    // Request parameters are added before execute: type web and the movieid.
                    operation = 7;
                    addMovieParams(movieId);
                    dataTask.execute();
                    return;
                }
            }
            if (statusPo != null) {
                EventBus.getDefault().post(statusPo);
            }
        }
    }

    /**
     * 加载播放记录；已登录则从内存加载，否则从本地加载
     * 格式：EventBus.post{List<{@link PlayRecordPo}>}
     */
    public void loadRecords() {
        //已登录
        if (UserManager.getInstance().isLoggedIn()) {
            //判断是否有缓存
            if (hasCachedRecords()) {
                //按时间排序
                sortByOperateTime(playRecords);
                //从cache中加载
                EventBus.getDefault().post(playRecords);
                //没有缓存
            } else {
                //空集合
                EventBus.getDefault().post(new ArrayList<PlayRecordPo>());
            }
        //未登录
        } else {
            //从本地数据库读取
            ArrayList<PlayRecordPo> records = Query.all(PlayRecordPo.class).get().asList();
            // When not logged in, every database row is merged into cachedRecords. An entry equal
            // to it by equals is removed first, so a row read again replaces its earlier copy
            // instead of appearing twice.
            for (PlayRecordPo playRecordPo : records) {
                //cachedRecords中包括已收视的电影
                if (cachedRecords.contains(playRecordPo)) {
                    cachedRecords.remove(playRecordPo);
                }
                cachedRecords.add(playRecordPo);
            }
            //按时间排序，过滤已播完的电影
            playRecords = filterUnfinished(cachedRecords);
            // playRecords is rebuilt from the whole cache, keeping only unfinished web records,
            // newest first. On the logged-in branch the list is posted only if hasCachedRecords
            // finds at least three unfinished records; otherwise an empty list is posted.
            sortByOperateTime(playRecords);
            EventBus.getDefault().post(playRecords);
        }
    }

    /**
     * 加载播放记录；已登录则从服务端加载，否则从本地加载
     * 格式：EventBus.post{{@link PlayRecordPage}}，{@link #onResult(int, String, DataTask)}
     */
    public void queryPlayRecords() {
        // Sets operation 1 itself because syncPlayRecords and onComplete case 4 call this while
        // other codes are in use.
        operation = 1;
        if (UserManager.getInstance().isLoggedIn()) {
            dataTask.execute();
        } else {
            // When not logged in, the whole local table is posted as a successful page (code 0),
            // newest first, with no paging.
            ArrayList<PlayRecordPo> records = Query.all(PlayRecordPo.class).get().asList();
            sortByOperateTime(records);

            PlayRecordPage page = new PlayRecordPage();
            page.records = records;
            page.code = 0;
            // After the page is posted, cacheRecords merges the same records into the cache,
            // writes the file and calls loadRecords, so subscribers also receive the filtered
            // playRecords list.
            EventBus.getDefault().post(page);

            //缓存记录
            cacheRecords(records);
        }
    }

    /**
     * 上报播放记录；已登录则提交到server，否则保存到本地
     * @see ResultPo
     * @param record
     */
    private void reportPlayRecord(PlayRecordPo record) {
        // Reports one record as a one-element list. When logged in it is uploaded and handled in
        // onComplete case 2; otherwise only web records are saved locally.
        operation = 2;
        ArrayList<PlayRecordPo> records = new ArrayList<PlayRecordPo>();
        records.add(record);
        dispatchRecords(records);
    }

    /**
     * 增加收藏记录
     * @param record
     */
    public void addFavoriteRecord(FavoriteRecordPo record) {
        // Same dispatch as play reports, with code 12: when logged in it posts to the add-favorite
        // call, otherwise applyLocalFavoriteRecords saves web favorites.
        operation = 12;
        List<FavoriteRecordPo> records = new ArrayList<FavoriteRecordPo>();
        records.add(record);
        dispatchRecords(records);
    }

    /**
     * 同步播放记录；先上传播放记录，再加载播放记录
     * 格式：EventBus.post{{@link PlayRecordPage}}，{@link #onResult(int, String, DataTask)}
     */
    public void syncPlayRecords() {
        // Uploads through uploadPlayRecords directly instead of dispatchRecords, so no login check
        // is made here. On success, onComplete case 4 clears the table and queries the server.
        operation = 4;
        //从数据库中查找所有播放记录，包括web、bt和url方式的播放记录
        ArrayList<PlayRecordPo> records = Query.all(PlayRecordPo.class).get().asList();
        // With no local rows there is nothing to upload, and queryPlayRecords switches to
        // operation 1 at once.
        if (records != null && records.size() > 0) {
            //先上传所有播放记录
            uploadPlayRecords(records);
        } else {
            //再加载所有播放记录
            queryPlayRecords();
        }
    }

    /**
     * 同步本地收藏记录到服务端
     */
    public void syncFavoriteRecords() {
        // Starts the full sync chain with favorites. onComplete case 14 calls syncPlayRecords
        // after the reply, whatever its code.
        operation = 14;
        //从数据库中查找所有收藏记录
        List<FavoriteRecordPo> records = DbUtil.queryAll(FavoriteRecordPo.class);
        // When no local favorites exist, the play-record sync runs directly, so the chain
        // continues either way.
        if (records != null && records.size() > 0) {
            //先提交收藏记录到服务端
            uploadFavoriteRecords(records);
        } else {
            //再同步播放记录
            syncPlayRecords();
        }
    }

    /**
     * 删除用户端收藏记录
     * <p>
     * 已登录：从服务端删除
     * 未登录：从本地库中删除
     * @param records
     */
    public void deleteFavoriteRecords(Object records) {
        //正在请求中则直接返回结果
        if (isBusy()) {
            // While a request is open, FavoriteManager gets code 1 with type 13 at once, and no
            // delete is sent or applied.
            ResultPo po = new ResultPo(1, "");
            po.type = 13;
            favoriteManager.onResult(po);
        } else {
            operation = 13;
            //根据登录状态分发删除任务
            dispatchRecords(records);
        }
    }

    /**
     * 删除用户端的播放记录；已登录则从服务端删除，否则从本地删除
     * 格式：EventBus.post{{@link ResultPo}}
     * @param records
     */
    public void deletePlayRecords(Object records) {
        // records must be an ArrayList of PlayRecordPo because dispatchRecords casts it; a null
        // does nothing and posts nothing.
        operation = 3;
        //根据登录状态分发删除任务
        dispatchRecords(records);
    }

    /**
     * 查询指定电影的播放进度；仅在已登录时从服务端查询
     * 格式：EventBus.post{{@link RecordPosPo}}
     * @see RecordPosPo
     * @param record 记录类型及对应参数
     */
    private void queryPlayPos( String... record) {
        // When logged out, only operation changes: no request is made and no position is posted,
        // which is why loadPlayPos handles that case itself.
        operation = 6;
        if (UserManager.getInstance().isLoggedIn()) {
        	//加入查询参数
        	addRecordParams(record);
            dataTask.execute();
        }
    }

    /**
     * 加载收藏记录
     */
    public void queryFavoriteRecords() {
        // When logged in, the page arrives in onComplete case 11 with the paging parameters.
        // Otherwise every local favorite, newest addfavtime first, goes to FavoriteManager as one
        // page with code 0.
        operation = 11;
        if (UserManager.getInstance().isLoggedIn()) {
            dataTask.execute();
        } else {
            //从本地库获取收藏记录
            List<FavoriteRecordPo> recordPos = DbUtil.query(FavoriteRecordPo.class, "select * from favorite_recorder order by addfavtime desc", "");
            FavoriteRecordPage page = new FavoriteRecordPage();
            page.records = recordPos;
            page.code = 0;
            favoriteManager.onPageLoaded(page);
        }
    }

    /**
     * 刷新收藏数据
     */
    public void refreshFavorites(){
        //清除播放记录缓存
        cachedRecords.clear();
        // Because the cache is emptied first, records cached at the end of the sync chain start
        // from an empty list; the "record" file is left as is.
        syncFavoriteRecords();
    }

    /**
     * 清理本地缓存的播放记录
     */
    public void clearLocalRecords() {
        cachedRecords.clear();
        File dir = FileUtil.getStorageDir(VideoApplication.appContext);
        File recodFile = new File(dir, "record");
        // The file is deleted at once, like cachedRecords is emptied, so loadRecordsFromFile
        // cannot read the cleared records back.
        recodFile.delete();
    }

    @Override
    public void onPrepare(DataTask task) {
        // Marks the manager busy and rebuilds the request for the current operation. Common
        // parameters are added before the switch, so they are already present when the POST cases
        // call buildUrl.
        busy = true;
        String uri = "http://api.records.example:8080/";
        String method = "";
        addCommonParams();
        switch (operation) {
        case 11: // 查询收藏记录
            method = "query_fav_rec_page";
            uri += method;
            addPagingParams();
            dataTask.setPost(false);
            break;
        case 12: // 添加收藏记录
        case 14: // 同步收藏记录
            method = "add_fav_rec";
            uri += method;
            // POST operations carry records in the body set by the upload methods and pass the URL
            // through dataTask.buildUrl; GET operations keep the plain method URL.
            uri = dataTask.buildUrl(uri);
            dataTask.setPost(true);
            break;
        case 13: // 删除收藏记录
            method = "delete_fav_rec";
            uri += method;
            uri = dataTask.buildUrl(uri);
            dataTask.setPost(true);
            break;
        case 1: // 查询播放记录
            method = "query_play_rec_page";
            uri += method;
            addPagingParams();
            dataTask.setPost(false);
            break;
        case 2: // 上报播放记录
        case 4: // 同步播放记录
            method = "report_play_rec";
            uri += method;
            uri = dataTask.buildUrl(uri);
            dataTask.setPost(true);
            break;
        case 5: // 清空播放记录
            method = "clear_play_rec";
            uri += method;
            dataTask.setPost(false);
            break;
        case 3: // 删除播放记录
            method = "delete_play_rec";
            uri += method;
            uri = dataTask.buildUrl(uri);
            dataTask.setPost(true);
            break;
        case 6: // 查询播放进度
        	method = "query_play_pos";
        	uri += method;
        	dataTask.setPost(false);
            break;
        case 7: // 查询电影状态
            method = "query_movie_status";
            uri += method;
            dataTask.setPost(false);
            break;
        default:
            break;
        }
        
        // The URL is set after the switch, so an unknown code leaves the base address with no
        // method name.
        dataTask.setUrl(uri);
        addHeaders();
    }

    @Override
    public void onComplete(int code, String result, DataTask task) {
        // busy is cleared and the task reset before the reply is handled. A request started from
        // inside a handler, such as syncPlayRecords after case 14, therefore begins after the
        // reset.
        finishRequest();
        ResultPo resultPo = new ResultPo();
        switch (operation) {
        case 11: // 查询收藏记录
            // The parsed page goes to FavoriteManager.
            FavoriteRecordPage page = dataTask.getResult(FavoriteRecordPage.class);
            favoriteManager.onPageLoaded(page);
            break;
        case 12: // 添加收藏记录
        case 13: // 删除收藏记录
        case 14: // 同步收藏记录
            ResultPo res = dataTask.getResult(ResultPo.class);
            // A missing reply is posted on EventBus as code -1 with the operation as type; a
            // parsed reply gets its type set and goes to FavoriteManager instead.
            if(res == null){
                res = new ResultPo(-1, "未知错误", operation);
                postResult(res);
            }else{
                res.type = operation;
                favoriteManager.onResult(res);
            }
            // Sync continues into play records whether or not the favorite upload succeeded.
            if(operation == 14){
                syncPlayRecords();
            }
            break;
        case 2: // 上报播放记录
            // Code 0 merges the uploaded records into the cache and file. Any other code saves the
            // web records to the local table with action upload, so a later syncPlayRecords sends
            // them again.
            if (!TextUtils.isEmpty(result)) {
                ResultPo po = dataTask.getResult(ResultPo.class);
                if (po.code == 0) {
                    cacheRecords(pendingRecords);
                } else {
                    applyLocalPlayRecords(pendingRecords);
                }
                StatisticalReport.getInstance().reportPlayRecord(po.code, 1);
            } else {
                // 无响应时保留待处理记录
                return;
            }
            break;
        case 4: // 同步播放记录
            if (!TextUtils.isEmpty(result)) {
                resultPo = dataTask.getResult(ResultPo.class);
            }
            // 若上传播放记录成功，则清空本地库并从服务端下载播放记录
            if (resultPo.code == 0) {
                // Local rows are deleted only after the server accepts the upload;
                // queryPlayRecords (operation 1) then downloads the merged list.
                clearPlayRecordsDb();
                queryPlayRecords();
            }
            StatisticalReport.getInstance().reportPlayRecord(resultPo.code, 1);
            break;
        case 1: // 查询播放记录
            // A default page is posted when the reply is empty. A successful page also updates the
            // cache, which posts the filtered list again through loadRecords.
            PlayRecordPage p = new PlayRecordPage();
            if (!TextUtils.isEmpty(result)) {
                p = dataTask.getResult(PlayRecordPage.class);
            }

            sortByOperateTime(p.records);
            EventBus.getDefault().post(p);
            // 若从服务端获取播放记录成功，则缓存最新记录
            if (p.code == 0) {
                cacheRecords(p.records);
            }
            StatisticalReport.getInstance().reportPlayRecord(p.code, 2);
            break;
        case 5: // 清空播放记录
            break;
        case 3: // 删除播放记录
            if (!TextUtils.isEmpty(result)) {
                resultPo = dataTask.getResult(ResultPo.class);
            }
            // 若服务端删除播放记录成功，则从缓存中移除并保存到文件
            if (resultPo.code == 0) {
                // Success is reported as code 3 and failure as 4, so subscribers see the same code
                // 3 as a local delete. The statistic below receives the remapped code.
                resultPo.code = 3;
                postResult(resultPo);
                // Only web records are removed from the memory cache, and the file is rewritten to
                // match it.
                for (PlayRecordPo po : pendingRecords) {
                    if (po.type.equals("web")) {
                        cachedRecords.remove(po);
                    }
                }
                saveRecordsToFile();
            } else {
                resultPo.code = 4;
                postResult(resultPo);
            }
            StatisticalReport.getInstance().reportPlayRecord(resultPo.code, 3);
            break;
        case 6: { // 查询播放进度
            RecordPosPo posPo = new RecordPosPo();
            if (!TextUtils.isEmpty(result)) {
            	posPo = dataTask.getResult(RecordPosPo.class);
            }
            // unit: ms
            if(posPo.code != 0) {
            	// A failed query posts -1 so receivers can tell it from a stored position of 0. A
            	// good one is multiplied by 1000, as in the local path of loadPlayPos.
            	posPo.lastplaypos = -1;
            }else{
                posPo.code = 0;
                posPo.lastplaypos = posPo.lastplaypos * 1000;
            }
            EventBus.getDefault().post(posPo);
            StatisticalReport.getInstance().reportPlayRecord(posPo.code, 5);
        	break;
        }
        case 7: // 查询电影状态
            // An empty reply leaves a default page, whose code decides the branch below.
            RecordMovieStatusPage recordPos = new RecordMovieStatusPage();
            if(!TextUtils.isEmpty(result)){
                recordPos = dataTask.getResult(RecordMovieStatusPage.class);
            }
            MovieStatusPo statusPos = new MovieStatusPo();
            // On code 0 the server's play records (newest first) and the favorite fields are
            // copied. Otherwise a default MovieStatusPo is posted, so each request gets a reply.
            if (recordPos.code == 0) {
                statusPos.code = 0;
                if(isListNotEmpty(recordPos.records)){
                    List<PlayRecordPo> records = recordPos.records;
                    // 按时间降序
                    sortByOperateTime(records);
                    statusPos.records = records;
                }
                statusPos.addfavtime = recordPos.addfavtime;
                statusPos.addfav = recordPos.addfav;
            }
            EventBus.getDefault().post(statusPos);
            StatisticalReport.getInstance().reportPlayRecord(recordPos.code, 6);
            break;
        default:
            resultPo = new ResultPo(-1, "未知错误");
            postResult(resultPo);
            break;
        }

        // Dropping the batch here lets the next upload start clean. Case 2 returns early on an
        // empty reply and skips this line, keeping the batch.
        pendingRecords = null;
    }

    /**
     * The cast depends on operation: 12 and 13 expect a List of FavoriteRecordPo, 2 and 3 an
     * ArrayList of PlayRecordPo, and other codes do nothing.
     */
    private void dispatchRecords(Object records) {
        if (records != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                switch (operation) {
                case 12:
                case 13:
                    uploadFavoriteRecords((List<FavoriteRecordPo>) records);
                    break;
                case 2:
                case 3:
                    uploadPlayRecords((ArrayList<PlayRecordPo>) records);
                    break;
                default:
                    break;
                }
            } else {
                switch (operation) {
                case 12:
                case 13:
                    applyLocalFavoriteRecords((List<FavoriteRecordPo>) records);
                    break;
                case 2:
                case 3:
                    applyLocalPlayRecords((ArrayList<PlayRecordPo>) records);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Stamps the current operation as the result type, overwriting any type already set, so
     * subscribers can tell which call the result belongs to.
     */
    private void postResult(ResultPo resultPo) {
        resultPo.type = operation;
        EventBus.getDefault().post(resultPo);
    }

    /**
     * A JSON error, or an operation with no payload, leaves body empty; then code -1 is posted and
     * no request is sent.
     */
    private void uploadPlayRecords(ArrayList<PlayRecordPo> records) {
        String body = null;
        try {
            body = buildPayload(records);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(body)) {
            // Kept for onComplete, which reads it in cases 2 and 3.
            pendingRecords = records;
            dataTask.setBody(body);
            dataTask.execute();
        } else {
            postResult(new ResultPo(-1, "未知错误"));
        }
    }

    /**
     * 处理收藏数据，请求服务端提交数据
     * @param records
     */
    private void uploadFavoriteRecords(List<FavoriteRecordPo> records) {
        String body = null;
        // With no network, FavoriteManager gets code 5 and nothing is built or sent.
        if(!NetUtil.isNetAvailable()) {
            favoriteManager.onResult(new ResultPo(5, "无网络连接", operation));
        }else{
            try {
                body = buildPayload(records);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(body)) {
                dataTask.setBody(body);
                dataTask.execute();
            } else {
                favoriteManager.onResult(new ResultPo(-1, "未知错误", operation));
            }
        }
    }

    /**
     * 本地收藏或取消收藏记录
     * @param records
     */
    private void applyLocalFavoriteRecords(List<FavoriteRecordPo> records) {
        // Used only when logged out, and only web favorites are stored.
        ResultPo resultPo;
        switch (operation) {
        case 12://添加收藏
            synchronized (lock) {
                resultPo = null;
                // resultPo is overwritten for each record, so FavoriteManager receives only the
                // last record's result. An existing favorite gives -1, and a non-web record asks
                // the user to log in.
                for (FavoriteRecordPo rec : records) {
                    if ((rec != null) && rec.type.equals("web")) {
                        if(favoriteManager.isFavorited(rec))
                            resultPo = new ResultPo(-1, "已存在");
                        else{
                            rec.saveAsync();
                            resultPo = new ResultPo(0, "收藏成功");
                        }
                    } else {
                        resultPo = new ResultPo(-1, "收藏失败，请登录后重试");
                    }
                }
                resultPo.type = operation;
                favoriteManager.onResult(resultPo);
            }
            break;
        case 13://删除收藏记录
            synchronized (lock) {
                // Each record is looked up again by movieid so the stored row is deleted; the
                // batch goes in one deleteAll, and code 0 is reported.
                ModelList<FavoriteRecordPo> list = new ModelList<FavoriteRecordPo>();
                for (FavoriteRecordPo rec : records) {
                    FavoriteRecordPo storedRecord =
                            Query.one(FavoriteRecordPo.class, "select * from favorite_recorder where movieid = ?", rec.movieid).get();
                    list.add(storedRecord);
                }
                list.deleteAll();
                resultPo = new ResultPo(0, "");
                resultPo.type = operation;
                favoriteManager.onResult(resultPo);
            }
            break;
        default:
            break;
        }
    }

    private void applyLocalPlayRecords(ArrayList<PlayRecordPo> records) {
        switch (operation) {
        case 2:
            //报告播放记录
            synchronized (lock) {
                for (PlayRecordPo rec : records) {
                    if ((rec != null) && rec.type.equals("web")) {
                        // Marks the row for a later upload. Non-web records are skipped, and no
                        // result is posted for a report.
                        rec.action = "upload";
                        rec.saveAsync();
                    }
                }
            }
            break;
        case 3:
            //删除播放记录
            synchronized (lock) {
                // All given records are deleted as passed, then code 3 with type 3 is posted, the
                // same code the server path uses for success.
                ModelList<PlayRecordPo> list = new ModelList<PlayRecordPo>();
                for (PlayRecordPo rec : records) {
                    list.add(rec);
                }
                list.deleteAll();
                ResultPo resultPo = new ResultPo(3, "");
                postResult(resultPo);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 构建提交到服务端的记录JSON
     * @param records
     * @return
     * @throws JSONException
     */
    private String buildPayload(List<? extends RecordBasePo> records)
            throws JSONException {
        // For 2, 4, 12 and 14 the output is {"records":[...]} built from each record's typed copy;
        // for 3 and 13 it is built from each record's own JSON. Any other operation returns an
        // empty string, which the upload methods treat as failure.
        String result = "";
        switch (operation) {
            case 2:
            case 12:
            case 14:
            case 4:
                String json = null;
                Gson gson = new Gson();
                RecordTypeBasePo typeRecordPo;
                JSONArray array = new JSONArray();
                JSONObject object = null;
                for (RecordBasePo recordBasePo : records) {
                    // A record with no typed copy is skipped.
                    typeRecordPo = recordBasePo.newInstatnceType();
                    if (typeRecordPo == null)
                        continue;

                    // Favorites have their attributes encoded before the fields are read.
                    if (recordBasePo instanceof FavoriteRecordPo) {
                        typeRecordPo.encodingAttributes();
                    }

                    // Web records are written field by field: four fields for a favorite and eight
                    // for a play record. Other types are written as Gson serializes them.
                    if (typeRecordPo instanceof WebRecordPo) {
                        if (recordBasePo instanceof FavoriteRecordPo) {
                            object = new JSONObject();
                            WebRecordPo recordPo = (WebRecordPo) typeRecordPo;
                            object.put("site", recordPo.site);
                            object.put("type", recordPo.type);
                            object.put("addfavtime", recordPo.addfavtime);
                            object.put("movieid", recordPo.movieid);
                        } else if (recordBasePo instanceof PlayRecordPo) {
                            object = new JSONObject();
                            WebRecordPo recordPo = (WebRecordPo) typeRecordPo;
                            object.put("type", recordPo.type);
                            object.put("action", recordPo.action);
                            object.put("duration", recordPo.duration);
                            object.put("lastoperatetime", recordPo.lastoperatetime);
                            object.put("lastplaypos", recordPo.lastplaypos);
                            object.put("movieid", recordPo.movieid);
                            object.put("submovieid", recordPo.submovieid);
                            object.put("site", recordPo.site);
                        }
                    } else {
                        json = gson.toJson(typeRecordPo);
                        if (!TextUtils.isEmpty(json)) {
                            object = new JSONObject(json);
                        }
                    }

                    if (object != null) {
                        array.put(object);
                        // Reset so that a web record that is neither a favorite nor a play record
                        // adds nothing, instead of repeating the previous object.
                        object = null;
                    }
                }

                JSONObject root = new JSONObject();
                root.put("records", array);
                result = root.toString();
                break;
            case 13:
            case 3:
                //删除时直接使用记录自身的JSON
                JSONArray recordArray = new JSONArray();
                // Records whose toJson is empty are left out of the delete list.
                for (RecordBasePo recordBasePo : records) {
                    String recordJson = recordBasePo.toJson();
                    if (!TextUtils.isEmpty(recordJson)) {
                        JSONObject obj = new JSONObject(recordJson);
                        if (obj != null) {
                            recordArray.put(obj);
                        }
                    }
                }
                JSONObject deleteRoot = new JSONObject();
                deleteRoot.put("records", recordArray);
                result = deleteRoot.toString();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Paging comes from pageIndex and pageSize (page 0 with 30 records by default), and the type
     * asks for all three record kinds.
     */
    private void addPagingParams() {
        dataTask.addParam("pageindex", Integer.toString(pageIndex));
        dataTask.addParam("pagesize", Integer.toString(pageSize));

        // 取全部类型: web|url|bt
        dataTask.addParam("type", Uri.encode("web|url|bt"));
    }

    /**
     * record[0] is the type and decides how many more entries are read: bt and web use [1] and
     * [2], url uses only [1], and any other type adds only the type.
     */
    private void addRecordParams(String... record) {
		String type = record[0];
		dataTask.addParam("type", Uri.encode(type));
		if (type.equals("bt")) {
			dataTask.addParam("hashid", record[1]);
			dataTask.addParam("subindex", record[2]);
		} else if (type.equals("web")){
			dataTask.addParam("movieid", record[1]);
			dataTask.addParam("submovieid", record[2]);
		} else if (type.equals("url")) {
			dataTask.addParam("url", Uri.encode(record[1]));
		}
    }

    private void addMovieParams(String movieId) {
        dataTask.addParam("type", Uri.encode("web"));
        dataTask.addParam("movieid", movieId);
    }

    /**
     * Sent with every request. When no user is logged in, userid is "0" and sessionid is null.
     */
    private void addCommonParams() {
        dataTask.addParam("bussinessid", "" + ConstantManager.businessId);
        dataTask.addParam("logintype", "client");
        dataTask.addParam("devicetype", "phone");
        dataTask.addParam("deviceversion", Uri.encode(android.os.Build.MODEL));
        dataTask.addParam("productname", "AndroidVod");
        dataTask.addParam("productversion", PhoneUtil.getVersionName(VideoApplication.appContext));
        dataTask.addParam("mediaver", "1");

        long userId = 0;
        String sessionId = null;
        if (UserManager.getInstance().isLoggedIn()) {
            userId = UserManager.getInstance().getUser().userID;
            sessionId = UserManager.getInstance().getUser().sessionID;
        }
        dataTask.addParam("userid", Long.toString(userId));
        dataTask.addParam("sessionid", sessionId);
    }

    /**
     * Accepts JSON and declares form-encoded UTF-8 content, for both GET and POST.
     */
    private void addHeaders() {
        dataTask.addHeader("Accept", "application/json");
        dataTask.addHeader("Accept-Charset", "GBK,utf-8");
        dataTask.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * Runs at the start of onComplete, so a request made from a reply handler does not see the
     * answered request as still busy.
     */
    private void finishRequest() {
        busy = false;
        dataTask.reset();
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private boolean isListNotEmpty(List<?> list) {
        boolean isNotEmpty = false;
        if (list != null && list.size() != 0) {
            isNotEmpty = true;
        }

        return isNotEmpty;
    }

    /**
     * 遍历播放记录列表，只保留未播完的web记录
     *
     * @param records
     * @return
     */
    private ArrayList<PlayRecordPo> filterUnfinished(
            ArrayList<PlayRecordPo> records) {
        // A web record counts as finished once it reaches 95 percent. Position 3500 of duration
        // 3600 gives 3500*100/3600 = 97 and is dropped; 1800 gives 50 and is kept. A duration of 0
        // gives 0, so such records are kept, and non-web records are always dropped.
        ArrayList<PlayRecordPo> unfinished = new ArrayList<PlayRecordPo>();
        if (records != null && records.size() > 0) {
            for (PlayRecordPo p : records) {
                if ("web".equals(p.type)) {
                    long vel = p.duration > 0 ? (p.lastplaypos * 100 / p.duration) : 0;
                    if (vel < 95) {
                        unfinished.add(p);
                    }
                }
            }
        }

        return unfinished;
    }

    /**
     * 加入web记录到缓存列表中；相同movieid的记录将被覆盖
     * @param record
     */
    private void cacheRecord(PlayRecordPo record) {
        // Only web records are cached. An existing entry with the same movieid is removed first,
        // so each movieid appears once and the newest copy wins.
        if (record.type.equals("web") && record != null) {
            for (PlayRecordPo po : cachedRecords) {
                if (po.movieid.equals(record.movieid)) {
                    cachedRecords.remove(po);
                    break;
                }
            }

            // Names are URL-decoded as they enter the cache.
            record.moviename = Uri.decode(record.moviename);
            cachedRecords.add(record);
        }
    }

    /**
     * After merging, the cache is written to the file and loadRecords posts the refreshed list, so
     * every caching path also notifies subscribers.
     */
    private void cacheRecords(List<PlayRecordPo> records) {
        if (records != null) {
            for (PlayRecordPo rec : records) {
                cacheRecord(rec);
            }

            saveRecordsToFile();
            loadRecords();
        }
    }

    private void sortByOperateTime(final List<PlayRecordPo> records) {
        if (records != null) {
            Collections.sort(records, new Comparator<PlayRecordPo>() {
                @Override
                public int compare(PlayRecordPo p1, PlayRecordPo p2) {
                    // Sorts descending by lastoperatetime: for times 100 and 200, compare(100,
                    // 200) returns 100, so the record at 200 comes first.
                    return (int) (p2.lastoperatetime - p1.lastoperatetime);
                }
            });
        }
    }

    /**
     * 内存中有未播完记录时判断其是否至少3条，否则从本地文件加载后再判断
     */
    private boolean hasCachedRecords() {
        // Reassigns the static playRecords to the unfinished records in memory.
        playRecords = filterUnfinished(cachedRecords);
        // If memory holds unfinished records, the result is whether there are at least three, and
        // the file is not read. With none, the file is loaded and the same test applies. Two in
        // memory gives false even if the file holds more.
        if (isListNotEmpty(playRecords) ? (playRecords.size() >= 3) : loadRecordsFromFile()) {
            return true;
        }
        return false;
    }

    /**
     * cachedRecords-->obj-->stream
     */
    private void saveRecordsToFile() {
        File dir = FileUtil.getStorageDir(VideoApplication.appContext);
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            // The whole cachedRecords list is written with Java serialization to "record" in the
            // storage directory, replacing earlier contents; failures are only printed.
            File recodFile = new File(dir, "record");
            if (!recodFile.exists()) {
                recodFile.createNewFile();
            }
            fos = new FileOutputStream(recodFile);
            out = new ObjectOutputStream(fos);
            out.writeObject(cachedRecords);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Closing the object stream also closes the file stream under it.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stream-->obj-->cachedRecords
     * @return
     */
    @SuppressWarnings("unchecked")
    private boolean loadRecordsFromFile() {
        File dir = FileUtil.getStorageDir(VideoApplication.appContext);
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            File recodFile = new File(dir, "record");
            fis = new FileInputStream(recodFile);
            in = new ObjectInputStream(fis) {
                // Class resolution is limited to names accepted by isRecordFileClass. Any other
                // class stops the read with InvalidClassException, which the catch below absorbs,
                // leaving cachedRecords as it was.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!isRecordFileClass(name)) {
                        throw new InvalidClassException(name, "unexpected class in record file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Replaces what is already in memory with the saved list once it has been read.
            ArrayList<PlayRecordPo> saved = (ArrayList<PlayRecordPo>) in.readObject();
            cachedRecords.clear();
            cachedRecords.addAll(saved);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //检索
        playRecords = filterUnfinished(cachedRecords);
        // The three-record test runs on whatever cachedRecords holds, so a missing or unreadable
        // file falls back to the records already in memory.
        if (playRecords.size() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Deletes every local play record row; called only after a successful sync upload.
     */
    private void clearPlayRecordsDb() {
        DbUtil.deleteAll(PlayRecordPo.class);
    }

    /**
     * 记录文件中允许出现的类：播放记录实体所在包、ArrayList及基本包装类型
     */
    private static boolean isRecordFileClass(String name) {
        // The prefix is PlayRecordPo's package name with its trailing dot, so every class in that
        // package passes, while packages that merely start with the same letters do not.
        String poName = PlayRecordPo.class.getName();
        String poPackage = poName.substring(0, poName.lastIndexOf('.') + 1);
        if (name.startsWith(poPackage)) {
            return true;
        }
        // Accepts primitive arrays, whose names are '[' plus one type letter, such as "[J" for
        // long[].
        if (name.length() == 2 && name.charAt(0) == '[' && "ZBCSIJFD".indexOf(name.charAt(1)) >= 0) {
            return true;
        }
        // Otherwise only ArrayList, String, Number and the boxed primitive types pass.
        return name.equals("java.util.ArrayList")
                || name.equals("java.lang.String")
                || name.equals("java.lang.Number")
                || name.equals("java.lang.Integer")
                || name.equals("java.lang.Long")
                || name.equals("java.lang.Short")
                || name.equals("java.lang.Byte")
                || name.equals("java.lang.Double")
                || name.equals("java.lang.Float")
                || name.equals("java.lang.Boolean")
                || name.equals("java.lang.Character");
    }

}
