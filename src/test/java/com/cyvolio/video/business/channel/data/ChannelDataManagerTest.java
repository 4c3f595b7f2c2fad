/*
 * Parses a channel configuration with Gson into FilterPo, turns the movie channel's conditions
 * into tabs with the given URL marked selected, then loads the process-wide ChannelDataManager
 * with it to check each filter's starting choice.
 */
package com.cyvolio.video.business.channel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A channel's configuration gives its tabs and filters; each filter starts at its default. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDataManagerTest {

    /**
     * For movie, sort's default (isdefault 1) is its second value, hot, at index 1, and year's is
     * its first, 全部, at index 0, which gives [1, 0].
     */
    private static final String CONFIG = "{\"rtn\":0,"
            + "\"global_filters\":{\"movie\":{"
            + "\"sort\":{\"key\":\"sort\",\"values\":[{\"name\":\"最新\",\"value\":\"new\"},{\"name\":\"最热\",\"value\":\"hot\",\"isdefault\":1}]},"
            + "\"year\":{\"key\":\"year\",\"values\":[{\"name\":\"全部\",\"value\":\"\",\"isdefault\":1},{\"name\":\"2014\",\"value\":\"2014\"}]}}},"
            + "\"conditions\":{\"movie\":[{\"title\":\"全部\",\"urlParamList\":\"tv/list?type=movie\"},"
            + "{\"title\":\"动作\",\"urlParamList\":\"tv/list?type=movie&genre=action\"}]}}";

    @Test
    public void configGivesTabsAndDefaultChoices() {
        FilterPo config = new Gson().fromJson(CONFIG, FilterPo.class);
        // Passing the second condition's URL marks tab 1 selected and leaves tab 0 unselected.
        List<FilterPara> tabs = config.conditionsToFilterPara("movie", "tv/list?type=movie&genre=action");
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(1).isSelected);
        assertEquals("全部", tabs.get(0).title);

        ChannelDataManager m = ChannelDataManager.getInstance();
        // The configuration is set before init here, and init then builds the choices for one
        // channel.
        m.setFilterPo(config);
        m.init("movie");
        assertEquals(Arrays.asList(1, 0), m.getSelectedIndexes());
        assertEquals("sort", m.getFilterValues().get(0).key);
        // anime has no global filters in the configuration, so the values come back empty and
        // nothing from movie remains.
        m.init("anime");
        assertTrue(m.getFilterValues().isEmpty());
    }
}
