package com.cyvolio.video.business.download.manager;

import android.text.TextUtils;

import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo.DownloadUrlPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.statistics.StatisticalReport.ModuleId;

/**
 * What the download manager needs to make one local (or remote) download: where its address comes
 * from (the media library by movie and episode id, the cloud-play service by link, cid and gcid,
 * or an address already chosen), the resolution asked for, and the folder it is filed in. Made by
 * one of the builders.
 */
public class DownloadVideoInfoPo extends BasePo {

    /** The address comes from the media library (movie and episode ids). */
    public static final int SOURCE_MEDIALIB = 1;
    /** The address comes from the cloud-play service (a link, a BT sub-file, cid and gcid). */
    public static final int SOURCE_YUNBO = 2;

    /** Where the address is asked for: SOURCE_MEDIALIB or SOURCE_YUNBO. */
    public int source;
    /**
     * Where the download was started from: 2 lets the user choose the resolution when none is
     * given; 3 carries its address in downloadUrl and asks for none.
     */
    public int from;
    public String fileName;
    public String url;
    public String cid;
    public String gcid;
    public long fileSize;
    /** The cloud-play task type and visit type the address request names. */
    public int taskType;
    public int visitType;
    public String movieId;
    public String subMovieId;
    /** The page the download was asked from (the engine's referer). */
    public String postUrl;
    /** The resolution asked for; null lets the service (or the user) choose. */
    public ResolutionType type;
    /** 1 asks for MP4 files, 0 for FLV. */
    public int initVideoType = 1;
    /** The format asked for first when the service fell back to the other one, else -1. */
    public int lastVideoType = -1;
    public DownloadUrlPo downloadUrl;
    /** The folder the task is filed in. */
    public DownloadGroupPo group;
    /** The episode key stored with the task (DownloadTaskPo.episode_id). */
    public String extraInfo;
    public ModuleId moduleId = ModuleId.Default;

    public boolean isMedialib() {
        return source == SOURCE_MEDIALIB;
    }

    /** The setters all builders share; build() checks what the kind needs. */
    public abstract static class Builder {
        protected final DownloadVideoInfoPo info = new DownloadVideoInfoPo();
        protected String poster;
        protected String movieTitle;
        protected String moviePoster;
        protected int storageType = DownloadGroupPo.TYPE_OTHER;

        public Builder setTitle(String title) {
            info.fileName = title;
            return this;
        }

        public Builder setName(String name) {
            return setTitle(name);
        }

        public Builder setFileName(String fileName) {
            return setTitle(fileName);
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setSrcUrl(String url) {
            return setUrl(url);
        }

        public Builder setCid(String cid) {
            info.cid = cid;
            return this;
        }

        public Builder setGcid(String gcid) {
            info.gcid = gcid;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            info.fileSize = fileSize;
            return this;
        }

        public Builder setFrom(int from) {
            info.from = from;
            return this;
        }

        public Builder setTaskType(int taskType) {
            info.taskType = taskType;
            return this;
        }

        public Builder setVisitType(int visitType) {
            info.visitType = visitType;
            return this;
        }

        /** The type of the folder the task goes in. */
        public Builder setStorageType(int storageType) {
            this.storageType = storageType;
            return this;
        }

        public Builder setResolutionType(ResolutionType type) {
            info.type = type;
            return this;
        }

        public Builder setModuleId(ModuleId moduleId) {
            info.moduleId = moduleId == null ? ModuleId.Default : moduleId;
            return this;
        }

        public Builder setMovieId(String movieId) {
            info.movieId = movieId;
            return this;
        }

        public Builder setSubMovieId(String subMovieId) {
            info.subMovieId = subMovieId;
            return this;
        }

        public Builder setPoster(String poster) {
            this.poster = poster;
            return this;
        }

        /** The page the download was asked from. */
        public Builder setRequestUrl(String requestUrl) {
            info.postUrl = requestUrl;
            return this;
        }

        public Builder setMovieTitle(String movieTitle) {
            this.movieTitle = movieTitle;
            return this;
        }

        public Builder setMoviePoster(String moviePoster) {
            this.moviePoster = moviePoster;
            return this;
        }

        /** Files the task with the other downloads of the folder type. */
        protected DownloadGroupPo otherGroup() {
            DownloadGroupPo g = new DownloadGroupPo();
            g.group_id = "type_" + storageType;
            g.type = storageType;
            return g;
        }

        public abstract DownloadVideoInfoPo build() throws Exception;
    }

    /** A cloud-play file (a link with its cid and gcid): the cloud-play service gives its addresses. */
    public static class YunboInfoBuidler extends Builder {
        public YunboInfoBuidler() {
            info.source = SOURCE_YUNBO;
            info.from = 2;
        }

        @Override
        public DownloadVideoInfoPo build() throws Exception {
            if (TextUtils.isEmpty(info.url) && TextUtils.isEmpty(info.gcid)) {
                throw new IllegalArgumentException("no url or gcid");
            }
            if (TextUtils.isEmpty(info.fileName)) {
                info.fileName = nameOf(info.url);
            }
            info.group = otherGroup();
            info.extraInfo = DownloadTaskPo.getEpisodeId(info.cid, info.gcid);
            return info;
        }
    }

    /** A file of a BT task in the cloud (bt://infohash/index). */
    public static class BTInfoBuidler extends YunboInfoBuidler {
        public BTInfoBuidler() {
            info.taskType = 1;
        }
    }

    /** A media-library episode: the media library gives its addresses; filed in the movie's folder. */
    public static class MedialibInfoBuidler extends Builder {
        public MedialibInfoBuidler() {
            info.source = SOURCE_MEDIALIB;
        }

        @Override
        public DownloadVideoInfoPo build() throws Exception {
            if (TextUtils.isEmpty(info.movieId)) {
                throw new IllegalArgumentException("no movie id");
            }
            DownloadGroupPo g = new DownloadGroupPo();
            g.group_id = info.movieId;
            g.title = movieTitle != null ? movieTitle : info.fileName;
            g.poster = moviePoster != null ? moviePoster : poster;
            g.type = 1;
            info.group = g;
            info.extraInfo = DownloadTaskPo.getEpisodeId(info.movieId, info.subMovieId);
            return info;
        }
    }

    /** An address the user chose on the resolution screen, for the video it was chosen for. */
    public static class DownloadUrlInfoBuidler extends Builder {
        public DownloadUrlInfoBuidler() {
            info.from = 3;
        }

        public DownloadUrlInfoBuidler setDownloadUrl(DownloadUrlPo downloadUrl) {
            info.downloadUrl = downloadUrl;
            return this;
        }

        /** Takes over the chosen video's names, ids, folder and source. */
        public DownloadUrlInfoBuidler setVideoInfo(DownloadVideoInfoPo video) {
            if (video != null) {
                info.source = video.source;
                info.fileName = video.fileName;
                info.url = video.url;
                info.cid = video.cid;
                info.gcid = video.gcid;
                info.fileSize = video.fileSize;
                info.movieId = video.movieId;
                info.subMovieId = video.subMovieId;
                info.postUrl = video.postUrl;
                info.initVideoType = video.initVideoType;
                info.group = video.group;
                info.extraInfo = video.extraInfo;
                info.moduleId = video.moduleId;
            }
            return this;
        }

        @Override
        public DownloadVideoInfoPo build() throws Exception {
            if (info.downloadUrl == null) {
                throw new IllegalArgumentException("no download url");
            }
            info.type = info.downloadUrl.getResolutionType();
            if (info.group == null) {
                info.group = otherGroup();
            }
            return info;
        }
    }

    /** The last path part of a link, as the file's name. */
    static String nameOf(String url) {
        String s = url == null ? "" : url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        String name = s.substring(s.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "video" : name;
    }
}
