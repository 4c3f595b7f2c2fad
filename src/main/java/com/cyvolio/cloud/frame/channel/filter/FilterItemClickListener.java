/*
 * Handles a tap on one popup row: it closes the popup, then, if the FilterView has a listener,
 * shows the tapped title, records the option as selected and passes it on.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.view.View;

import com.cyvolio.cloud.model.protocol.data.FilterOption;

/**
 * 筛选项子项点击监听
 * 
 */
final class FilterItemClickListener implements
        android.view.View.OnClickListener {
    final FilterAdapter adapter;
    final FilterOption item;

    FilterItemClickListener(FilterAdapter filterAdapter,
            FilterOption option) {
        this.adapter = filterAdapter;
        this.item = option;
    }

    @Override
    public final void onClick(View v) {
        adapter.filterView.dismissPopup();
        if (adapter.filterView.listener != null) {
            /* 更新当前选择 */
            adapter.filterView.setDisplayText(item.title);
            // Stored before the callback so that the listener and the next getView see the new
            // choice; the index and value sent come from the FilterView, not from this row.
            adapter.filterView.selectedOption = item;
            adapter.filterView.listener.onFilterSelected(
                    adapter.filterView.selectedIndex,
                    adapter.filterView.selectedValue, item);
        }
    }
}
