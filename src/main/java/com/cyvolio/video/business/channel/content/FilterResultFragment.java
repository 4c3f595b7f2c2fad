/*
 * Shows the grid of videos for the filter choices held in the ChannelDataManager singleton.
 * initData builds baseUrl from the channel_type argument and calls applyFilters. applyFilters
 * turns each non-default choice into a chip in filterItemLayout2 and a "&key=value" pair. It loads
 * data only when at least one choice differs from its default. Results arrive in
 * handleChannelContentResult, which appends them to notes, switches the grid to content cells,
 * updates the empty view, reports statistics and ends pull-to-refresh. The refilter button reopens
 * FilterFragment and finishes this screen.
 */
package com.cyvolio.video.business.channel.content;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelContentPo;
import com.cyvolio.video.business.channel.data.ChannelDataManager;
import com.cyvolio.video.business.channel.data.FilterValue;
import com.cyvolio.video.business.channel.util.RequestUrl;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.PredicateLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

/**
 * 筛选结果
 */
public class FilterResultFragment extends ChannelContentFragment {

    /**
     * This is the row that shows the chosen filter chips. applyFilters hides it when every choice
     * is at its default.
     */
    View         filterLayout;

    CommonEmptyView      emptyView2;

    PredicateLayout      filterItemLayout2;


    Button               reFilterButton2;

    GridView             subChannelGrid2;

    PullToRefreshLayout refreshLayout;

    View                 loadingMoreView2;

    /**
     * buildFilterButtons rebuilds this only when the manager has filter conditions. applyFilters
     * reads it only when at least one pair was appended in that same call.
     */
    private StringBuilder  filterParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It reuses the parent's layout, so the ids bound by the injector resolve in this view.
        return super.inflateView(inflater, container, savedInstanceState, R.layout.channel_content_fragment);
    }

    @Override
    public void initViewProperty() {
        // The adapter starts with filter-list cells. handleChannelContentResult switches it to
        // grid cells once results exist.
        adapter = new HolderViewAdapter(getActivity());
        adapter.setHolderViewClass(ChannelFilterListHView.class);
        subChannelGrid2.setAdapter(adapter);
        subChannelGrid2.setOnItemClickListener(itemClickListener);
        subChannelGrid2.setOnScrollListener(scrollListener);
        subChannelGrid2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A pull on any child of refreshLayout notifies this fragment as the refresh listener.
        ActionBarPullToRefresh.from(getActivity())
                              .allChildrenArePullable()
                              .listener(this)
                              .setup(refreshLayout);
        // Results are appended to notes and never cleared in this class, so repeated loads
        // accumulate.
        notes = new ArrayList<>();
        emptyView2.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads with the current baseUrl and extraParams.
                loadData();
            }
        });
    }

    @Override
    public void initData() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("筛选");
        // For example, channel_type "movie" gives "tv/list?type=movie", and the filter pairs are
        // appended later as extraParams.
        baseUrl = "tv/list?type=" + getArguments().getString("channel_type");
        applyFilters();
    }

    @Override
    protected void showLoadFailure() {
        // Any exception while showing the failure state is printed and swallowed rather than
        // thrown.
        try{
            updateViewState(EmptyStatus.LOAD_FAILED);
            refreshLayout.setRefreshComplete();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    void openFilterPage() {
        Bundle extras = new Bundle();
        extras.putString("channel_type", getArguments().getString("channel_type"));
        SharedFragmentActivity.startFragmentActivity(getActivity(), FilterFragment.class, extras);
        // Finishing makes the filter page replace this screen instead of stacking above it.
        getActivity().finish();
    }

    private void applyFilters() {

        // This holds one selected index per filter condition, matched to getFilterValues by
        // position.
        List<Integer> selectedFilters = ChannelDataManager.getInstance().getSelectedIndexes();

        int filterCount = buildFilterButtons(selectedFilters);

        // The tag holds the same list object that was used to build the chips.
        reFilterButton2.setTag(selectedFilters);

        // When no choice differs from its default, no request is made and the chip row is hidden.
        if(filterCount > 0) {
            filterLayout.setVisibility(View.VISIBLE);
            extraParams = filterParams.toString();
            loadData();
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    private int buildFilterButtons(List<Integer> selectedFilters) {
        // 删除除第一个之外的所有子控件
        for (int i = filterItemLayout2.getChildCount() - 1; i > 0; --i) {
            filterItemLayout2.removeViewAt(i);
        }

        int filterConditionSize = 0;
        List<FilterValue> conditions = ChannelDataManager.getInstance().getFilterValues();

        // With null or empty conditions, 0 is returned and filterParams is left as it was.
        if (conditions != null && conditions.size() > 0) {
            filterParams = new StringBuilder();
            for (int i = 0; i < conditions.size(); ++i) {
                FilterValue item = conditions.get(i);
                // A condition without values is skipped, but it still uses up index i, so both
                // lists stay aligned.
                if (item.values == null)
                    continue;

                // 按钮显示部分
                if(selectedFilters.get(i) != item.getDefaultIndex()) {
                    addFilterButton(item.values.get(selectedFilters.get(i)).name, i, selectedFilters);

                    // url参数部分
                    String param = "&" + item.key + "=" + item.values.get(selectedFilters.get(i)).value;
                    filterParams.append(param);

                    ++filterConditionSize;
                }
            }
        }

        return filterConditionSize;
    }

    // 重新添加按钮
    private void addFilterButton(String value, int index, List<Integer> selectedFilters) {
        // Each chip is inflated without a parent and styled as a selected tab with the focus text
        // colour.
        TextView btn4Property = (TextView) View.inflate(getActivity(), R.layout.channel_filter_button_item, null);
        btn4Property.setText(value);
        btn4Property.setBackgroundResource(R.drawable.img_channel_tab_selected);
        btn4Property.setTextColor(getActivity().getResources().getColor(R.color.channel_filter_text_focus));

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) btn4Property.getLayoutParams();
        filterItemLayout2.addView(btn4Property);

    }


    @Override
    protected void handleChannelContentResult(ChannelContentPo channelContentPo) {
        // Only a non-null response with rtn 0 counts as success. Anything else shows LOAD_FAILED.
        if (channelContentPo != null && channelContentPo.rtn == 0) {
            // NOT_FOUND_MOVIE is shown only when the accumulated list is still empty after
            // appending.
            notes.addAll(Arrays.asList(channelContentPo.nodes));
            if (notes.size() > 0) {
                adapter.setData(notes);
                adapter.setHolderViewClass(ChannelContentGridHView.class);
                adapter.notifyDataSetChanged();
                updateViewState(EmptyStatus.LOAD_SUCCESS);
            } else {
                updateViewState(EmptyStatus.NOT_FOUND_MOVIE);
            }
            // hasLoaded is set and the loading-more footer is hidden only on the success path.
            hasLoaded = true;
            setLoadingMoreVisible(false);
        } else {
            updateViewState(EmptyStatus.LOAD_FAILED);
        }

        // 筛选浏览统计
        if(channelContentPo!=null){
            // The report is sent for any non-null response, including a non-zero rtn. Its URL is
            // baseUrl plus the current extraParams.
            StatisticalReport.getInstance().reportFilterChannel(channelContentPo.rtn, RequestUrl.getReportUrl(this.baseUrl.concat(extraParams)));
        }
        // This runs in every outcome, so the refresh indicator always stops.
        refreshLayout.setRefreshComplete();		// 关闭下拉刷新View
    }

}
