/*
 * Static helpers around the directories holding files received from a PC, and the screens that
 * show them. Each scan builds the candidate root directories (app data directory, app storage
 * path, external storage root, without repeats), appends the transfer subdirectory name and walks
 * the entries directly inside. Names ending in ".td" are treated as temporary: they are excluded
 * from counts and lists and deleted once older than three days. A static count snapshot lets the
 * server manager spot newly arrived files by comparing it with a fresh count. The screen launchers
 * build intents with extras for the transfer and file list activities and start them in a new
 * task.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.notification.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 传输文件辅助类
 * 
 */
public class TransferFileHelper {

    private static final String TAG           = TransferFileHelper.class.getSimpleName();

    /**
     * Snapshot from the last refreshTransferCount; it starts at 0, so a checkNewFiles call before
     * any refresh treats every existing file as new.
     */
    private static int transferCount = 0;
    /**
     * The trailing "/" lets the transfer subdirectory name be appended directly to this root.
     */
    static String getDataDirPath(final Context context) {
        return context.getApplicationInfo().dataDir + "/";
    }
    
    /**
     * 得到传输目录显示页面
     */
    public static void openIndexPage() {
        // Opens the file list screen with source type 2 and report page "index"; the page extra is
        // attached only if that screen is not already running.
        startPCTransferFileListActivity((short) 2, null, "index", null);
    }

    /**
     * 打开指定类型文件
     * 
     * @param filePath
     *            文件路径
     */
    public static void openFile(String filePath) {
        String TAG = TransferFileHelper.TAG;
        new StringBuilder("func handleTransferEnd : filePath = ").append(filePath);
        FileCategory fileCategory = FileCategoryResolver.getCategory(filePath);

        // Only APK files are handled; any other category, or a null one, returns without doing
        // anything.
        if (fileCategory != null && fileCategory.equals(FileCategory.E_SOFTWARE_CATEGORY)) {
            // APK
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BrothersApplication.getInstance().getApplicationContext().startActivity(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
    }

    /**
     * 显示传输结果通知
     * 
     * @param transferResult
     *            传输结果
     */
    public static void notifyTransferResult(short transferResult) {
        String TAG = TransferFileHelper.TAG;
        new StringBuilder("func notifyTransferEnd : transferResult = ").append(transferResult);
        // handleFileTransferEnd passes 1 for a successful transfer and 2 for a failed one.
        NotificationHelper notificationHelper = NotificationHelper.getInstance(BrothersApplication.getInstance().getApplicationContext());
        notificationHelper.notifyTransferEnd(transferResult);
    }

    /**
     * 启动电脑传输助手
     * 
     * @param transPageShow
     *            显示的传输页面
     * @param filePath
     *            传输文件路径
     * @param showPage
     *            上报页面显示逻辑
     * @param reportFormat
     *            上报格式类型
     */
     static void startPCTransferActivity(short transPageShow, String filePath, String showPage, String reportFormat) {
        String TAG = TransferFileHelper.TAG;
        new StringBuilder("startPCTransferActivity : time = ").append(System.currentTimeMillis());
        // Whether the transfer screen is already running decides if the report page extra is
        // attached; the format extra below is added whenever it is non-empty.
        boolean isRunning = ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), PCTransferActivity.class);
        Intent intent = new Intent();
        intent.putExtra("intent_key_transfer_state", transPageShow);
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("intent_key_tmp_used", true);

        if (! isRunning && ! TextUtils.isEmpty(showPage)) {
            intent.putExtra("intent_key_report_page_show", showPage);
        }
        if (! TextUtils.isEmpty(reportFormat)) {
            intent.putExtra("intent_key_report_format", reportFormat);
        }
        intent.setClass(BrothersApplication.getInstance().getApplicationContext(), PCTransferActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BrothersApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * The name is read from resources on every call; startServer passes it to the transfer
     * library, and each scan appends it to every root directory.
     */
    static String getTransferSubDir() {
        // string resource holding the transfer directory name
        return BrothersApplication.getInstance().getString(R.string.pc_transfer_dir);
    }

    static void startPCTransferFileListActivity(short from, String filePath, String reportPage, String reportFormat) {
        // needClearNotify is true when the file list screen is not running; it goes into the
        // intent and also gates the report page extra.
        boolean needClearNotify = ! ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), PCTransferFileListActivity.class);
        Intent intent = new Intent();
        intent.setClass(BrothersApplication.getInstance().getApplicationContext(), PCTransferFileListActivity.class);
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("extra_from_type", from);
        intent.putExtra("extra_need_clear_notify", needClearNotify);

        if (needClearNotify && !TextUtils.isEmpty(reportPage)) {
            intent.putExtra("intent_key_report_page_show", reportPage);
        }
        if (!TextUtils.isEmpty(reportFormat)) {
            intent.putExtra("intent_key_report_format", reportFormat);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BrothersApplication.getInstance().getApplicationContext().startActivity(intent);
        String TAG = TransferFileHelper.TAG;
        new StringBuilder("func startPCTransferFileListActivity : from = ").append(from).append(" , filePath = ").append(filePath).append(" , needClearNotify = ").append(!needClearNotify);
    }
    
    static void refreshTransferCount(){
        // Replaces the baseline with the current count; called at server start and by
        // checkNewFiles.
        transferCount = countTransferFiles();
    }
    
    public static int countTransferFiles() {
        List<String> rootDirList = getTransferDirs();
        int len = 0;
        
        // Counts every entry directly inside each transfer subdirectory whose name does not end in
        // ".td", directories included since no isFile check is made. A missing path, a
        // non-directory or a null listFiles result adds 0. Example: a.jpg, b.apk and c.td give 2.
        if (rootDirList.size() > 0) {
            Iterator<String> iterator = rootDirList.iterator();
            for (; iterator.hasNext(); ) {
                String subDir = iterator.next() + getTransferSubDir();
                File transferDir = new File(subDir);
                if (transferDir.exists() && transferDir.isDirectory()) {
                    File[] files = transferDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (! files[i].getName().endsWith(".td")) {
                                len++;
                            }
                        }
                        continue;
                    }
                    continue;
                }
                continue;
            }
        }
        
        return len;
    }
    
    public static void deleteExpiredTempFiles() {
        List<String> rootDirList = getTransferDirs();
        if (rootDirList.size() > 0) {
            Iterator<String> iterator = rootDirList.iterator();
            for (; iterator.hasNext(); ) {
                String subDir = iterator.next() + getTransferSubDir();
                File transferDir = new File(subDir);
                if (transferDir.exists() && transferDir.isDirectory()) {
                    File[] files = transferDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            // Only ".td" files are candidates; one is deleted when its last
                            // modification is more than 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms
                            // (three days) in the past, and the L suffix keeps that product a
                            // long.
                            if (files[i].getName().endsWith(".td")) {
                                long fileTime = files[i].lastModified();
                                long curTime = System.currentTimeMillis();
                                if (curTime - fileTime > 3 * 24 * 60 * 60 * 1000L) {
                                    files[i].delete();
                                }
                            }
                        }
                        continue;
                    }
                    continue;
                }
                continue;
            }
        }
    }

    /**
     * 获取传输目录下的所有文件
     * 
     * @return 文件列表
     */
    public static List<File> listTransferFiles() {

        // Collects the same entries that countTransferFiles counts, so the list size matches a
        // count taken at the same moment.
        List<File> fileList = new ArrayList<File>();
        List<String> rootDirList = getTransferDirs();
        if (rootDirList.size() > 0) {
            Iterator<String> iterator = rootDirList.iterator();
            for (; iterator.hasNext(); ) {
                String subDir = iterator.next() + getTransferSubDir();
                File transferDir = new File(subDir);
                if (transferDir.exists() && transferDir.isDirectory()) {
                    File[] files = transferDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (! files[i].getName().endsWith(".td"))
                                fileList.add(files[i]);
                        }
                        continue;
                    }
                    continue;
                }
                continue;
            }
        }
        // An empty result skips sorting and is returned as an empty list, never null.
        if (fileList.size() > 0) {
            Collections.sort(fileList, new FileModifiedComparator());
        }
        return fileList;
    }
    
    public static int getTransferCount() {
        return transferCount;
    }

    /**
     * Builds up to three roots in the order data dir, app storage, external root. An empty or null
     * app storage path falls back to the external root, and each later root is dropped if it
     * equals an earlier one. Example: with app storage empty and external "/sdcard/",
     * appStorageDir becomes "/sdcard/" and is added, and the external root is then skipped as
     * equal.
     */
    private static List<String> getTransferDirs() {
        String rootStorageDir = StorageUtil.getExternalStoragePath();
        String appStorageDir = StorageUtil.getStoragePath();
        String dataDir = getDataDirPath(BrothersApplication.getInstance().getApplicationContext());
        
        if (TextUtils.isEmpty(appStorageDir)){
            appStorageDir = rootStorageDir;
        }
        
        List<String> rootDirList = new ArrayList<String>();
        if (dataDir != null) {
            rootDirList.add(dataDir);
        }
        if (appStorageDir != null && appStorageDir.equals(dataDir) == false) {
            rootDirList.add(appStorageDir);
        }
        if (rootStorageDir != null && rootStorageDir.equals(dataDir) == false && rootStorageDir.equals(appStorageDir) == false) {
            rootDirList.add(rootStorageDir);
        }
        return rootDirList;
    }
}
