/*
 * Lists the files inside one torrent, identified by the infoHash argument, fetching pages from the
 * server through VodplayManager. initData reads the title, the infoHash and the "from" code, and
 * that code picks the statistics module. loadPage requests pages, and the list response handler
 * merges them into btList and picks a row view class by the same code. A row can be played after
 * the carrier network check, shared as a cloud-play item or queued in the download manager, and
 * selected rows can be deleted. Every action checks for a network first and only shows a toast
 * when offline.
 */
package com.cyvolio.video.business.mine.vodplay;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.mine.record.CustomFragment;
import com.cyvolio.video.business.mine.vodplay.po.VodplayBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayErrorPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayListBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.mine.vodplay.view.VodPlayHView;
import com.cyvolio.video.business.mine.vodplay.view.WXSHAREHView;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.radar.view.RadarBtVodPlayHView;
import com.cyvolio.video.business.share.inner.ShareTaskManager;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子文件列表界面
 */
public class VodplayBtFragment extends CustomFragment {
    /**
     * Created in initData with a data task that has a null listener. loadPage and deleteSelected
     * send their requests through it.
     */
    private VodplayManager vodplayManager;

    /**
     * Rows handed to the adapter. addBtList replaces, clears or extends this list depending on
     * appendMode.
     */
    public List<VodplayBtPo> btList;

    private String infoHash;
    private String title;
    /**
     * Defaults to 1 when the bundle has no "from" key. It stays 0 when there is no bundle at all,
     * which falls to the Default module.
     */
    private int fromType;
    protected StatisticalReport.ModuleId moduleId;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as handled without acting on it, so menu selections stop here.
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        vodplayManager = new VodplayManager(createDataTask((DataTask.DataTaskListener) null));
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            infoHash = bundle.getString("infoHash");
            fromType = bundle.getInt("from", 1);
        }
        // Any code without a case, such as 3 or 4, uses the Default module.
        switch (fromType) {
            case 1:
                moduleId = StatisticalReport.ModuleId.CloudSpace;
                break;
            case 2:// 摇下一落一
                moduleId = StatisticalReport.ModuleId.ShakeUser;
                break;
            case 6:// 离线空间列表
                moduleId = StatisticalReport.ModuleId.LXSpace;
                break;
            case 7:// 历史播放
                moduleId = StatisticalReport.ModuleId.PlayRecord;
                break;
            case 8:// 摇我的文件
                moduleId = StatisticalReport.ModuleId.ShakeMineFile;
                break;
            case 9:// 微信
                moduleId = StatisticalReport.ModuleId.WeiXinShare;
                break;
            default:
                moduleId = StatisticalReport.ModuleId.Default;
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle((CharSequence) title);
        }
        // An empty or missing infoHash finishes the activity, since every request and URL below is
        // built from it.
        if (TextUtils.isEmpty(infoHash)) {
            getActivity().finish();
        }
    }

    @Override
    protected void loadPage(int flag, int page) {
        // When offline, stops the refresh spinner and shows a "network not connected" toast
        // instead of sending a request.
        if (!NetUtil.getHasNet()) {
            pullToRefreshLayout.setRefreshComplete();
            showToast("网络未连接");
        } else {
            // New requests are ignored while one is in flight, so a refresh and a load-more cannot
            // overlap.
            if (!vodplayManager.isLoading()) {
                vodplayManager.requestBtList(flag, page, infoHash);
            }
        }
    }

    @Override
    protected void deleteSelected() {
        if (!NetUtil.getHasNet()) {
            showToast("网络未连接");
        } else {
            List<BasePo> selectList = adapter.getSelectedItems();
            // A delete is sent only when something is selected, but edit mode is left either way.
            if (selectList.size() > 0) {
                vodplayManager.requestDelete(selectList, moduleId);
            }
            exitEditMode();
        }
    }

    @Override
    protected void openItem(int position) {
        if (!NetUtil.getHasNet()) {
            showToast("网络未连接");
        } else {
            final BasePo po = adapter.getItemPo(position);
            if (null != po) {
                final VodplayBtPo btPo = (VodplayBtPo) po;
                // Playback starts only from onConfirm of the carrier network check. Cancelling
                // does nothing.
                UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {

					@Override
					public void onConfirm() {
						PlayerLauncherHelper.playBtVodplay(getActivity(), btPo,
								infoHash, moduleId.getValue());
						
					}

					@Override
					public void onCancel() {
					}
				});
            }
        }
    }

    @Override
    public void onClick(View view, View child, int position) {
        if (!NetUtil.getHasNet()) {
            showToast("网络未连接");
        } else {
            switch (child.getId()) {
                case R.id.operate_left:
                    // 分享
                    VodplayBtPo vodplayBtPo = (VodplayBtPo) adapter.getItemPo(position);
                    List<VodplayPo> shareList = new ArrayList<VodplayPo>();
                    VodplayPo vodplayPo = new VodplayPo();
                    vodplayPo.cid = vodplayBtPo.cid;
                    vodplayPo.duration = vodplayBtPo.duration;
                    vodplayPo.file_name = Uri.decode(vodplayBtPo.name);
                    vodplayPo.file_size = vodplayBtPo.file_size;
                    vodplayPo.gcid = vodplayBtPo.gcid;
                    vodplayPo.src_url = "bt://" + infoHash;
                    shareList.add(vodplayPo);

                    ShareTaskManager shareTaskManager = new ShareTaskManager(getActivity());
                    // Always reports the CloudSpace module, whatever fromType chose.
                    shareTaskManager.share(ShareTaskManager.CreateType.VodInfo, shareList, null, StatisticalReport.ModuleId.CloudSpace, null);
                    break;
                case R.id.operate_middle_left:
                    // 下载
                    downloadItem((VodplayBtPo) adapter.getItemPo(position));
                    break;
            }
        }
    }

    public void onEventMainThread(VodplayListBtPo response) {
        // Both the refresh and the load-more indicators are stopped before the result is examined,
        // on success or failure alike.
        pullToRefreshLayout.setRefreshComplete();
        finishLoadMore();
        // ret 0 marks success. Any other value, or a null response, shows the network-error empty
        // view.
        if (null != response && response.ret == 0) {
            if (null != response.subfile_list
                    && response.subfile_list.size() > 0) {
                // Computed only once, at 30 rows per page. For example, record_num 61 gives 61 /
                // 30 + 1 = 3 pages, and record_num 60 gives 2.
                if (totalPages <= 0) {
                    totalPages = response.record_num % 30 == 0 ? response.record_num / 30 : (response.record_num / 30 + 1);
                }
                showContentState();
                updateEditMenu(false);
                addBtList(response.subfile_list);
                adapter.setData(btList);
                // fromType 2 and 8 get radar rows, 9 gets the share rows, and every other code
                // gets the standard rows.
                switch (fromType) {
                    case 1:
                    case 3:
                    case 6:// 离线空间列表
                    case 7:// 历史播放
                        adapter.setHolderViewClass(VodPlayHView.class);
                        break;
                    case 2:// 摇下一落一
                    case 8:// 摇我的文件
                        adapter.setHolderViewClass(RadarBtVodPlayHView.class);
						break;
					case 9:// 微信
						adapter.setHolderViewClass(WXSHAREHView.class);
						break;
					default:
						adapter.setHolderViewClass(VodPlayHView.class);
						break;
                }
                adapter.notifyDataSetChanged();
            } else {
                // A successful response with no files shows the "BT list is empty" notice.
                showLoadingState();
                emptyView.show();
                emptyView.setTopText("bt列表为空");
            }
        } else {
            showLoadingState();
            emptyView.show();
            emptyView.setTopText(R.string.net_error_top_empty_notice);
            emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
        }
    }

    public void onEventMainThread(VodplayErrorPo response) {
        pullToRefreshLayout.setRefreshComplete();
        // The server's error message is shown as a toast after the refresh stops.
        showToast(response.message);
    }

    /**
     * 增加下载数据
     * 
     * @param po
     */
    private void downloadItem(VodplayBtPo po) {
        // Code passed to setFrom. It stays 5 for any fromType not listed. Otherwise 1 gives 2, 2
        // and 8 give 4, 6 gives 3, and 4 gives 6.
        int ftype = 5;
        switch (fromType) {
            case 1:
                ftype = 2;
                break;
            case 2:// 摇下一落一
                ftype = 4;
                break;
            case 6:// 离线空间列表
                ftype = 3;
                break;
            case 8:// 摇我的文件
                ftype = 4;
        		break;
        	case 4:
        		ftype = 6;
			default:
				break;
        }

        DownloadVideoInfoPo.BTInfoBuidler buidler = new DownloadVideoInfoPo.BTInfoBuidler();
        buidler.setCid(po.cid).setGcid(po.gcid).setName(Uri.decode(po.name));
        buidler.setFileSize(po.file_size).setUrl("bt://" + infoHash + "/" + po.index)
                .setFrom(ftype)
                .setModuleId(moduleId);
        
        // Any exception from building or queuing the task is printed and not rethrown.
        try {
            DownloadManager.getInstance().createDownloadTask(buidler.build(), createTaskListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BT列表
     * 
     * @param list
     */
    private void addBtList(List<VodplayBtPo> list) {
        // When not appending, as on a refresh, the existing rows are cleared before the new ones
        // are added.
        if (!appendMode && null != btList)
            btList.clear();
        // The first batch is adopted as btList itself, so later addAll calls extend that same list
        // object.
        if (null == btList) {
            btList = list;
        } else {
            btList.addAll(list);
        }
    }
}
