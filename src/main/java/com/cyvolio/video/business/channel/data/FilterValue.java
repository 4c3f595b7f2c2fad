package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * One filter of a channel (sort, area, year ...): the url parameter and its choices.
 */
public class FilterValue extends BasePo {

    public String key;
    public List<FilterItem> values;

    /** The index of the default choice; 0 when none is marked. */
    public int getDefaultIndex() {
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).isdefault == 1) {
                    return i;
                }
            }
        }
        return 0;
    }
}
