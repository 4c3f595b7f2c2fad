/*
 * Runs the home screen: a list of movie groups with a poster carousel as its header, plus a row of
 * recent play records. initData starts the shared HomeDTask and a RecordManager, and their results
 * arrive as EventBus events that fill the list and posters or show the error view. Clicking a
 * record opens HomeMiddleActivity. The list position is saved in onPause and restored in onResume.
 */
package com.cyvolio.video.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.home.adpater.HomePosterAdapter;
import com.cyvolio.video.business.home.adpater.HomeViewAdapter;
import com.cyvolio.video.business.home.info.HomePo;
import com.cyvolio.video.business.home.info.HomeResultEvent;
import com.cyvolio.video.business.home.info.PlayRecordClickEvent;
import com.cyvolio.video.business.home.view.HomeListView;
import com.cyvolio.video.business.home.view.HomePosterView;
import com.cyvolio.video.business.home.view.LongVideoStyleHView;
import com.cyvolio.video.business.home.view.PlayRecordHView;
import com.cyvolio.video.business.home.view.ShortVideoStyleHView;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment {

	HomeListView listView;
	protected CommonEmptyView emptyView;

	private HomeDTask homeTask;
	private HomePo homePo;
    private RecordManager recordManager;
    private PlayRecordPo playRecord;

	HomeViewAdapter viewAdapter;
	HomePosterView posterView;
	HomePosterAdapter posterAdapter;
	/**
	 * -1 means no position has been saved yet, so onResume skips restoring; onPause sets it along
	 * with the first child's top offset.
	 */
	private int firstVisible = -1;
	private int firstVisibleOffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.home);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        if(!NetUtil.getHasNet()) {
            showOffline();
        }else {
            // The carousel is resumed only after home data has arrived and given it an adapter.
            if (homePo != null) {
                posterView.resume();
            }
            if (firstVisible != -1) {
                listView.setSelectionFromTop(firstVisible, firstVisibleOffset);
            }

            recordManager.loadRecords();
        }
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // 显示时更新播放记录
            if (recordManager != null) {
                recordManager.loadRecords();
            }
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		posterView.pause();
		try {
			firstVisible = listView.getFirstVisiblePosition();
			// getChildAt(0) is null for an empty list, which gives an offset of 0; any failure is
			// only printed, so pausing continues.
			View firstView = listView.getChildAt(0);
			firstVisibleOffset = firstView != null ? firstView.getTop() : 0;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViewProperty() {
		listView.setHeaderViewsScrollable(false);
		viewAdapter = new HomeViewAdapter(getActivity());
		posterView = new HomePosterView(getActivity());
		posterAdapter = new HomePosterAdapter(getActivity(),
				ImgLoader.getInstance());

		viewAdapter.setItemViewTypes(PlayRecordHView.class,
				LongVideoStyleHView.class, ShortVideoStyleHView.class);

        emptyView.showLoading();
        // Offline, the refresh button does nothing; otherwise it shows loading again, runs the
        // shared task unless it is already loading, and reloads the records.
        emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.getHasNet()) {
                    emptyView.showLoading();
                    if (!homeTask.isLoading()) {
                        homeTask.execute();
                    }
                    recordManager.loadRecords();
                }
            }

        });
	}

	@Override
	public void initData() {
        recordManager = new RecordManager(createDataTask((DataTask.DataTaskListener) null));

        homeTask = HomeDTask.getInstance();
        // The task is a shared singleton, so execute is skipped while an earlier request is still
        // running.
        if (!homeTask.isLoading()) {
            homeTask.execute();
        }
    }

	/**
	 * 主页数据到达：更新列表和标题Poster。
	 * 
	 * @param result
	 *            主界面数据。
	 */
	public void onEvent(HomeResultEvent result) {
		// A missing event or result shows the error view; otherwise the content view appears and
		// both the list and the carousel are rebuilt.
		if (result == null || result.result == null
				) {
			showError();
		} else {
			showContent();
			homePo = result.result;
			showList();
			showRecommend();
		}
	}

    /**
     * 更新播放记录
     * @param eps 播放记录
     */
    public void onEvent(ArrayList<PlayRecordPo> eps) {
        // Fewer than three records, or none, removes the record row; two records remove it, and
        // three update it.
        if(null!=eps&&eps.size()>=3){
            viewAdapter.updateRecords(eps);
        }else{
            viewAdapter.removeRecordItem();
        }
        viewAdapter.notifyDataSetChanged();

    }
    /*
     用户单击了某个播放记录
     */
    public void onEvent(PlayRecordClickEvent event) {
		if (event != null && event.record != null) {
			playRecord = event.record;

			// The extras keys movieId, subMovieId and title match the keys that HomeMiddleActivity
			// reads in initData.
			Intent intent = new Intent(getActivity(), HomeMiddleActivity.class);
			intent.putExtra("movieId", playRecord.movieid);
			intent.putExtra("subMovieId", playRecord.submovieid);
			intent.putExtra("title", playRecord.moviename);

			startActivity(intent);
		}
	}


	private void showList() {
        // The poster header is added only once, so later results reuse it instead of stacking more
        // headers.
        if(listView.getHeaderViewsCount()==0){
            listView.addHeaderView(posterView);
        }
        viewAdapter.addMovieGroups(Arrays.asList(homePo.movielist));
        listView.setAdapter(viewAdapter);
	}

	private void showRecommend() {
		ArrayList posters = new ArrayList();
		// Arrays.asList gives a fixed-size view, so the posters are copied into a new ArrayList.
		List recommedlist = Arrays.asList(homePo.toprecommendlist);
		posters.addAll(recommedlist);
		posterAdapter.setItems(posters);
		posterView.setAdapter(posterAdapter);
	}

	/**
	 * Unlike showOffline, this also sets the network error texts.
	 */
	private void showError() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
		emptyView.show();
        emptyView.setTopText(R.string.net_error_top_empty_notice);
        emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
	}

	private void showOffline() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
		emptyView.show();
	}

	private void showContent() {
        listView.setVisibility(View.VISIBLE);
        emptyView.hideLoading();
        emptyView.setVisibility(View.GONE);
	}

}
