package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * One choice of a filter: its label and the value sent.
 */
public class FilterItem extends BasePo {

    public String name;
    public String value;
    /** 1 for the filter's default choice. */
    public int isdefault;
}
