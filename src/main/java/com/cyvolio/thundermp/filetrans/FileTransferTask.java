package com.cyvolio.thundermp.filetrans;

/**
 * One file received from a PC. mDestPath is the final path; while it arrives the bytes go to
 * mDestPath + ".td".
 */
public class FileTransferTask {
    public final int mTaskId;
    public final String mSrcPath;
    public final String mDestPath;
    public final long mFileSize;
    public long mFinishSize;
    public int mErrCode = -1;

    FileTransferTask(int taskId, String srcPath, String destPath, long fileSize) {
        mTaskId = taskId;
        mSrcPath = srcPath;
        mDestPath = destPath;
        mFileSize = fileSize;
    }

    @Override
    public String toString() {
        return "FileTransferTask[" + mTaskId + " " + mSrcPath + " -> " + mDestPath + " " + mFinishSize + "/" + mFileSize + "]";
    }
}
