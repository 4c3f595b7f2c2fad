/*
 * Holds one parsed media filter page and offers two lookups that pick the initial tab and type
 * option from it.
 */
package com.cyvolio.cloud.model.protocol.data;

import java.util.List;

public final class MediaFilterResult {

    /** 筛选条件组 */
    public List<FilterGroup> selections;

    /** 当前页，默认1 */
    public int currentPage;

    /** 总页数 */
    public int allPage;

    /** 数据类型 */
    public int channelType;

    /** 默认排序 */
    public String defaultSort;

    /** 影视子频道的类型 */
    public String type;

    /** tab */
    public String tab;

    /** tabs */
    public List<FilterTab> tabs;

    public int pageSize;

    /** APP list */
    public List<AppInfo> appList;

    /** 影视数据 list */
    public List<ChoiceResourceInfo> infoList;

    /**
     * 根据结果中的tab拿到对应FilterTab
     */
    public static FilterTab findTab(MediaFilterResult data) {
        // When tabs are present, returns the tab whose key equals tab, or null if none matches; a
        // null result or null tab list falls back to the "hot" tab.
        if(data != null && data.tabs != null) {
            for (int i = 0; i < data.tabs.size(); i++) {
                FilterTab tab = data.tabs.get(i);
                // Keys set by MediaFilterParser are never null, because missing ones become empty
                // strings.
                if(tab.key.equals(data.tab)) {
                    return tab;
                }
            }
            return null;
        }
        return new FilterTab("hot", "热门推荐");
    }

    /**
     * 根据返回结果data的selections第一个group和type找出当前的type是哪个，以此为初始化的item
     */
    public static FilterOption findOption(MediaFilterResult data) {
        // Only the first selection group is searched; the option whose code equals type is
        // returned, or null if none matches.
        if(data != null && data.selections != null && data.selections.size() != 0) {
            FilterGroup group = data.selections.get(0);
            if(group != null) {
                if(group.options.size() == 0) {
                    return null;
                }
                for (int i = 0; i < group.options.size(); i++) {
                    FilterOption option = group.options.get(i);
                    if(option.code.equals(data.type)) {
                        return option;
                    }
                }
            }
        }
        return null;
    }

}
