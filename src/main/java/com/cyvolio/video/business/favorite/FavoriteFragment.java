/*
 * List screen for the user's favorites, built on CustomFragment's paging, pull-to-refresh and edit
 * mode. It attaches favoriteListener to the shared FavoriteManager in onCreate and detaches it in
 * onDestroy, clearing the manager's cached records then and on each refresh. loadPage asks the
 * manager for a page, and the listener callbacks redraw the list from the manager's records.
 * Tapping an item opens it by record type, the row buttons share, download or delete one record,
 * and the options menu opens AddFavoriteDialogView. One progressDialog field serves both deletes
 * and download-task creation, and showNetError dismisses whichever one is showing.
 */
package com.cyvolio.video.business.favorite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.CustomFragment;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.VodplayBtFragment;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.share.inner.ShareTaskManager;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends CustomFragment
{
    Logger logger = Logger.getLogger(FavoriteFragment.class);
    private FavoriteManager favoriteManager;
    private MenuItem favoriteMenuItem;
    /**
     * Shared by deleteRecords and downloadRecord; each new dialog replaces the reference, so
     * showNetError can only dismiss the latest one.
     */
    private Dialog progressDialog;

    /** 收藏监听器 */
    private FavoriteManager.FavoriteListener favoriteListener = new FavoriteManager.FavoriteListener()
    {

        @Override
        public void onAddResult(ResultPo resultPo)
        {
            if (resultPo.isSuccess())
            {
                // A successful add reloads the list through onRefreshStarted, which clears the
                // cached records first.
                onRefreshStarted(null);
            }
            else
            {
                ToastUtil.showToast(getActivity(), resultPo.info);
            }
            // Closes any progress dialog whether the add succeeded or failed.
            showNetError();
        }

        @Override
        public void onPageResult(ResultPo resultPo)
        {
            // Stops both the pull-to-refresh indicator and load-more before drawing, for success
            // and failure alike.
            pullToRefreshLayout.setRefreshComplete();
            finishLoadMore();
            if (resultPo.isSuccess())
            {
                // On success the list is redrawn from the manager's accumulated records, or shows
                // the no-favorites notice if there are none.
                showNotLoggedIn();
            }
            else
            {
                // A failed page load replaces the list with the empty view carrying the
                // network-error texts.
                showLoadingState();
                emptyView.show();
                emptyView.setTopText(R.string.net_error_top_empty_notice);
                emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
            }
            showNetError();
        }

        @Override
        public void onClearResult(ResultPo resultPo)
        {
            if (resultPo.isSuccess())
            {
                // Redraws from whatever records the manager now holds.
                showNotLoggedIn();
            }
            else
            {
                ToastUtil.showToast(getActivity(), resultPo.info);
            }
            showNetError();
        }

        @Override
        public void onDeleteResult(ResultPo resultPo)
        {
            if (resultPo.isSuccess())
            {
                // Redraws from whatever records the manager now holds; this also ends the deleting
                // dialog through the showNetError call below.
                showNotLoggedIn();
            }
            else
            {
                ToastUtil.showToast(getActivity(), resultPo.info);
            }
            showNetError();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        favoriteManager = FavoriteManager.getInstance();
        // Starts from an empty cache so records left in the shared manager are not shown here.
        favoriteManager.clearRecords();
        favoriteManager.addListener(favoriteListener);
    }

    @Override
    public void onResume()
    {
        // Set before super.onResume() so the base class sees it during this same resume.
        needsReload = true;
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("收藏");

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detached before the cache is cleared, so no later callback draws from it.
        favoriteManager.removeListener(favoriteListener);
        favoriteManager.clearRecords();
        // Cancels any task creation still pending for this screen's listener; downloadListener
        // stays null if no download was started.
        DownloadManager.getInstance().cancelCreateTask(downloadListener);
        // Dismisses a progress dialog that may still be showing.
        showNetError();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_favorite, menu);
        favoriteMenuItem = menu.findItem(R.id.action_add);
        // Adding is offered only to logged-in users; onRefreshStarted() updates this again.
        favoriteMenuItem.setVisible(UserManager.getInstance().isLoggedIn());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_add:
            {
                AddFavoriteDialogView view = new AddFavoriteDialogView(getActivity(), this);
                Dialog dialog = DialogUtil.createDialog(getActivity(), null, null, null, null, null, null, view);
                // The view needs the dialog so it can dismiss it after a button click, which is
                // why the dialog is handed back before show().
                view.setDialog(dialog);
                dialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefreshStarted(View view)
    {
        // Null until the options menu has been created.
        if (favoriteMenuItem != null)
        {
            favoriteMenuItem.setVisible(UserManager.getInstance().isLoggedIn());
        }
        favoriteManager.clearRecords();
        super.onRefreshStarted(view);
    }

    @Override
    protected void loadPage(int page, int pageSize)
    {
        favoriteManager.loadPage(page, pageSize);
    }

    @Override
    protected void deleteSelected()
    {
        // With nothing selected no delete request is sent, but edit mode is still left.
        if (adapter.getSelectedItems().size() > 0)
        {
            List<FavoriteRecordPo> favoriteRecordPos = new ArrayList<FavoriteRecordPo>();
            for (BasePo mPo : adapter.getSelectedItems())
            {
                favoriteRecordPos.add((FavoriteRecordPo) mPo);
            }
            deleteRecords(favoriteRecordPos);
        }
        exitEditMode();
    }

    private void showNotLoggedIn()
    {
        // The manager's callbacks may arrive off the main thread, so the adapter and views are
        // touched only inside this Runnable.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                List<FavoriteRecordPo> recordBasePos = favoriteManager.getRecords();
                if (recordBasePos != null && recordBasePos.size() > 0)
                {
                    // The page count is read only while totalPages is not yet positive; later
                    // loads keep the first value.
                    if (totalPages <= 0)
                    {
                        totalPages = favoriteManager.getPageCount();
                    }
                    showContentState();
                    // Copied into a new list because the adapter takes List<BasePo> while the
                    // manager returns List<FavoriteRecordPo>.
                    List<BasePo> basePos = new ArrayList<BasePo>();
                    basePos.addAll(recordBasePos);
                    adapter.setData(basePos);
                    adapter.setHolderViewClass(FavoriteRecordHView.class);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    showLoadingState();
                    emptyView.show();
                    // With no records, the empty view shows the no-favorites text.
                    emptyView.setTopText(R.string.favoriterecord_null_bottom_empty_notice);
                }
            }
        });
    }

    @Override
    protected void openItem(int position)
    {
        final FavoriteRecordPo record = (FavoriteRecordPo) adapter.getItemPo(position);
        // The literal comes first, so a null type matches no branch and the tap does nothing.
        if ("web".equals(record.type))
        {
            DetailActivity.launcherDetailActivity(getActivity(), record.moviename, record.movieid, StatisticalReport.ModuleId.COLLECTION.getValue(), null);
        }
        else if ("url".equals(record.type))
        {
            // A URL record can play if it has both movie ids or a URL. For example, movieid set,
            // submovieid empty and no url shows the error toast.
            if ((TextUtils.isEmpty(record.movieid) || TextUtils.isEmpty(record.submovieid)) && TextUtils.isEmpty(record.url))
            {
                showToast("未知错误");
            }
            else
            {
                // Playback starts only from onConfirm of this callback; onCancel does nothing.
                UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener()
                {

                    @Override
                    public void onConfirm()
                    {
                        PlayerLauncherHelper.playCollectionUrl(getActivity(), UrlRecordPo.newInstance(record));
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
            }
        }
        else if ("bt".equals(record.type))
        {
            Bundle bundle = new Bundle();
            bundle.putString("infoHash", record.hashid);
            bundle.putInt("from", 4);
            SharedFragmentActivity.startFragmentActivity(getActivity(), VodplayBtFragment.class, bundle);
        }
    }

    @Override
    public void onClick(View view, View viewClick, int position)
    {
        // Every row button needs the network, so offline none of them acts, delete included.
        if (!NetUtil.getHasNet())
        {
            showToast("网络未连接");
            return;
        }
        final FavoriteRecordPo recordPo = (FavoriteRecordPo) adapter.getItemPo(position);
        listView.collapse();
        switch (viewClick.getId())
        {
            case R.id.operate_left:
                List<FavoriteRecordPo> favoriteRecordPos = new ArrayList<FavoriteRecordPo>();
                favoriteRecordPos.add(recordPo);
                // Sharing takes a list, so the single record is wrapped in one.
                new ShareTaskManager(getActivity()).startShare(ShareTaskManager.CreateType.FavoriteRecordInfo, favoriteRecordPos, null, StatisticalReport.ModuleId.COLLECTION);
                break;

            case R.id.operate_middle_left:
                downloadRecord(recordPo);
                break;

            case R.id.operate_middle_right:
                deleteRecord(recordPo);
                break;

            default:
                break;
        }
    }

    /** 删除单条记录 */
    private void deleteRecord(FavoriteRecordPo recordPo)
    {
        List<FavoriteRecordPo> favoriteRecordPos = new ArrayList<FavoriteRecordPo>();
        favoriteRecordPos.add(recordPo);
        deleteRecords(favoriteRecordPos);
    }

    private void deleteRecords(final List<FavoriteRecordPo> favoriteRecordPos)
    {
        // Stays up until a delete result arrives and the listener calls showNetError.
        progressDialog = DialogUtil.createProgressDialog(getActivity(), null, "正在删除收藏", null);
        progressDialog.show();
        favoriteManager.deleteRecords(favoriteRecordPos);
    }

    /** 下载 url 记录 */
    private void downloadRecord(FavoriteRecordPo recordPo)
    {
        // Only URL records are downloaded; for other types the button does nothing.
        if ("url".equals(recordPo.type))
        {
            DownloadVideoInfoPo.YunboInfoBuidler yunboInfoBuidler = new DownloadVideoInfoPo.YunboInfoBuidler();
            yunboInfoBuidler.setCid(recordPo.moviecid).setGcid(recordPo.moviegcid).setName(recordPo.moviename).setFileSize(recordPo.getFileSize())
                    .setUrl(recordPo.url).setVisitType(6).setModuleId(StatisticalReport.ModuleId.COLLECTION);
            try
            {
                // A new listener for each request, kept in the field so both the dialog's cancel
                // and onDestroy cancel this exact request.
                downloadListener = new DownloadListener(getActivity());
                progressDialog = DialogUtil.createProgressDialog(getActivity(), null, "正在创建下载任务", new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        DownloadManager.getInstance().cancelCreateTask(downloadListener);
                    }
                });
                progressDialog.show();
                DownloadManager.getInstance().createDownloadTask(yunboInfoBuidler.build(), downloadListener);
            }
            catch (final Exception e)
            {
                // If building or starting the task throws, the progress dialog is closed and no
                // toast is shown.
                e.printStackTrace();
                showNetError();
            }
        }
    }

    private class DownloadListener extends DownloadManager.CreateDownloadTaskListener
    {
        public DownloadListener(Activity activity)
        {
            super(activity);
        }

        @Override
        public void onCreateResult(int code, String msg)
        {
            // Closes the task-creation dialog for every outcome, before any toast.
            showNetError();
            // 2: creating the task was cancelled
            if (code != 2)
            {
                ToastUtil.showToast(getActivity(), msg);
            }
        }
    }

    /**
     * Latest task-creation listener; null until the first download is started.
     */
    private DownloadListener downloadListener;

    private void showNetError()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
}
