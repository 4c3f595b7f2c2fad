package com.cyvolio.video.business.download.manager;

import com.cyvolio.video.framework.data.BasePo;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A folder of local downloads (a movie's episodes, or one of the fixed folders by type).
 */
@Table("download_group")
public class DownloadGroupPo extends BasePo {

    /** The folder of downloads that belong to no movie. */
    public static final int TYPE_OTHER = 5;

    @PrimaryKey
    @Column("group_id")
    public String group_id;
    @Column("title")
    public String title;
    @Column("poster")
    public String poster;
    @Column("type")
    public int type;
    @Column("create_time")
    public long create_time;
    /** How many tasks the folder holds (filled by DownloadGroupManager.getGroups, not stored). */
    public transient int count;

    public String getGroupName() {
        if (title != null && title.length() > 0) {
            return title;
        }
        return type == TYPE_OTHER ? "其他视频" : "视频";
    }
}
