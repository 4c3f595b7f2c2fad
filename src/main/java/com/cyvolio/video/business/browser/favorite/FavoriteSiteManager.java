/*
 * Keeps favorite sites in the favorite_site table and loads them for display. loadFavorites runs
 * the given DataTask and, on completion, merges remote entries into the table. With no remote
 * entries it returns the stored sites, or seeds the table from a bundled asset when none are
 * stored. Each path reports non-deleted sites, newest first, through the listener of the latest
 * call. saveIfAbsent adds a user favorite by url, and clearFavorites empties the table.
 */
package com.cyvolio.video.business.browser.favorite;

import android.content.Context;
import android.database.DatabaseUtils;

import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.util.DbUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * 网址收藏管理器
 */
public class FavoriteSiteManager {

    private Logger logger = Logger.getLogger(FavoriteSiteManager.class);

    /**
     * The single shared instance keeps the context passed on the first getInstance call; later
     * contexts are ignored.
     */
    private static FavoriteSiteManager instance;

    private boolean remoteFetched;

    private Context context;

    private FavoriteLoadListener loadListener;

    private FavoriteSiteManager(Context context) {
        this.context = context;
    }

    // create singleton
    public static FavoriteSiteManager getInstance(Context context) {
        if (instance == null)
            instance = new FavoriteSiteManager(context);
        return instance;
    }

    /**
     * fetch and update favorites from local and remote
     */
    public void loadFavorites(DataTask task, FavoriteLoadListener loadListener) {

        // Each call replaces the stored listener, so only the latest caller is notified, even when
        // an earlier task completes later.
        this.loadListener = loadListener;

        task.setListener(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {

            }

            @Override
            public void onComplete(int code, String response, DataTask task) {
                // parseText gives an empty list for an empty response, which takes the fallback
                // branch.
                List<FavoriteSitePo> remoteSiteList = FavoriteSiteParser.parseText(response);

                List<FavoriteSitePo> favoriteList = null;

                //根据远端数据更新本地数据
                if (remoteSiteList != null && remoteSiteList.size() != 0) {
                    saveMissing(remoteSiteList);
                } else { // 远端没有数据
                    // 2. 返回本地收藏
                    favoriteList = queryFavorites(false);
                    if (favoriteList != null && favoriteList.size() != 0) {
                        notifyLoaded(favoriteList);
                        return;
                    }

                    // 3. use default assets
                    // 保存默认站点
                    List<FavoriteSitePo> defaultSites = readDefaultSites();
                    saveMissing(defaultSites);
                }

                // 执行数据库查询
                favoriteList = queryFavorites(false); // 不显示已删除网址

                notifyLoaded(favoriteList);
            }
        });

        // The url is set only while remoteFetched is false; otherwise the task runs with whatever
        // url it already holds.
        if (!remoteFetched) {
            task.setUrl("http://navigation.example/site_navigation_new.xml");
        }

        task.execute();
    }

    private void notifyLoaded(List<FavoriteSitePo> sites) {
        if (this.loadListener != null) {
            loadListener.onFavoritesLoaded(sites);
        }
    }

    /**
     * 添加收藏
     */
    public boolean saveIfAbsent(FavoriteSitePo po) {
        // sqlEscapeString quotes the url for the WHERE clause; String.valueOf turns a null url
        // into the text null.
        String WHERE_URL = "url=" + DatabaseUtils.sqlEscapeString(String.valueOf(po.url));
        FavoriteSitePo storedData = Query.one(FavoriteSitePo.class,
                String.format("SELECT * FROM favorite_site WHERE %s LIMIT 1", WHERE_URL)).get();
        // Returns true only when no row has this url and the site was saved.
        if (storedData == null) {
            po.save();
            return true;
        }
        return false;
    }

    /**
     * 查询本地数据库收藏的网址
     * 存在 删除标记
     *
     * @return List<FavoriteSitePo>
     */
    private List<FavoriteSitePo> queryFavorites(boolean showDeleted) {

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select * from favorite_site ");
        // With showDeleted false the SQL becomes select * from favorite_site where deleted=0 order
        // by modify_time desc.
        if (!showDeleted) {
            sqlBuilder.append("where deleted=0 ");
        }
        sqlBuilder.append("order by modify_time desc");
        return DbUtil.query(FavoriteSitePo.class, sqlBuilder.toString(), "");
    }

    /**
     * 保存本地尚未存在的配置网址
     *
     * @param sites sites to save
     */
    private void saveMissing(List<FavoriteSitePo> sites) {

        // 获取服务器对应的网址收藏
        List<FavoriteSitePo> storedFavorites = DbUtil.query(FavoriteSitePo.class, "select * from favorite_site where web_config=1", "");

        List<FavoriteSitePo> newList = new ArrayList<FavoriteSitePo>();
        // 更新db表中网址数据
        for (FavoriteSitePo siteSite : sites) {
            // Only rows with web_config=1 are compared, and List.contains relies on
            // FavoriteSitePo's equals, so its definition of equality decides what counts as
            // already stored. A soft-deleted configuration site is still in this query's result.
            if (!storedFavorites.contains(siteSite)) {
                newList.add(siteSite);
            }
        }

        new ModelList<FavoriteSitePo>(newList).saveAll(); // bulk insert

    }

    /**
     * get default sites from assets
     *
     * @return List<FavoriteSitePo> /null
     */
    private List<FavoriteSitePo> readDefaultSites() {
        List<FavoriteSitePo> sites = null;
        try {
            // An IOException is printed and null is returned; parseStream closes the stream.
            InputStream is = context.getAssets().open("site_navigation.xml");
            sites = FavoriteSiteParser.parseStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sites;
    }

    // 清空收藏
    public void clearFavorites() {
        // Removes every row, user and configuration sites alike.
        DbUtil.deleteAll(FavoriteSitePo.class);
    }

    /**
     * 网址收藏加载完成后回调
     */
    public interface FavoriteLoadListener {
        /**
         * @param favoriteSites 加载到的收藏网址
         */
        void onFavoritesLoaded(List<FavoriteSitePo> favoriteSites);
    }

}
