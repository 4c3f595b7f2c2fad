/*
 * Lists torrent files in one of three modes held in mode. Mode 0 browses directories in listView.
 * Mode 1 searches recursively for .torrent files on a ScanFileThread and shows them in
 * autoScanListView. Mode 2 browses for a writable directory and returns it to the calling
 * activity. The single options-menu item drives mode changes through onModeAction. The scan thread
 * reports progress and completion through handler, which runs on the main thread and owns
 * scannedFiles and the views. Tapping a torrent in either list passes its path to FavoriteManager,
 * whose result reaches mFavoriteListener.
 */
package com.cyvolio.video.business.filexplorer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.favorite.manager.FavoriteManager.FavoriteListener;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * BT文件列表
 */
@SuppressLint("HandlerLeak")
public class FileExplorerFragment extends BaseFragment {

    private RelativeLayout waitLayout;
    private TextView scanPathText;
    private TextView scanNumText;
    private LinearLayout waitLayoutSmall;
    private TextView scanPathTextSmall;
    private TextView scanNumTextSmall;
    private RelativeLayout emptyLayout;
    private FileExplorerListView listView;
    private Button scanAgainButton;
    private Dialog mProgressDialog;

    private String rootPath = null;
    private String mCurrentFileName;
    private Menu mEditMenu;
    private MenuItem mPathButton;
    private ImageView scanAgainDivider;
    private FileExplorerListView autoScanListView;

    /**
     * Its first instance is the list handed to autoScanListView in bindViews; each finished scan
     * replaces it with that scan's result. It is read and changed only on the main thread.
     */
    private ArrayList<String> scannedFiles = new ArrayList<String>();
    /**
     * True until the first scan result is applied. It selects the full-screen wait layout and
     * updateScanProgress over the small layout and updateAutoScanProgress.
     */
    private boolean autoScanMode = true;
    /**
     * Running count of torrents found. The scan thread increments it and sends it in each progress
     * message; it is reset when a scan starts, stops or is cancelled.
     */
    private int num = 0;

    // 扫描线程
    private ScanFileThread scanThread;
    // 界面模式：0，浏览模式；1，扫描模式；2，返回文件路径模式
    private int mode = 0;

    /**
     * Callback for a chosen path; notifyPathListener calls it both on a file tap and on path
     * confirmation.
     */
    public interface PathListener<T> {
        public void onPathSelected(T path);
    }

    private PathListener<String> pathListener = null;
    private FavoriteManager mFavoriteManager = FavoriteManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavoriteManager = FavoriteManager.getInstance();
        // Registered for the whole fragment lifetime rather than per request; onDestroy removes
        // it.
        mFavoriteManager.addListener(mFavoriteListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container, savedInstanceState, R.layout.file_explorer);
        bindViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click listeners need the views found in bindViews, which ran earlier in
        // onCreateView.
        setListeners();
    }
    
    @Override
    public void initViewProperty() {
        
    }
    
    @Override
    public void initData() {
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting makes scanDirectory stop at its next check. Removing queued messages keeps
        // a late progress or finish message from touching state after destruction.
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        handler.removeMessages(MESSAGE_SCAN_FINISH);
        handler.removeMessages(MESSAGE_SCAN_FILEPATH);
        scannedFiles.clear();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mFavoriteManager.removeListener(mFavoriteListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filexplorer_edit_items, menu);
        mEditMenu = menu;
        mPathButton = mEditMenu.findItem(R.id.mode_path);
        // setMode first ran from bindViews before the menu existed, when setTitleRes did nothing;
        // running it again gives mPathButton the title for the current mode.
        setMode(mode);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case R.id.mode_path:
            onModeAction();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    private void notifyPathListener(String path) {
        if (this.pathListener != null) {
            this.pathListener.onPathSelected(path);
        }
    }

    private void updateScanAgainButton() {
        if (scanAgainButton != null) {
            scanAgainButton.setText(R.string.again_scan);
            scanAgainButton.setBackgroundResource(R.drawable.bt_cm_btn_shape_bg_selector);
        }
    }

    /**
     * The first scan to finish in auto mode hides the large wait layout and clears autoScanMode,
     * so every later scan shows and hides the small layout and divider instead.
     */
    private void hideWaitLayout() {
        if (autoScanMode) {
            autoScanMode = false;
            waitLayout.setVisibility(View.GONE);
        } else {
            waitLayoutSmall.setVisibility(View.GONE);
            scanAgainDivider.setVisibility(View.GONE);
        }
    }

    private void showEmptyIfNoFiles() {
        if (scannedFiles.size() == 0 && mode == 1 && emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshListView() {
        if (autoScanListView != null) {
            // Clearing first keeps the list an exact copy of scannedFiles instead of appending
            // duplicates.
            autoScanListView.clearFiles();
            autoScanListView.addFiles(scannedFiles);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void setListeners() {
        scanAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible wait layout means a scan is running, so the same button cancels it;
                // otherwise the button starts a new scan.
                boolean flag = false;
                if (autoScanMode) {
                    flag = waitLayout.getVisibility() == View.VISIBLE;
                } else {
                    flag = waitLayoutSmall.getVisibility() == View.VISIBLE;
                }
                if (!flag) {
                    startScan();
                } else {
                    cancelScan();
                }
            }
        });

        listView.setOnTorrentFileClickListener(new FileExplorerListView.IOnTorrentFileClickListener() {
            @Override
            public void onTorrentFileClick(String torrentPath) {
                // The file may have been removed since the list was built, so only existing paths
                // are offered.
                if (new File(torrentPath).exists()) {
                    addFavoriteFile(torrentPath);
                }
            }
        });

        autoScanListView.setOnTorrentFileClickListener(new FileExplorerListView.IOnTorrentFileClickListener() {
            @Override
            public void onTorrentFileClick(String torrentPath) {
                if (new File(torrentPath).exists()) {
                    addFavoriteFile(torrentPath);
                }
            }
        });
    }

    private class ScanFileThread extends Thread {

        // Read on the UI thread when the finish message arrives.
        private ArrayList<String> result;

        @Override
        public void run() {
            // num is shared across scans and counts cumulatively inside scanDirectory, so it is
            // reset here.
            num = 0;
            // The result may be null, and it is not the list given to autoScanListView in
            // bindViews. The scan starts from the directory listView shows, not from rootPath.
            result = scanDirectory(listView.getmCurFile().getAbsolutePath());
            // Passes itself as obj so the handler can read its result and compare it with
            // scanThread.
            handler.obtainMessage(MESSAGE_SCAN_FINISH, this).sendToTarget();
        }
    }

    protected static final int MESSAGE_SCAN_FINISH = 101;

    protected static final int MESSAGE_SCAN_FILEPATH = 102;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Progress messages arriving while the fragment is hidden are dropped. All messages
            // arriving after the view is destroyed are dropped.
            if ((msg.what == MESSAGE_SCAN_FILEPATH && !isVisible()) || getView() == null) {
                return;
            }
            switch (msg.what) {
            case MESSAGE_SCAN_FILEPATH:
                if (autoScanMode) {
                    updateScanProgress(msg);
                } else {
                    updateAutoScanProgress(msg);
                }
                break;
            case MESSAGE_SCAN_FINISH:
                ScanFileThread finished = (ScanFileThread) msg.obj;
                // A thread replaced by a newer scan is ignored.
                if (scanThread != null && finished != scanThread) {
                    break;
                }
                // Substituting an empty list keeps the later size and clear calls from meeting
                // null.
                scannedFiles = finished.result != null ? finished.result : new ArrayList<String>();
                hideWaitLayout();
                updateScanAgainButton();
                // A null result, for example from a scan interrupted before its first check, shows
                // the empty view directly in scan mode without refreshing the list.
                if (finished.result == null && mode == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    showEmptyIfNoFiles();
                    refreshListView();
                }
                break;
            default:
                break;
            }
        };
    };

    private void startScan() {
        // A running thread is replaced without being interrupted; it runs to the end, and its
        // finish message is then skipped.
        scanThread = new ScanFileThread();
        scanThread.start();

        waitLayoutSmall.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        scannedFiles.clear();
        scanAgainButton.setText(R.string.cancel);
        scanAgainButton.setBackgroundResource(R.drawable.bt_cm_btn_shape_bg_selector);
        scanAgainDivider.setVisibility(View.VISIBLE);
    }

    private void confirmSelectedPath() {
        if (listView != null) {
            String path = listView.getmCurFilePath();
            File pathFile = new File(path);
            // The writability check comes first; a directory that cannot be written stops here
            // with a toast.
            if (pathFile == null || !pathFile.canWrite()) {
                ToastUtil.showToast(getActivity(), R.string.dir_notwrite);
                return;
            }
            ToastUtil.showToast(getActivity(), path);
            // The listener is told before the existence check, so it may receive a path that is
            // then refused.
            notifyPathListener(path);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    returnResult(path);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.filehandler_path_empty);
                }
            }
        }
    }

    private void stopScan() {
        // Switches to browse mode first, so the menu action leaves scan mode even when no scan is
        // running; the wait layout is hidden only when a thread is stopped.
        setMode(0);
        if (scanThread != null && !scanThread.isInterrupted()) {
            scanThread.interrupt();
            scanThread = null;
            num = 0;
            waitLayout.setVisibility(View.GONE);
        }
    }

    private void startAutoScan() {
        // While autoScanMode is set, an empty result list starts a scan behind the large wait
        // layout, and a non-empty one is shown directly. After that, entering scan mode starts
        // nothing and only shows the empty view when no files were found.
        setMode(1);
        if (autoScanMode) {
            if (scannedFiles.isEmpty()) {
                scanThread = new ScanFileThread();
                scanThread.start();
                emptyLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                scannedFiles.clear();
                autoScanListView.clearFiles();
                scanAgainButton.setText(R.string.cancel);
            } else {
                emptyLayout.setVisibility(View.GONE);
                autoScanListView.addFiles(scannedFiles);
                scanAgainButton.setText(R.string.again_scan);
                autoScanMode = false;
            }
        } else {
            if (scannedFiles.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onModeAction() {
        // The one menu item acts by mode: 0 enters scan mode, 1 returns to browsing, and 2
        // confirms the shown directory as the chosen path.
        switch (mode) {
        case 0:
            startAutoScan();
            break;
        case 1:
            stopScan();
            break;
        case 2:
            confirmSelectedPath();
            break;
        default:
            break;
        }
    }

    private String getFileName(String fullFileName) {
        // Example: /x/y/a.torrent gives a.torrent; a name without a slash, or null, gives null.
        if (fullFileName != null && fullFileName.contains("/")) {
            return fullFileName.substring(fullFileName.lastIndexOf("/") + 1, fullFileName.length());
        }
        return null;
    }

    private void addFavoriteFile(String path) {
        mCurrentFileName = getFileName(path);
        notifyPathListener(path);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The dialog is dismissed by onAddResult or onDestroy. Because it is cancelable,
                // the user can also close it while the add carries on.
                mProgressDialog = DialogUtil.createProgressDialog((Context) getActivity(), (String) null, "正在添加收藏",
                        (DialogInterface.OnCancelListener) null);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                mFavoriteManager.addFavoriteByUrl("", path);
            } else {
                ToastUtil.showToast(getActivity(), R.string.filehandler_not_file);
            }
        }
    }

    private void returnResult(String path) {
        Intent data = new Intent();
        data.putExtra("fileName", path);
        // Result code 101 with the path under the fileName extra is what the caller receives; the
        // activity then closes.
        getActivity().setResult(101, data);
        getActivity().finish();
    }

    private void cancelScan() {
        if (scanThread != null && !scanThread.isInterrupted()) {
            // The thread is interrupted, not joined. It still sends its finish message, which
            // resets the button and the list when handled.
            scanThread.interrupt();
            scanThread = null;
            num = 0;
        }
        if (autoScanMode) {
            waitLayout.setVisibility(View.GONE);
        } else {
            waitLayoutSmall.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        waitLayout = (RelativeLayout) view.findViewById(R.id.bt_file_list_wait_layout);
        scanPathText = (TextView) view.findViewById(R.id.bt_file_list_scanpath);
        scanNumText = (TextView) view.findViewById(R.id.bt_file_list_scannum);
        waitLayoutSmall = (LinearLayout) view.findViewById(R.id.bt_file_list_wait_layout_small);
        scanPathTextSmall = (TextView) view.findViewById(R.id.bt_file_list_scanpath_small);
        scanNumTextSmall = (TextView) view.findViewById(R.id.bt_file_list_scannum_small);
        scanAgainDivider = (ImageView) view.findViewById(R.id.bt_file_list_scanagain_divider);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.bt_file_list_empty_layout);
        listView = (FileExplorerListView) view.findViewById(R.id.bt_file_list);

        autoScanListView = (FileExplorerListView) view.findViewById(R.id.bt_file_list_autoscan);
        // Hands over the initial scannedFiles instance; later results reach this view through
        // refreshListView.
        autoScanListView.showFileList(scannedFiles);
        scanAgainButton = (Button) view.findViewById(R.id.bt_file_list_scanagain);
        // Must run after all views are bound, because setMode shows and hides them.
        initFromArguments();
    }

    private void refreshTorrentFilter() {
        if (listView != null) {
            // Shows rootPath filtered to names ending in .torrent, subject to the setShowFile
            // flag.
            listView.showDirectory(rootPath, ".torrent");
        }
    }

    private void setShowFiles(boolean showFiles) {
        if (listView != null) {
            listView.setShowFile(showFiles);
            refreshTorrentFilter();
        }
    }

    private void initFromArguments() {
        // External storage is the default root. In mode 2, INIT_PATH replaces it and
        // setShowFile(false) is applied. Without arguments the mode keeps its field value, and
        // onCreateOptionsMenu applies it later.
        rootPath = SDCardUtil.getInstance().getExternalPath();
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode", 0);
            if (mode == 2) {
                rootPath = args.getString("INIT_PATH");
                setShowFiles(false);
                setMode(2);
            } else {
                setShowFiles(true);
                setMode(0);
            }
        }
    }

    private void updateScanProgress(Message msg) {
        if (scanPathText != null) {
            // obj carries the directory just scanned, and arg1 carries the running count.
            scanPathText.setText(getScanningText((String) msg.obj));
        }
        if (scanNumText != null) {
            scanNumText.setText(getScannedText(msg.arg1));
        }
    }

    /**
     * Walks dir depth-first and returns the .torrent paths found. It returns null for a null or
     * empty path or when interrupted on entry, an empty list for a path that does not exist, and
     * the paths found so far when interrupted mid-loop. Example: for a root containing only
     * sub/b.torrent, sub posts a progress message with count 1, root then posts one with count 1,
     * and the result holds that single path.
     */
    private ArrayList<String> scanDirectory(String dir) {
        ArrayList<String> ret = new ArrayList<String>();
        if (dir == null || dir.equals("") || Thread.currentThread().isInterrupted()) {
            ret = null;
            return ret;
        }
        File base = new File(dir);
        if (!base.exists()) {
            return ret;
        }
        if (base.isDirectory()) {
            File[] files = base.listFiles();
            // An unreadable directory, where listFiles gives null, or an empty one adds nothing
            // and posts no progress message.
            if (files != null && files.length > 0) {
                int length = files.length;
                for (int i = 0; i < length && !Thread.currentThread().isInterrupted(); i++) {
                    if (files[i].isDirectory()) {
                        ArrayList<String> t = scanDirectory(files[i].getPath());
                        // An interrupted child yields null and is skipped.
                        if (t != null) {
                            ret.addAll(t);
                        }
                    } else {
                        if (files[i].getName().endsWith(".torrent")) {
                            ret.add(files[i].getPath());
                            num++;
                        }
                    }
                }
                // Posted after the loop, so the path shown is the directory just finished, and the
                // count covers everything found so far in this scan.
                Message msg = handler.obtainMessage(MESSAGE_SCAN_FILEPATH, num, -1, base.getPath());
                msg.sendToTarget();
            }
        } else {
            // A plain file passed as dir counts only when its name ends in .torrent.
            if (base.getName().endsWith(".torrent")) {
                ret.add(base.getPath());
                num++;
            }
        }
        return ret;
    }

    private String getScanningText(String path) {
        return getString(R.string.file_scanning, path);
    }

    private String getScannedText(int num) {
        return getString(R.string.file_scanned, num);
    }

    /**
     * Same update as updateScanProgress, aimed at the small wait layout.
     */
    private void updateAutoScanProgress(Message msg) {
        if (scanPathTextSmall != null) {
            scanPathTextSmall.setText(getScanningText((String) msg.obj));
        }
        if (scanNumTextSmall != null) {
            scanNumTextSmall.setText(getScannedText(msg.arg1));
        }
    }

    /**
     * Touches views found in bindViews, so it must run after them. Mode 1 leaves emptyLayout to
     * its callers, and values other than 0 to 2 are only stored.
     */
    private void setMode(int m) {
        mode = m;
        switch (mode) {
        case 0:
            setTitle(R.string.add_bt_seed);
            setTitleRes(R.string.search_bt_seed);
            listView.setVisibility(View.VISIBLE);
            autoScanListView.setVisibility(View.GONE);
            scanAgainButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            break;
        case 1:
            setTitle(R.string.add_bt_seed);
            setTitleRes(R.string.hand_add);
            listView.setVisibility(View.GONE);
            autoScanListView.setVisibility(View.VISIBLE);
            scanAgainButton.setVisibility(View.VISIBLE);
            break;
        case 2:
            setTitle(R.string.download_text);
            setTitleRes(R.string.save_path);
            listView.setVisibility(View.VISIBLE);
            autoScanListView.setVisibility(View.GONE);
            scanAgainButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            break;
        }
    }

    private void setTitleRes(int id) {
        // Null until onCreateOptionsMenu runs, so titles set earlier are dropped.
        if (mPathButton != null) {
            mPathButton.setTitle(id);
        }
    }

    /**
     * Stays registered for the fragment's lifetime and closes the progress dialog on success and
     * failure alike.
     */
    private FavoriteListener mFavoriteListener = new FavoriteListener() {
        @Override
        public void onAddResult(ResultPo po) {
            if (po.isSuccess()) {
                ToastUtil.showToast(getActivity(), "添加收藏成功");
            } else {
                ToastUtil.showToast(getActivity(), po.info);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onDeleteResult(ResultPo po) {

        }

        @Override
        public void onClearResult(ResultPo po) {
        }

        @Override
        public void onPageResult(ResultPo po) {
        }

    };
}
