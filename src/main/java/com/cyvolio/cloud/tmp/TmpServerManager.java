/*
 * Static entry point that starts and stops the phone-side transfer server and reacts to finished
 * transfers. startServer wires the connection, command and file transfer listeners and registers
 * the storage locations for received files. It then snapshots the current file count, purges stale
 * temporary files and registers a system event receiver before starting the socket server.
 * stopServer unregisters the receiver and transfer callback and stops the socket. The listeners
 * and receiver are single static instances shared by every call. Finished transfers, whether
 * reported by the transfer callback or detected by checkNewFiles as a rise in the file count, all
 * go through handleFileTransferEnd.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.util.ReceiverHelper;
import com.cyvolio.cloud.util.SystemEventReceiver;
import com.cyvolio.thundermp.AndroidDeviceInfo;
import com.cyvolio.thundermp.CommandChannel;
import com.cyvolio.thundermp.TMPSocketServer;
import com.cyvolio.thundermp.filetrans.FileTransferCallback;
import com.cyvolio.thundermp.filetrans.FileTransferHelper;
import com.cyvolio.thundermp.filetrans.FileTransferManagerHelper;
import com.cyvolio.thundermp.filetrans.FileTransferTask;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

public class TmpServerManager {
    static final String                    TAG                  = TmpServerManager.class.getSimpleName();
    private static final TMPSocketServer.ConnListener connListener         = new TmpConnListener();

    private static final CommandChannel.CommandAndScriptListener commandListener = new NoopCommandListener();
    private static final FileTransferCallback         fileTransferCallback = new TmpFileTransferCallback();

    /**
     * Set by the transfer callback when a task is created and cleared when a task ends; it is one
     * flag, not a count of tasks.
     */
    public static boolean                  isTransferring       = false;
    private static       int                         tmpConnStatus        = 0;

    private static final SystemEventReceiver         receiver             = new TmpIntentReceiver();

    public TmpServerManager() {
    }

    public static int startServer() {
        String tag = TAG;
        TMPSocketServer.attachConnectSessionChangeEvent(connListener);
        CommandChannel.registerCommandChannel("downloadprovider", commandListener);       
        // do register
        String dataDirPath = TransferFileHelper.getDataDirPath(BrothersApplication.getInstance().getApplicationContext());
        String transferSubDir = TransferFileHelper.getTransferSubDir();
        String externalStoragePath = StorageUtil.getExternalStoragePath();
        String storagePath = StorageUtil.getStoragePath();
        // Null storage paths become empty strings before registration, and the app storage path is
        // blanked when it equals the external one, so one directory is not registered twice.
        // Example: if both calls return the same mount point, storagePath becomes "" and only
        // externalStoragePath carries it.
        if (externalStoragePath == null) {
            externalStoragePath = "";
        }
        if (storagePath == null) {
            storagePath = "";
        } else if (externalStoragePath.equals(storagePath)) {
            storagePath = "";
        }
        FileTransferHelper.getInstance(BrothersApplication.getInstance().getApplicationContext()).registerFileTrans(storagePath, externalStoragePath, dataDirPath, transferSubDir);
        // Removing before adding means a second startServer call leaves a single registration of
        // the callback instead of stacking another.
        FileTransferManagerHelper.getInstance().removeFileTransferCallback(fileTransferCallback);
        FileTransferManagerHelper.getInstance().addFileTransferCallback(fileTransferCallback);
        
        // The baseline count is taken here, so checkNewFiles later reacts only to files that
        // appear after start.
        TransferFileHelper.refreshTransferCount();
        TransferFileHelper.deleteExpiredTempFiles();
        ReceiverHelper.register(receiver);
        // The result code of initSocketServer is returned unchanged as the start result.
        int initSocketServer = TMPSocketServer.initSocketServer(new AndroidDeviceInfo(1, "x", "", "LG", "LG", "P970", 
				  (short) 21222), BrothersApplication.getInstance().getApplicationContext());
        String endTag = TAG;
        new StringBuilder("func startTMPServer : result = ").append(initSocketServer);
        return initSocketServer;
    }

    public static boolean connectToPC(String host, short port) {
        // True only when phoneConnectToPC returns 0; any other code counts as failure.
        return (TMPSocketServer.phoneConnectToPC(host, port) == 0);
    }

    public static void stopServer() {
        String tag = TAG;
        ReceiverHelper.unregister(receiver);
        FileTransferManagerHelper.getInstance().removeFileTransferCallback(fileTransferCallback);
        TMPSocketServer.stopServer();
    }

    /**
     * Picks the follow-up for a finished transfer. Both activity checks are made once at the
     * start. The extension of the destination path travels with whichever screen is opened or stat
     * reported. A null task leaves both path and extension null.
     */
    static void handleFileTransferEnd(boolean success, FileTransferTask task) {
        String tag = TAG;
        new StringBuilder("func handleFileTransferEnd : success = ").append(success).append(" , time = ").append(System.currentTimeMillis());
        boolean isPcActivityOpen = ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), PCTransferActivity.class);
        boolean isFileListOpen = ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), PCTransferFileListActivity.class);
        String ext = null;
        
        if (task != null) {
            ext = FileUtil.getFileExtension(task.mDestPath);
        }

        // On success a result notification of type 1 is posted. The transfer screen (mode 5) then
        // takes priority over the file list screen (mode 1); if neither is open, only a stat with
        // the extension and true is reported.
        if (success) {
            // notify send result
            TransferFileHelper.notifyTransferResult((short) 1);
            // latest path
            String path = null;
            if (task != null) {
                path = task.mDestPath;
            }
            if (isPcActivityOpen) {
                TransferFileHelper.startPCTransferActivity((short) 5, path, null, ext);
            } else if (isFileListOpen) {
                TransferFileHelper.startPCTransferFileListActivity((short) 1, path, null, ext);
            } else {
            	StatReporter2.reportStringFlag(ext, true);
            }
        } else {
        	// On failure only the transfer screen is refreshed, in mode 2 while the socket is
        	// still connected and mode 4 once it is not. With that screen closed, the file list is
        	// never opened and a failure stat is reported instead.
        	TransferFileHelper.notifyTransferResult((short) 2);
            if (isPcActivityOpen) {
                if (TMPSocketServer.isTmpServerConnected()) {
                    TransferFileHelper.startPCTransferActivity((short) 2, null, null, ext);
                } else {
                    TransferFileHelper.startPCTransferActivity((short) 4, null, null, ext);
                }
            } else {
            	StatReporter2.reportStringFlag(ext, false);
            }
        }
    }

    public static boolean isConnected() {
        return TMPSocketServer.isTmpServerConnected();
    }

    public static void checkNewFiles() {
        // Compares the stored baseline with a fresh count. Example: baseline 3 and 5 files now
        // gives 2 > 0, so the success path runs once with a null task. The baseline is refreshed
        // first, so the same files are not reported again on the next event.
        int transferCount = TransferFileHelper.getTransferCount();
        TransferFileHelper.refreshTransferCount();
        if ((TransferFileHelper.countTransferFiles() - transferCount) > 0) {
            handleFileTransferEnd(true, null);
        }
    }
}
