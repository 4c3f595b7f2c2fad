package com.cyvolio.video.support.statistics.po;

import com.cyvolio.video.framework.data.BasePo;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A statistics report that could not be sent, kept to be sent again.
 */
@Table("statistics_notes")
public class StatisticsNotesPo extends BasePo {

    @AutoIncrementPrimaryKey
    @Column("id")
    public long id;
    @Column("param_url")
    public String param_url;
}
