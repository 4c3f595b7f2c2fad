/*
 * Common response header: command name and protocol version as strings, plus an integer return
 * code.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

public class RadarBasePo extends BasePo {

    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;

}
