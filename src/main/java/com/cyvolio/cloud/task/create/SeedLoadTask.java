/*
 * Reads the torrent's entries in the background into private lists, keeping only those
 * needToDowloadTorrentSeed accepts, and swaps them into the activity's mSeedInfos and mSeedInfoMap
 * on the UI thread while clearing mSelected. Stopping is cooperative: cancel() clears a volatile
 * flag that the loop checks before each entry, and a stopped run returns -2 so onPostExecute
 * leaves the activity's lists alone.
 */
package com.cyvolio.cloud.task.create;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.service.TorrentSeedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the seed entries of the torrent at mTorrentPath in the background, hands them to the
 * activity's lists on the UI thread and reports to the handler. A result of 0 sends 1002, -1 sends
 * 1001 after 200 ms, and -2 sends nothing.
 */
final class SeedLoadTask extends AsyncTask {
    
    final BtFileExplorerActivity activity;
    
    /**
     * Written by cancel() and read by the background loop, hence volatile.
     */
    private volatile boolean running;
    
    private Handler handler;
    
    /** The entries read in the background, null until the torrent is read. */
    private List<TorrentSeedInfo> seedInfos;
    
    /**
     * Maps each scanned entry to its position in the array from the service, including entries the
     * filter leaves out of seedInfos.
     */
    private Map<TorrentSeedInfo, Integer> seedInfoMap;
    
    public SeedLoadTask(BtFileExplorerActivity activity, Handler handler) {
        this.activity = activity;
        this.running = true;
        this.handler = handler;
    }
    
    /**
     * Returns 0 on success, -1 when the service is missing or reading throws, and -2 when
     * cancelled. An empty mTorrentPath skips reading and still returns 0 with seedInfos left null.
     */
    private int loadSeedInfos() {
        
        int difResult = 0;
        int success = 0;
        int fail = -1;
        int exit = -2;

        DownloadService download = DownloadService.getInstance();
        TorrentSeedInfo seedinfo[] = null;
        if (null != download) {
            if (!TextUtils.isEmpty(activity.mTorrentPath)) {
                try {
                    String gorrestPath = activity.mTorrentPath;
                    seedinfo = DownloadService.getInstance().getTorrentSeedInfos(activity.mTorrentPath);
                    if (seedinfo != null) {
                        int length = seedinfo.length;

                        difResult = success;
                        seedInfos = new ArrayList<TorrentSeedInfo>();
                        seedInfoMap = new HashMap<TorrentSeedInfo, Integer>();

                        for (int i = 0; i < length; i++) {
                            if (!running) {
                                break;
                            }

                            TorrentSeedInfo item = seedinfo[i];
                            seedInfoMap.put(item, i);
                            // At most 4000 entries are kept, and the current entry goes into
                            // seedInfoMap before the check. Example: with 5000 entries all
                            // accepted, indexes 0 to 3999 are kept and the map holds 4001 entries,
                            // 0 to 4000.
                            if (seedInfos.size() >= 4000) {
                                break;
                            }

                            if (activity.needToDowloadTorrentSeed(item)) {
                                seedInfos.add(item);
                            }
                        }
                    } else {
                        // This message is posted from the background thread, and the result stays
                        // 0.
                        handler.sendEmptyMessageDelayed(BtFileExplorerActivity.MSG_TORRENT_ERROR, 200);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    difResult = fail;
                }
            }
            // A cancel that lands after the loop still turns the result into -2, replacing both 0
            // and -1.
            if (!running) {
                difResult = exit;
            }
        } else {
            difResult = fail;
        }
        return difResult;
    }
    
    /**
     * Overload of AsyncTask.cancel that only clears the flag; it neither interrupts the thread nor
     * calls the framework's cancel.
     */
    public final void cancel() {
        running = false;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return loadSeedInfos();
    }
    
    @Override
    protected final void onPostExecute(Object object) {

        Integer integerObj = (Integer) object;
        // The comparison unboxes the Integer; the null check skips the copy when the path was
        // empty or the service returned no array.
        if (integerObj == 0 && seedInfos != null) {
            activity.mSeedInfos.clear();
            activity.mSeedInfoMap.clear();
            // The selection is reset together with the lists it refers to.
            activity.mSelected.clear();
            activity.mSeedInfos.addAll(seedInfos);
            activity.mSeedInfoMap.putAll(seedInfoMap);
        }
        if (null != handler) {
            // A 0 result sends MSG_COMPARE_LIST even when seedInfos stayed null and nothing was
            // copied.
            if (integerObj == 0) {
                if (null != handler) {
                    handler.sendEmptyMessage(BtFileExplorerActivity.MSG_COMPARE_LIST);
                }
            } else if (integerObj == -1) {
                if (null != handler) {
                    handler.sendEmptyMessageDelayed(BtFileExplorerActivity.MSG_TORRENT_ERROR, 200);
                }
            }
        }
        super.onPostExecute(integerObj);
    }
    
    

}
