package com.cyvolio.cloud.service;

/**
 * One file listed in a torrent, as the engine reads it (getTorrentSeedInfos): its index in the
 * torrent, its name, its folder inside the torrent and its size.
 */
public class TorrentSeedInfo {
    public int mFileIndex;
    public String mFileName;
    public String mFilePath;
    public long mFileSize;

    public TorrentSeedInfo() {
    }

    public TorrentSeedInfo(int fileIndex, String fileName, String filePath, long fileSize) {
        mFileIndex = fileIndex;
        mFileName = fileName;
        mFilePath = filePath;
        mFileSize = fileSize;
    }
}
