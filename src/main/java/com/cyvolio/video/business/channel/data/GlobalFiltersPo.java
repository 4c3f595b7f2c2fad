package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters a channel offers; a channel has only some of them.
 */
public class GlobalFiltersPo extends BasePo {

    public FilterValue sort;
    public FilterValue play_time;
    public FilterValue school;
    public FilterValue area;
    public FilterValue genres;
    public FilterValue year;

    /** The filters present, in the order the filter screen shows them. */
    public List<FilterValue> toList() {
        List<FilterValue> list = new ArrayList<FilterValue>();
        for (FilterValue v : new FilterValue[]{sort, play_time, school, area, genres, year}) {
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }
}
