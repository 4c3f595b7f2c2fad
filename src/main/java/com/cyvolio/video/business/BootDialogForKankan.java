/*
 * Offers, downloads and installs a separate companion APK. showDialog shows the download prompt at
 * most once per instance, only when the package is not installed and the user has not opted out. A
 * download button hands the file to the system DownloadManager, saved under a fixed name in the
 * app's external files directory. As a broadcast receiver, the class reacts to every completed
 * system download. It looks up the file's local path and opens the package installer only when the
 * file name matches the fixed APK name.
 */
package com.cyvolio.video.business;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.filexplorer.SDCardUtil;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.CommonDialog;

import java.io.File;

public class BootDialogForKankan extends BroadcastReceiver {

    // 基本对象
    private CommonDialog dialog = null;
    /**
     * Keeps one instance from showing the dialog twice; a new instance starts over from false.
     */
    private boolean dialogShown = false;

    /**
     * 判断是否已经安装了快看，下载快看需要在应用启动时检测判断是否下载弹出提示窗口
     */
    private boolean isKankanInstalled(Context context) {
        // A NameNotFoundException from the package lookup is the only signal that the package is
        // missing.
        boolean isInstalled = true;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo("com.cyvolio.kankan", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    // APK下载
    @TargetApi(9)
    private void downloadKankanApk(Context context) {
        // Without mounted external storage the download is skipped, because the destination is on
        // that storage.
        if (!SDCardUtil.getInstance().isMounted()) {
            ToastUtil.showToast(context, R.string.not_sdcard);
            return;
        }

        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(
                    "http://m.down.example/partner/VideoApp_Android.apk"));
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            downloadRequest.setShowRunningNotification(true);
            downloadRequest.setVisibleInDownloadsUi(true);
            // A null type places the file in the root of the app's external files directory, under
            // the name that isKankanApk later matches.
            downloadRequest.setDestinationInExternalFilesDir(context, null,
                    "xunlei_kankan.apk");
            // An IllegalArgumentException while building or enqueuing the request is ignored, so
            // no download starts and no message is shown.
            downloadManager.enqueue(downloadRequest);
        } catch (IllegalArgumentException ex) {
        }
    }

    /** 显示视频快看云播APK安装弹出框 */
    public void showDialog(final Context context) {
        // Defaults to true, so the prompt appears until the user ticks the checkbox.
        boolean checked = PreferenceManager.getBoolean("dialog_is_show_kankan_dialog", true);
        if (!isKankanInstalled(context) && !dialogShown && checked) {
            // dialog布局
            View dialogLayout = LayoutInflater.from(context).inflate(
                    R.layout.boot_dialog_for_kankan, null);
            CheckBox dontShowCheckBox = (CheckBox) dialogLayout
                    .findViewById(R.id.boot_dialog_for_kankan_checkbox);
            Button dialogDownloadBtn = (Button) dialogLayout
                    .findViewById(R.id.boot_dialog_for_kankan_download);
            ImageButton closeBtn = (ImageButton) dialogLayout
                    .findViewById(R.id.boot_dialog_for_kankan_close);

            // 是否显示CheckBox
            dontShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored inverted: ticking "don't show" writes false, which stops the prompt
                    // on later starts.
                    PreferenceManager.putBoolean("dialog_is_show_kankan_dialog", !isChecked);
                }
            });

            // 下载点击事件
            dialogDownloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // dialog is assigned further down before show(), so it is set by the time any
                    // click can happen.
                    dialog.dismiss();
                    downloadKankanApk(context);
                }
            });

            // 关闭按钮
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog = DialogUtil.createDialog(context, null, null, null, null, null, dialogLayout);

            // 阻止返回操作
            dialog.setCancelable(false);
            Drawable transparent = context.getResources().getDrawable(R.color.transparent);
            dialog.setDialogBackground(transparent);
            dialog.show();
            // Set only after the dialog has been displayed; an early return or a failed condition
            // leaves it false.
            dialogShown = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the default when the extra is missing, so such broadcasts are ignored.
            final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (id > -1) {
                File apk = queryDownloadedFile(context, id);
                // Any completed download reaches here; the file-name check keeps the installer
                // from opening for other downloads.
                if (isKankanApk(apk)) {
                    Intent openAPK = new Intent();
                    openAPK.setAction(Intent.ACTION_VIEW);
                    openAPK.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openAPK.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    context.startActivity(openAPK);
                }
            }
        }
    }

    /**
     * Returns null when the query finds no row or the row has no local URI. The cursor is closed
     * on both paths.
     */
    private File queryDownloadedFile(Context context, long id) {
        File downloadedFile = null;
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(id);
        DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = download.query(downloadQuery);
        if (cursor != null && cursor.moveToFirst()) {
            String uri = cursor
                    .getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (uri != null) {
                String file = Uri.parse(uri).getPath();
                downloadedFile = new File(file);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return downloadedFile;
    }

    private boolean isKankanApk(File file) {
        boolean isKankanApk = false;

        // Trace: the string ends with "apk" and its first dot is at index 13, so it is cut to
        // "xunlei_kankan". A downloaded name such as "xunlei_kankan-1.apk" still contains that
        // text and matches.
        String filenameToCheck = "xunlei_kankan.apk";
        if (file != null && file.exists() && filenameToCheck.endsWith("apk")) {
            int dotPos = filenameToCheck.indexOf(".");
            filenameToCheck = filenameToCheck.substring(0, dotPos);
            String originFileName = file.getName();
            isKankanApk = originFileName.contains(filenameToCheck);
        }

        return isKankanApk;
    }
}
