/*
 * Plain serializable holder for a video's file name, cid, gcid, size and URL, read through getters
 * and printed in full by toString.
 */
package com.cyvolio.cloud.model;

import java.io.Serializable;

public class XlVideoInfo implements Serializable {
	public String mFileName;
	public String cid;
	public String gcid;
	public long fileSize;
    public String url;
	
	public String getFileName() {
		return mFileName;
	}

	public String getCid() {
		return cid;
	}

	public String getGcid() {
		return gcid;
	}

	public long getFileSize() {
		return fileSize;
	}
	
	public String getUrl() {
        return url;
    }

    @Override
	public String toString() {
		return "XlVideoInfo [mFileName=" + mFileName + ", cid=" + cid
				+ ", gcid=" + gcid + ", fileSize=" + fileSize + ", url=" + url
				+ "]";
	}

}
