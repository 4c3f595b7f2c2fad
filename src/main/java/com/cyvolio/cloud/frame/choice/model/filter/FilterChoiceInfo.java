package com.cyvolio.cloud.frame.choice.model.filter;

import com.cyvolio.cloud.frame.choice.ChoiceInfo;

/**
 * A choice entry (type 6) that opens the channel filter already set: the tab (name and value) and
 * the option (label and value) it presets.
 */
public class FilterChoiceInfo extends ChoiceInfo {
    public String tagName2;
    public String tagValue;
    public String labelName;
    public String labelValue;
}
