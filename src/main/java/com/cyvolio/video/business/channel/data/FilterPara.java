package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * One tab of a channel: its title and list address.
 */
public class FilterPara extends BasePo {

    public String title;
    public String urlParamList;
    public boolean isSelected;

    public FilterPara() {
    }

    public FilterPara(String title, String urlParamList) {
        this.title = title;
        this.urlParamList = urlParamList;
    }
}
