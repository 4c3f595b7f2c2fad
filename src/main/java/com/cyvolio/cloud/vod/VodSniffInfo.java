package com.cyvolio.cloud.vod;

import com.cyvolio.cloud.vod.protocol.VodProtocolInfo;

import java.io.Serializable;

/**
 * A sniffed web page: its url, how its videos are shown (sniffMode: one video or a list of
 * episodes), and what was found on it.
 */
public class VodSniffInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pageUrl;
    public int sniffMode;
    private final VodProtocolInfo protocolInfo;

    public VodSniffInfo(String pageUrl, int sniffMode, VodProtocolInfo protocolInfo) {
        this.pageUrl = pageUrl;
        this.sniffMode = sniffMode;
        this.protocolInfo = protocolInfo == null ? new VodProtocolInfo() : protocolInfo;
    }

    public VodProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }
}
