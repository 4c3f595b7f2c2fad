package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The channels' configuration (mobile/config): each channel type's filters and tabs.
 */
public class FilterPo extends BasePo {

    public int rtn;
    /** Filters by channel type. */
    public Map<String, GlobalFiltersPo> global_filters;
    /** Tabs by channel type. */
    public Map<String, List<FilterPara>> conditions;

    public GlobalFiltersPo getGlobalFiltersPoByType(String channelType) {
        return global_filters == null ? null : global_filters.get(channelType);
    }

    /** The channel's tabs, the one whose address is the channel's marked selected. */
    public List<FilterPara> conditionsToFilterPara(String channelType, String channelUrl) {
        List<FilterPara> list = new ArrayList<FilterPara>();
        List<FilterPara> tabs = conditions == null ? null : conditions.get(channelType);
        if (tabs != null) {
            for (FilterPara tab : tabs) {
                FilterPara p = new FilterPara(tab.title, tab.urlParamList == null ? "" : tab.urlParamList);
                p.isSelected = p.urlParamList.equals(channelUrl);
                list.add(p);
            }
        }
        return list;
    }
}
