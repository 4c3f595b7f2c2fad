package com.cyvolio.thundermp.filetrans;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where received files go: the transfer sub-directory of the first registered root that is set,
 * in the order app storage, external storage, app data directory.
 */
public class FileTransferHelper {
    private static FileTransferHelper instance;
    private final Context context;
    private String destDir;

    private FileTransferHelper(Context context) {
        this.context = context;
    }

    public static synchronized FileTransferHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileTransferHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Each root ends with a separator; subDir is appended to it as is. */
    public synchronized void registerFileTrans(String storagePath, String externalStoragePath,
            String dataDirPath, String subDir) {
        String root = !TextUtils.isEmpty(storagePath) ? storagePath
                : !TextUtils.isEmpty(externalStoragePath) ? externalStoragePath : dataDirPath;
        if (TextUtils.isEmpty(root)) {
            root = context.getApplicationInfo().dataDir + "/";
        }
        destDir = root + subDir;
        FileTransferManagerHelper.getInstance().setDestDir(destDir);
    }

    public synchronized String getDestDir() {
        return destDir;
    }

    static File uniqueFile(String dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists() || new File(file.getPath() + ".td").exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
