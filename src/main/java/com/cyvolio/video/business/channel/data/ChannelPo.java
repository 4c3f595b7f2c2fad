package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * The channel list (mobile/channel): each channel's type, list address and name.
 */
public class ChannelPo extends BasePo {

    public int rtn;
    public Notes[] nodes;

    /** One channel. */
    public static class Notes extends BasePo {
        public String type;
        public String req_url;
        public String show_name;
        public String poster;
        private transient boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
