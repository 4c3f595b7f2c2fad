package com.cyvolio.video.business.mine.record.po;

import java.util.List;

/**
 * The record service's answer about one movie: its play records and whether it is a favourite.
 */
public class RecordMovieStatusPage extends RecordBasePage {

    public List<PlayRecordPo> records;
    public int addfav;
    public long addfavtime;
}
