package com.cyvolio.video.business.filexplorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** Opens a file of the explorer with the app that shows its type. */
public final class FileHandler {

    private static final FileHandler INSTANCE = new FileHandler();

    private FileHandler() {
    }

    public static FileHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalArgumentException when the file's type is unknown, and
     * ActivityNotFoundException when no app opens it.
     */
    public void openFile(String path, Context context) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        if (type == null) {
            throw new IllegalArgumentException("unknown file type: " + name);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
