/*
 * Help document response: HelpFragment treats an rtn_code of zero as success, and
 * item_list.help_content carries the entries it renders.
 */
package com.cyvolio.video.business.help.po;

import com.cyvolio.video.framework.data.BasePo;

public class HelpPo extends BasePo {

    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;
    public HelpInfoList item_list;

    public static class HelpInfoList extends BasePo {
        public int total_size;
        public HelpContentPo[] help_content;
    }

}
