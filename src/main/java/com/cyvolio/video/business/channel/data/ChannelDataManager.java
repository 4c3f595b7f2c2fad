package com.cyvolio.video.business.channel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What the channel screens share: the channel list, the configuration, the open channel's
 * filters and the choice made in each (by index; the default choice when none was made).
 */
public class ChannelDataManager {

    private static ChannelDataManager instance;

    private ChannelPo channelPo;
    private FilterPo filterPo;
    private String channelType;
    private GlobalFiltersPo filters;
    private List<FilterValue> filterValues = new ArrayList<FilterValue>();
    private List<Integer> selectedIndexes = new ArrayList<Integer>();

    public static synchronized ChannelDataManager getInstance() {
        if (instance == null) {
            instance = new ChannelDataManager();
        }
        return instance;
    }

    /** Opens a channel: its filters are those of the configuration, if loaded. */
    public void init(String type) {
        channelType = type;
        setFilterConditions(filterPo == null ? null : filterPo.getGlobalFiltersPoByType(type));
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelData(ChannelPo po) {
        channelPo = po;
    }

    public ChannelPo getChannelPo() {
        return channelPo;
    }

    public void setFilterPo(FilterPo po) {
        filterPo = po;
    }

    public FilterPo getFilterPo() {
        return filterPo;
    }

    /** The open channel's filters; each starts at its default choice. */
    public void setFilterConditions(GlobalFiltersPo po) {
        filters = po;
        filterValues = po == null ? new ArrayList<FilterValue>() : po.toList();
        setFilterConditions(new ArrayList<FilterValue>());
    }

    /** Clears the conditions chosen (the channel's filter menu passes none): each filter is back at its default. */
    public void setFilterConditions(List<FilterValue> chosen) {
        selectedIndexes = new ArrayList<Integer>();
        for (FilterValue v : filterValues) {
            selectedIndexes.add(v.getDefaultIndex());
        }
    }

    public List<FilterValue> getFilterValues() {
        return filterValues;
    }

    public List<Integer> getSelectedIndexes() {
        return new ArrayList<Integer>(selectedIndexes);
    }

    public void setSelectedIndexes(List<Integer> indexes) {
        selectedIndexes = new ArrayList<Integer>(indexes);
    }

    /** Posted to the filter screen once the configuration arrives. */
    public GlobalFiltersPo getEventData() {
        return filters == null ? new GlobalFiltersPo() : filters;
    }
}
