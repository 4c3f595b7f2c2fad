/*
 * Receives one file per call to receive, made on a session thread with that session's input
 * stream. Each call takes a new task id, picks a free name in the directory that
 * FileTransferHelper set, writes the bytes to a .td file and renames it when all have arrived.
 * Callbacks hear create, then progress after each read, then end. Tasks are kept by id for
 * getFileTransTask. With no directory set, the bytes are read and discarded and only the end event
 * is sent.
 */
package com.cyvolio.thundermp.filetrans;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the received files as tasks and tells the callbacks of their progress. A file arrives as
 * name.td and is renamed when complete. Error codes: 0 done, 1 no destination, 2 write or link
 * failure.
 */
public class FileTransferManagerHelper {
    public static final int ERR_NONE = 0;
    public static final int ERR_NO_DEST = 1;
    public static final int ERR_IO = 2;

    private static final FileTransferManagerHelper instance = new FileTransferManagerHelper();
    private final List<FileTransferCallback> callbacks = new CopyOnWriteArrayList<FileTransferCallback>();
    private final Map<Integer, FileTransferTask> tasks = new ConcurrentHashMap<Integer, FileTransferTask>();
    /**
     * Only changed inside synchronized(this) in receive; the first task gets id 1.
     */
    private int nextTaskId = 1;
    /**
     * Volatile because FileTransferHelper sets it from another thread; receive reads it once into
     * dir per file.
     */
    private volatile String destDir;

    public static FileTransferManagerHelper getInstance() {
        return instance;
    }

    public void addFileTransferCallback(FileTransferCallback callback) {
        callbacks.add(callback);
    }

    public void removeFileTransferCallback(FileTransferCallback callback) {
        callbacks.remove(callback);
    }

    public FileTransferTask getFileTransTask(int taskId) {
        return tasks.get(taskId);
    }

    void setDestDir(String dir) {
        destDir = dir;
    }

    /**
     * Reads size bytes of one file from in into the destination directory. Returns {task id, error
     * code}. On a write failure the rest of the file is still read so the link stays in step.
     */
    public int[] receive(String srcPath, long size, DataInputStream in) throws IOException {
        // Backslashes become slashes so a Windows path such as C:\v\a.mp4 gives the name a.mp4.
        String name = new File(srcPath.replace('\\', '/')).getName();
        int taskId;
        synchronized (this) {
            taskId = nextTaskId++;
        }
        String dir = destDir;
        if (dir == null) {
            byte[] skip = new byte[8192];
            // Reading the rest keeps the stream in step with the next frame; an early end of
            // stream stops the loop without throwing.
            for (long left = size; left > 0; ) {
                int n = in.read(skip, 0, (int) Math.min(skip.length, left));
                if (n < 0) {
                    break;
                }
                left -= n;
            }
            // This task is not put into tasks, so getFileTransTask returns null for its id, and no
            // create event comes before its end event.
            finish(new FileTransferTask(taskId, srcPath, null, size), ERR_NO_DEST);
            return new int[] {taskId, ERR_NO_DEST};
        }
        new File(dir).mkdirs();
        // Names taken by a finished file or by a .td still arriving are skipped: with a.mp4
        // present the file becomes a(1).mp4.
        File dest = FileTransferHelper.uniqueFile(dir, name);
        FileTransferTask task = new FileTransferTask(taskId, srcPath, dest.getPath(), size);
        tasks.put(taskId, task);
        for (FileTransferCallback callback : callbacks) {
            callback.onFileTransferTaskCreate(taskId, size, srcPath, task.mDestPath);
        }
        File temp = new File(dest.getPath() + ".td");
        byte[] buf = new byte[64 * 1024];
        long left = size;
        long start = System.currentTimeMillis();
        OutputStream out = null;
        int err = ERR_NONE;
        try {
            out = new FileOutputStream(temp);
        } catch (IOException e) {
            // The loop below still reads all size bytes, only without writing them.
            err = ERR_IO;
        }
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            // The stream ended before size bytes came, so the session cannot go on: the partial
            // file is removed, callbacks hear ERR_IO, and the exception reaches ConnectSession.
            if (n < 0) {
                if (out != null) {
                    out.close();
                }
                temp.delete();
                finish(task, ERR_IO);
                throw new IOException("link closed during " + srcPath);
            }
            left -= n;
            // After the first write failure nothing more is written, but reading and progress go
            // on to the end of the file.
            if (out != null && err == ERR_NONE) {
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    err = ERR_IO;
                }
            }
            task.mFinishSize = size - left;
            // At least 1 ms so the division never divides by zero; speed is bytes per second, e.g.
            // 2,000,000 bytes after 500 ms gives 4,000,000.
            long ms = Math.max(1, System.currentTimeMillis() - start);
            for (FileTransferCallback callback : callbacks) {
                callback.onFileTransferTaskProgressChanged(taskId, task.mFinishSize, (int) (task.mFinishSize * 1000 / ms));
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                err = ERR_IO;
            }
        }
        // Renamed only when every write and the close succeeded; on any error the .td file is
        // deleted below.
        if (err == ERR_NONE && !temp.renameTo(dest)) {
            err = ERR_IO;
        }
        if (err != ERR_NONE) {
            temp.delete();
        }
        finish(task, err);
        return new int[] {taskId, err};
    }

    /**
     * The code is stored on the task before the callbacks run, so a callback looking the task up
     * sees its final code instead of the initial -1.
     */
    private void finish(FileTransferTask task, int err) {
        task.mErrCode = err;
        for (FileTransferCallback callback : callbacks) {
            callback.onFileTransferTaskEnd(task.mTaskId, err);
        }
    }
}
