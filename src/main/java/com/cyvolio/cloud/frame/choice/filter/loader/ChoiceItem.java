/*
 * A ChoiceInfo for filter results that also carries the selected filter tab and option as strings.
 */
package com.cyvolio.cloud.frame.choice.filter.loader;

import com.cyvolio.cloud.frame.choice.ChoiceInfo;

public final class ChoiceItem extends ChoiceInfo {

    public String tagName2;
    public String tagValue;
    public String labelName;
    public String labelValue;

    public ChoiceItem(String name, String url, String cover, String desc,
            float score) {
        // The arguments are reordered to the parent's order of cover, name, desc and url, and the
        // type is fixed at 6.
        super(cover, name, desc, url, score, 6);
    }
}
