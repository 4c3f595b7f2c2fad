/*
 * Builds the tiles for the personal page grid in a background DataTask and hands them to a
 * listener supplied by the caller. loadData stores that listener and registers this object as the
 * task listener. onPrepare installs a background job that turns the gridItems table into
 * MineGridItemPo objects. onComplete casts the task result back to a list and forwards it.
 */
package com.cyvolio.video.business.mine.manager;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.mine.data.MineGridItemPo;
import com.cyvolio.video.framework.data.DataTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取我的界面GridView的数据
 *
 */
public class MineGridDataManager implements DataTask.DataTaskListener{

    public interface ILoadDataListener {
        void onDataLoaded(List<MineGridItemPo> list);
    }

    private ILoadDataListener loadListener;

	/**
	 * Each row is {visible, icon, label, shows a count, data type}. Rows marked invisible are
	 * dropped, so the last row never appears and five tiles are produced.
	 */
	private Object[][] gridItems = { 
	        {true, R.drawable.mine_gridview_item_icon_record, "播放记录", false, MineGridItemPo.DataType.PLAY_RECORD},
			{true, R.drawable.mine_gridview_item_icon_collect, "收藏", false, MineGridItemPo.DataType.FAVORITE_RECORD},
			{true, R.drawable.mine_gridview_item_icon_yunbo, "云播空间", false, MineGridItemPo.DataType.YUNBO_SPACE},
			{true, R.drawable.mine_gridview_item_icon_space, "离线空间", false, MineGridItemPo.DataType.OFFLINE_SPACE},
			{true, R.drawable.mine_gridview_item_icon_download, "下载", true, MineGridItemPo.DataType.DOWNLOAD_RECORD},
			{false, R.drawable.mine_gridview_item_icon_location, "本机视频", false, MineGridItemPo.DataType.LOCAL_VIDEO}
	};
		
    /**
     * 加载并返回我的模块下GridView的数据
     */
	public void loadData(DataTask task, ILoadDataListener listener) {
        // The listener is a single field, so a later call replaces it for any completion that
        // arrives afterwards.
        this.loadListener = listener;
        task.setListener(this);
        task.execute();
	}
	
	@Override
	public void onPrepare(DataTask task) {
		task.setDoInBackground(new DataTask.DataTaskDoInBackground() {
			@Override
			public Object doInBackground() {
				List<MineGridItemPo> grids = new ArrayList<MineGridItemPo>();
				for (Object[] data : gridItems) {
					MineGridItemPo po = new MineGridItemPo();
					po.isShow = (Boolean)data[0];
					// Visibility is read first, so a hidden row is skipped before its other
					// columns are cast.
					if(!po.isShow)continue;
					po.drawable = (Integer) data[1];
					po.text = (String) data[2];
					po.hasCountView = (Boolean) data[3];
					po.dataType = (MineGridItemPo.DataType)data[4];
					
					if(po.hasCountView){//显示下载数量
						// The count source is chosen by icon, and only the download tile has one:
						// the number of locally loaded download tasks, so three stored tasks show
						// 3.
						switch (po.drawable) {
						case R.drawable.mine_gridview_item_icon_download:
							po.dataCount = DownloadManager.getInstance().loadLocalTasks().size();
							break;
						default:
							break;
						}
					}
					grids.add(po);
				}
				return grids;
			}
		});
		
        
	}

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int id, String response, DataTask task) {
        // The cast relies on the background job above returning this list.
        List<MineGridItemPo> gridList = (List<MineGridItemPo>) task.getResult();
        if (loadListener != null) {
            loadListener.onDataLoaded(gridList);
        }
    }


}
