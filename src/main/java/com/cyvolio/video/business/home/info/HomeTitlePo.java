package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.data.BasePo;

/** The title row above a home channel's movies: its name, channel type and count of new ones. */
public class HomeTitlePo extends BasePo {

    private static final long serialVersionUID = 1L;

    public String title;
    public String type;
    public int count;

    public HomeTitlePo(String title, String type, int count) {
        this.title = title;
        this.type = type;
        this.count = count;
    }
}
