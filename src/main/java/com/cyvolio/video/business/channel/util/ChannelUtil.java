package com.cyvolio.video.business.channel.util;

import android.os.Bundle;

import com.cyvolio.video.business.channel.data.FilterItem;
import com.cyvolio.video.business.channel.data.FilterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of the channel screen and choices of the filter screen.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    /** Arguments opening the channel of the type at its own list. */
    public static Bundle createChannelArguments(String type) {
        return createChannelArguments(type, "tv/list?type=" + type, ChannelConstant.getChannelName(type));
    }

    public static Bundle createChannelArguments(String type, String url, String title) {
        Bundle b = new Bundle();
        b.putString("channel_type", type);
        b.putString("url", url);
        b.putString("title", title);
        return b;
    }

    /** The filter's choices; none when the channel has no such filter. */
    public static List<FilterItem> getFilterItems(FilterValue value) {
        return value == null || value.values == null ? new ArrayList<FilterItem>() : value.values;
    }
}
