/*
 * Turns the various video records the app holds into the one nested Bundle layout the player
 * reads, then hands that layout to the PlayerLauncher singleton. Each play method fills a data
 * Bundle and an extra Bundle. The data Bundle holds a movie title, an EPISODES list of episode
 * Bundles, each with a PAGES list of page Bundles carrying title, URL or ids, gcid, cid, duration,
 * size and stream type, and EPISODE_INDEX and PAGE_INDEX choosing where playback starts. The extra
 * Bundle carries MODULE_ID and sometimes a resume position or task id. Each method picks its own
 * VideoModule and returns the launcher's boolean. playMovieEpisode may open a web page instead,
 * and createPlayerVideoList builds the same layout but returns a video list rather than launching;
 * no state is kept between calls.
 */
package com.cyvolio.video.business.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.wxapi.WXShareVideo;
import com.cyvolio.video.business.ConsoleActivity;
import com.cyvolio.video.business.browser.sniff.SnifferVideoPo;
import com.cyvolio.video.business.detail.WebPlayerActivity;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.detail.data.MovieType;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.mine.offine.po.OfflinePo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.business.player.constant.VideoStream;
import com.cyvolio.video.business.player.data.EpisodeList;
import com.cyvolio.video.business.player.data.IPlayerVideoList;
import com.cyvolio.video.business.player.data.PlayerEpisodeFactory;
import com.cyvolio.video.business.player.data.PlayerVideoListImpl;
import com.cyvolio.video.business.radar.po.RadarPlayPo;
import com.cyvolio.video.business.search.po.SearchResponsePo;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放器启动帮助类，主要用来封装策略和帮助简化 {@link com.cyvolio.video.business.player.PlayerLauncher}的使用
 *
 * @see com.cyvolio.video.business.player.PlayerLauncher
 */
public class PlayerLauncherHelper {

    /**
     * Picks one of three ways to play an episode of a detail page, in this order: old search
     * results get URL-based pages for every episode; otherwise a "kankan" source, or an open
     * together-video switch, gets id-based pages; anything else opens the episode's referer page
     * in WebPlayerActivity. detail, episodeListPo and episodePo must be non-null, and
     * episodeListPo.source must be non-null once the first check fails, because equals is called
     * on it. record may be null.
     */
    public static boolean playMovieEpisode(Context context, MovieDetailPo detail, EpisodeListPo episodeListPo, EpisodeListPo.EpisodePo episodePo, int moduleId, PlayRecordPo record) {
        boolean result = false;

        // Direct-play branch: each page is identified by URL, gcid and cid, so the player needs no
        // further lookup by movie id.
        if (detail.isOldSearchResult()) { // 老的搜索结果使用直接播放，不使用web播放
            Bundle data = new Bundle();
            // Stays 0 when episodePo is not in the list, so playback then starts at the first
            // episode rather than failing.
            int position = 0;

            // 剧集信息
            ArrayList<Bundle> episodes = new ArrayList<Bundle>();
            // Every episode in the list is copied, not just the chosen one, so the player can
            // switch episodes. Each episode gets exactly one page, which is why PAGE_INDEX is 0
            // below.
            for (int j = 0; j < episodeListPo.episode_list.length; j++) {
                Bundle episodeInfo = new Bundle();
                ArrayList<Bundle> pages = new ArrayList<Bundle>();

                Bundle pageInfo = new Bundle();
                EpisodeListPo.EpisodePo episode = episodeListPo.episode_list[j];

                // Compared with equals and not broken out of, so if two entries match, the later
                // index wins. For example, matches at 1 and 3 give position 3.
                if (episode.equals(episodePo)) {
                    position = j;
                }

                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, episode.episode_title);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, episode.url);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, episode.gcid);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, episode.cid);
                // The size goes in as a decimal string here, so 1048576 is stored as "1048576".
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, Long.toString(episode.fileSize));
                pages.add(pageInfo);

                episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
                episodeInfo.putString(PlayerEpisodeFactory.EpisodeParam.EPISODE_TITLE, episode.episode_title);
                episodes.add(episodeInfo);

            }

            // Only displayType 0 sets MOVIE_TITLE; other display types leave the key absent and
            // rely on the episode titles.
            if (episodeListPo.displayType == 0) {
                data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, detail.title); // 影片名称
            }

            data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
            data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, position); // 播放第几集
            data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

            Bundle extra = new Bundle();
            extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, moduleId);
            // A resume position is passed only when a play record exists; without one the key is
            // absent.
            if (record != null) {
                extra.putLong(PlayerEpisodeFactory.ExtraParam.LAST_PLAY_POSITION, record.lastplaypos);
            }


            // Returns whatever the launcher reports, so false means the player did not start.
            result = PlayerLauncher.getInstance().launch(context, VideoModule.KANKAN, data, extra);
        } else if (episodeListPo.source.equals("kankan") || ConsoleActivity.isTogetherVideoSwithOpen()) {
            // 组装数据
            Bundle data = new Bundle();
            // Id-based branch, used for the "kankan" source or when the console switch is on. As
            // above, position falls back to 0 when episodePo is not found.
            int position = 0;

            // 剧集信息
            ArrayList<Bundle> episodes = new ArrayList<Bundle>();
            for (int j = 0; j < episodeListPo.episode_list.length; j++) {
                Bundle episodeInfo = new Bundle();
                ArrayList<Bundle> pages = new ArrayList<Bundle>();

                Bundle pageInfo = new Bundle();
                EpisodeListPo.EpisodePo episode = episodeListPo.episode_list[j];

                if (episode.equals(episodePo)) {
                    position = j;
                }
                // Pages carry movie id and sub-movie id instead of a URL, along with source and
                // poster. The page title is the movie title for every episode.
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_ID, detail.movieid);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.SUB_MOVIE_ID, episode.submovieid);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, detail.title);

                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.SOURCE, episodeListPo.source);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.POSTER, detail.poster);
                pages.add(pageInfo);

                episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
                episodeInfo.putString(PlayerEpisodeFactory.EpisodeParam.EPISODE_TITLE, episode.episode_title); // 这里是取episode的title，不是detail的title
                episodes.add(episodeInfo);
            }
            // Besides displayType 0, the titled series and titled show types also get the movie
            // title, even with another display type.
            if (episodeListPo.displayType == 0 || MovieType.TITLED_SERIES.equals(detail.type) || MovieType.TITLED_SHOW.equals(detail.type)) {
                data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, detail.title); // 影片名称
            }
            // Date and type come from the selected episode and its list, not from each episode, so
            // they describe the starting episode only.
            data.putString(PlayerEpisodeFactory.EpisodeParam.EPISODE_DATE, episodePo.date);
            data.putString(PlayerEpisodeFactory.EpisodeParam.EPISODE_TYPE, episodeListPo.type);
            data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
            data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, position); // 播放第几集
            data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

            // Unlike the first branch, no LAST_PLAY_POSITION is put here, even when record is
            // non-null.
            Bundle extra = new Bundle();
            extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, moduleId);


            result = PlayerLauncher.getInstance().launch(context, VideoModule.KANKAN, data, extra);
        } else {
            // 使用web view直接播放影片的页面
            Intent intent = new Intent(context, WebPlayerActivity.class);
            // Fallback for other sources: the referer of the chosen episode is loaded as a web
            // page, under the string keys this activity reads.
            intent.putExtra("web_view_title", detail.title);
            intent.putExtra("web_view_url", episodePo.referer);
            context.startActivity(intent);
            // Reported as success as soon as startActivity returns, with no check that the page
            // actually plays.
            result = true;
        }

        return result;
    }


    /**
     * Plays one cloud on-demand file as a single episode with a single page, always starting at
     * index 0/0 under the CLOUD module. File name and source URL are percent-decoded with
     * Uri.decode, so "my%20film.mp4" becomes "my film.mp4" for both the page and movie title.
     */
    public static boolean playCloudVodplay(Context context, VodplayPo vodplayPo, int moduleId) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();

        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(vodplayPo.file_name));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(vodplayPo.src_url));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, vodplayPo.gcid);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, vodplayPo.cid);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, vodplayPo.duration);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, vodplayPo.file_size);
        // Marked as a network stream, so the player fetches the URL instead of looking for a local
        // file.
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(vodplayPo.file_name));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, moduleId);

        return PlayerLauncher.getInstance().launch(context, VideoModule.CLOUD, data, extra);
    }

    public static boolean playBtVodplay(Context context, VodplayBtPo po, String url, int moduleId) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(po.name));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, "bt://" + url + "/" + po.index);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.BT_URL, url);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.BT_INDEX, po.index);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.BT_FILE_NAME, po.name);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, po.gcid);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, po.cid);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, po.duration);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, po.file_size);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(po.name));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, moduleId);

        return PlayerLauncher.getInstance().launch(context, VideoModule.CLOUD, data, extra);
    }

    /**
     * Plays one offline-space file as a single network page. The original URL is decoded and used
     * as the page URL, and no duration key is set. The module id is always LXSpace rather than a
     * caller-given value.
     */
    public static boolean playOfflineFile(Context context, OfflinePo po) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(po.fileName));
		pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(po.orinUrl));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, po.gcid);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, po.cid);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, po.fileSize);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(po.fileName));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.LXSpace.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.CLOUD, data, extra);
    }

    /**
     * Replays a URL play record as a single page under the PlayRecord module id. The page is
     * identified by movie id plus sub-movie id when both are non-empty. Otherwise it falls back to
     * the decoded URL with its gcid and cid. If neither is available, the page has only title,
     * duration, size and stream type.
     */
    public static boolean playUrlRecord(Context context, UrlRecordPo po) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();

        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(po.moviename));

        // Both ids must be non-empty to take this path; a record with only movieid falls through
        // to the URL check. For example, movieid "m1" with an empty submovieid and url "u" uses
        // "u".
        if (!TextUtils.isEmpty(po.movieid) && !TextUtils.isEmpty(po.submovieid)) {
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_ID, po.movieid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.SUB_MOVIE_ID, po.submovieid);
        } else if (!TextUtils.isEmpty(po.url)) {
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(po.url));
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, po.moviegcid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, po.moviecid);
        }
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, po.duration);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, po.filesize);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(po.moviename));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        // Fixed to the PlayRecord module id, which is the only difference from playCollectionUrl.
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.PlayRecord.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.CLOUD, data, extra);
    }

    /**
     * Plays a radar video as one network page under the RADAR module, taking its module id from
     * the po itself. The header keys are put before the episodes list; order does not matter
     * because Bundle keys are independent.
     */
    public static boolean playRadarVideo(Context context, RadarPlayPo po) {
        // 组装数据
        Bundle data = new Bundle();

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, po.fileName);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        // 组装第一集
        {

            Bundle episodeInfo = new Bundle();
            ArrayList<Bundle> pages = new ArrayList<Bundle>();

            Bundle pageInfo = new Bundle();
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, po.fileName);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, po.videoShortcut);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, po.gcid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, po.cid);
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, po.duration);
            // fileSize is a string and is parsed with Long.parseLong, which throws
            // NumberFormatException for null or non-numeric text before anything is launched. For
            // example, "2048" becomes 2048L.
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, Long.parseLong(po.fileSize));
            pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
            pages.add(pageInfo);

            episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);

            episodes.add(episodeInfo);
        }

        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, po.moduleId.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.RADAR, data, extra);
    }

    /**
     * Plays a search hit as one network page under the SEARCH module with the Default module id.
     * MOVIE_TITLE is explicitly null, and gcid, cid, duration and size are unknown (null or 0), so
     * only the page title and URL identify the video.
     */
    public static boolean playSearchResult(Context context, SearchResponsePo.SiteInfo.SearchResultItemPo po) {
        // 组装数据
        Bundle data = new Bundle();
        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, null);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        // 组装第一集
        {
            Bundle episodeInfo = new Bundle();
            ArrayList<Bundle> pages = new ArrayList<Bundle>();

            Bundle pageInfo = new Bundle();
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, po.title);
            // An empty or null url falls back to the hash, so a result with url "" and hash "H" is
            // played from "H".
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, TextUtils.isEmpty(po.url) ? po.hash : po.url);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, null);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, null);
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, 0);
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, 0);
            pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
            pages.add(pageInfo);

            episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);

            episodes.add(episodeInfo);
        }

        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.Default.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.SEARCH, data, extra);
    }

    /**
     * Plays a video found in a browser page under the SNIFFER module with the Browser module id.
     * The sniffed path is used as the URL without decoding. Size comes from the po, while gcid and
     * cid are null.
     */
    public static boolean playSnifferVideo(Context context, SnifferVideoPo po) {
        // 组装数据
        Bundle data = new Bundle();
        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, po.name);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        // 组装第一集
        {
            Bundle episodeInfo = new Bundle();
            ArrayList<Bundle> pages = new ArrayList<Bundle>();

            Bundle pageInfo = new Bundle();
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, po.name);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, po.path);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, null);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, null);
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, 0); // 网站的视频 本地不知道时长
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, po.size);
            pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
            pages.add(pageInfo);

            episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);

            episodes.add(episodeInfo);
        }

        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.Browser.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.SNIFFER, data, extra);
    }


    /**
     * Same page layout and id-or-URL choice as playUrlRecord, but launched with the COLLECTION
     * module id for a favourite entry.
     */
    public static boolean playCollectionUrl(Context context, UrlRecordPo po) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();

        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(po.moviename));

        // Id pair wins over URL when both are present; a record with neither leaves the page
        // without any source key.
        if (!TextUtils.isEmpty(po.movieid) && !TextUtils.isEmpty(po.submovieid)) {
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_ID, po.movieid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.SUB_MOVIE_ID, po.submovieid);
        } else if (!TextUtils.isEmpty(po.url)) {
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(po.url));
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, po.moviegcid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, po.moviecid);
        }
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, po.duration);
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, po.filesize);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(po.moviename));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.COLLECTION.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.CLOUD, data, extra);
    }

    /**
     * Plays a finished local download under the DOWNLOAD module. The single page is a local stream
     * whose FILES list has one entry: the full path and a resolution type parsed from the file
     * name. The task id goes into extra so the player can tie playback back to the download task.
     */
    public static boolean playLocalDownload(Context context, TaskInfo taskInfo) {
        // 组装数据
        Bundle data = new Bundle();
        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, taskInfo.mFileName);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        // 组装第一集
        {
            Bundle episodeInfo = new Bundle();
            ArrayList<Bundle> pages = new ArrayList<Bundle>();

            Bundle pageInfo = new Bundle();
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, taskInfo.mFileName);
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, 0); // 本地不知道时长
            pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, taskInfo.fileSize);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, taskInfo.gcid);
            pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, taskInfo.cid);
            pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_LOCAL);

            ArrayList<Bundle> ddDatas = new ArrayList<Bundle>();
            Bundle ddData = new Bundle();
            // Changes the caller's TaskInfo in place, so mfilePath keeps the trailing separator
            // after this call. A second call then finds it already present and adds nothing.
            // mfilePath must be non-null.
            if (!taskInfo.mfilePath.endsWith(File.separator)) {
                taskInfo.mfilePath = taskInfo.mfilePath + File.separator;
            }
            // Directory plus name, for example "/sdcard/dl" becomes "/sdcard/dl/" and joins
            // "a.mp4" to give "/sdcard/dl/a.mp4".
            ddData.putString(PlayerEpisodeFactory.EpisodeParam.FILE_PATH, taskInfo.mfilePath + taskInfo.mFileName);
            // Resolution comes only from the file name as parsed by DownloadManager; the file
            // content is not inspected.
            ddData.putInt(PlayerEpisodeFactory.EpisodeParam.RESOLUTION_TYPE, (DownloadManager.parseResolutionType(taskInfo.mFileName)).getValue());
            ddDatas.add(ddData);
            pageInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.FILES, ddDatas);

            pages.add(pageInfo);

            episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);

            episodes.add(episodeInfo);
        }

        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.LocalSpace.getValue());
        extra.putInt(PlayerEpisodeFactory.ExtraParam.TASK_ID, taskInfo.mTaskId);

        return PlayerLauncher.getInstance().launch(context, VideoModule.DOWNLOAD, data, extra);
    }

    /**
     * Plays a video shared through the WeChat share object as one network page under the WX_SHARE
     * module with the Default module id. Name and URL are percent-decoded.
     */
    public static boolean playWxShareVideo(Context context, WXShareVideo wxshareVideo) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(wxshareVideo.file_name));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(wxshareVideo.url));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, wxshareVideo.gcid);
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, wxshareVideo.cid);
        // Unknown duration is passed as -1 here and in playRemoteTask, whereas the sniffer, search
        // and local paths use 0.
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, -1); // 本地不知道时长
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, wxshareVideo.file_size);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(wxshareVideo.file_name));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.Default.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.WX_SHARE, data, extra);
    }

    /**
     * Plays a remote download task as one network page under the REMOTE module with the Default
     * module id. Name and URL are decoded, gcid and cid are empty strings rather than null,
     * duration is -1, and size comes from the task.
     */
    public static boolean playRemoteTask(Context context, TaskPo taskPo) {
        // 组装数据
        Bundle data = new Bundle();
        Bundle episodeInfo = new Bundle();
        ArrayList<Bundle> pages = new ArrayList<Bundle>();

        Bundle pageInfo = new Bundle();
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, Uri.decode(taskPo.name));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.URL, Uri.decode(taskPo.url));
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, "");
        pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, "");
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, -1); // 本地不知道时长
        pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, taskPo.size);
        pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_NETWORK);
        pages.add(pageInfo);

        episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);
        ArrayList<Bundle> episodes = new ArrayList<Bundle>();
        episodes.add(episodeInfo);

        data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, Uri.decode(taskPo.name));
        data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);
        data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
        data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

        Bundle extra = new Bundle();
        extra.putInt(PlayerEpisodeFactory.ExtraParam.MODULE_ID, StatisticalReport.ModuleId.Default.getValue());

        return PlayerLauncher.getInstance().launch(context, VideoModule.REMOTE, data, extra);
    }


    /**
     * Builds a playable list for one local file without launching anything. It returns null when
     * the info is null, when name or path is empty, or when the factory cannot build an episode
     * list. Otherwise it returns a list starting at episode 0, page 0 with module APP and stream
     * LOCAL.
     */
    public static IPlayerVideoList createPlayerVideoList(Context context, PlayerExportActivity.PlayerExportVideoInfoPo playerExportVideoInfo) {
        if (playerExportVideoInfo != null
                && !TextUtils.isEmpty(playerExportVideoInfo.name)
                && !TextUtils.isEmpty(playerExportVideoInfo.path)) {

            // 组装数据
            Bundle data = new Bundle();
            data.putString(PlayerEpisodeFactory.EpisodeParam.MOVIE_TITLE, playerExportVideoInfo.name);
            data.putInt(PlayerEpisodeFactory.EpisodeParam.EPISODE_INDEX, 0); // 播放第几集
            data.putInt(PlayerEpisodeFactory.EpisodeParam.PAGE_INDEX, 0); // 播放指定第几集的那个Page，一般都是0

            ArrayList<Bundle> episodes = new ArrayList<Bundle>();
            // 组装第一集
            {

                Bundle episodeInfo = new Bundle();
                ArrayList<Bundle> pages = new ArrayList<Bundle>();

                Bundle pageInfo = new Bundle();
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.PAGE_TITLE, playerExportVideoInfo.name);
                pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.DURATION, 0); // 本地不知道时长
                // Size and duration are unknown for an exported file, so both are 0, and gcid and
                // cid are null.
                pageInfo.putLong(PlayerEpisodeFactory.EpisodeParam.FILE_SIZE, 0);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.GCID, null);
                pageInfo.putString(PlayerEpisodeFactory.EpisodeParam.CID, null);
                pageInfo.putInt(PlayerEpisodeFactory.EpisodeParam.STREAM_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.STREAM_LOCAL);

                ArrayList<Bundle> ddDatas = new ArrayList<Bundle>();
                Bundle ddData = new Bundle();
                // The path is used exactly as given, with no separator handling as in
                // playLocalDownload.
                ddData.putString(PlayerEpisodeFactory.EpisodeParam.FILE_PATH, playerExportVideoInfo.path);
                // The default resolution is used rather than parsing the file name as the download
                // path does.
                ddData.putInt(PlayerEpisodeFactory.EpisodeParam.RESOLUTION_TYPE, PlayerEpisodeFactory.EpisodeParamConstant.RESOLUTION_DEFAULT);
                ddDatas.add(ddData);
                pageInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.FILES, ddDatas);

                pages.add(pageInfo);

                episodeInfo.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.PAGES, pages);

                episodes.add(episodeInfo);
            }

            data.putParcelableArrayList(PlayerEpisodeFactory.EpisodeParam.EPISODES, episodes);

            // The same data Bundle that launch would receive is converted here directly. A null
            // result makes the method return null.
            EpisodeList episodeList = PlayerEpisodeFactory.getInstance().createEpisodeList(data);

            if (episodeList != null) {
                // The two zeros repeat the EPISODE_INDEX and PAGE_INDEX put above; changing one
                // without the other would start the list at a different place than the Bundle
                // says.
                return new PlayerVideoListImpl(episodeList, 0, 0, VideoModule.APP, VideoStream.LOCAL);
            }
        }
        return null;
    }

}
