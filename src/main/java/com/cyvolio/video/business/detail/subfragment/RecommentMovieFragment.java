/*
 * Shows a grid of movies related to one movie on the detail page, fetched over HTTP and kept in
 * the fragment so that later initData calls reuse it. initViewProperty reads the movie id from the
 * arguments, attaches an empty HolderViewAdapter and wires the empty view's refresh button to
 * retry. initData then either starts a DataTask with this fragment as listener or rebinds the
 * stored list. The task calls onPrepare to build the request and onComplete with the result code.
 * initViewProperty must run before a result arrives, because showRecommendMovies and onComplete
 * use the adapter and empty view it sets up.
 */
package com.cyvolio.video.business.detail.subfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.detail.data.RecommendMovieListPo;
import com.cyvolio.video.business.detail.view.RecommendMovieHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;

import java.util.Arrays;
import java.util.List;

/**
 * 详情页影片推荐
 */
public class RecommentMovieFragment extends BaseFragment implements DataTask.DataTaskListener {

    CommonEmptyView emptyView;
    GridView gridList;

    private String movieId;

    private HolderViewAdapter adapter;
    private RecommendMovieListPo recommendMovieList;    // 相关影片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.detail_movie_recommend);
    }

    @Override
    public void initViewProperty() {
        this.movieId = getArguments().getString("movieid");
        adapter = new HolderViewAdapter(getActivity());
        gridList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridList.setEmptyView(emptyView);
        // 网络错误，点击重新刷新
        emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before retrying; initData requests again only while
                // no list has been stored.
                emptyView.showLoading();
                RecommentMovieFragment.this.initData();
            }
        });
    }

    @Override
    public void initData() {
        // Only onComplete stores a list, and only after a 200 response, so once a non-null result
        // is held the grid is rebound without a new request.
        if(recommendMovieList == null){
            createDataTask(this).execute();
        }else{
            showRecommendMovies();
        }
    }

    private void showRecommendMovies() {
        // If either the list or its relations array is null, the adapter keeps whatever it already
        // holds.
        if(recommendMovieList != null && recommendMovieList.relations != null){
            // Wraps the relations array as a fixed-size list for the adapter; an empty array gives
            // an empty adapter, so the grid falls back to its empty view.
            List poList = Arrays.asList(recommendMovieList.relations);
            adapter.setData(poList);
            adapter.setHolderViewClass(RecommendMovieHView.class);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepare(DataTask task) {
        // Asks for 9 related movies (size=9) of movieId; String.format writes a null movieId as
        // the text null.
        task.setUrl(String.format("http://media.video.example/tv/relations?movieid=%s&size=%d", movieId, 9));
        task.addParam("client", "android_vod");
        task.addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
    }

    @Override
    public void onComplete(int resultCode, String responseString, DataTask self) {
        // Only code 200 counts as success; any other code keeps the stored list and puts the empty
        // view into its error state, from which the refresh click calls initData again.
        if(resultCode == 200){
            recommendMovieList = self.getResult(RecommendMovieListPo.class);
            showRecommendMovies();
        }else{
            // 显示数据获取错误
            emptyView.showError();
        }
    }
}
