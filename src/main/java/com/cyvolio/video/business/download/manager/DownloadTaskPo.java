package com.cyvolio.video.business.download.manager;

import com.cyvolio.video.framework.data.BasePo;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A local download task's place: its folder, the episode it is, extra data, and how far it was
 * played (seconds).
 */
@Table("download_task")
public class DownloadTaskPo extends BasePo {

    @PrimaryKey
    @Column("task_id")
    public int task_id;
    @Column("group_id")
    public String group_id;
    @Column("episode_id")
    public String episode_id;
    @Column("extra_info")
    public String extra_info;
    @Column("last_play_time")
    public long last_play_time;
    @Column("total_time")
    public long total_time;

    /** The key of an episode: the movie's id and the episode's id joined. */
    public static String getEpisodeId(String movieId, String subMovieId) {
        return movieId + "_" + subMovieId;
    }
}
