/*
 * Holds one filter group's key, title and options, as filled by MediaFilterParser.
 */
package com.cyvolio.cloud.model.protocol.data;

import java.util.List;

public final class FilterGroup {
    public String key;
    public String title;
    public List<FilterOption> options;
}
