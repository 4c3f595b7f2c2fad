package com.cyvolio.thundermp.filetrans;

/**
 * Events of files a PC sends to the phone.
 */
public interface FileTransferCallback {
    void onFileTransferTaskCreate(int taskId, long fileSize, String srcFilePath, String destFilePath);

    void onFileTransferTaskEnd(int taskId, int errCode);

    void onFileTransferTaskProgressChanged(int taskId, long finishSize, int speed);
}
