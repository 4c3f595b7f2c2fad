/*
 * Lists a FilterView's options as rows in its popup, reading the view's options, context and
 * selected option on every call, so changes to them show on the next refresh. Each row bound here
 * highlights the selected option and gets a new click listener tied to its own option.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.data.FilterOption;

/**
 * 筛选项适配器
 * 
 */
final class FilterAdapter extends BaseAdapter {
    final FilterView filterView;

    /**
     * 初始化筛选项适配器
     * 
     * @param filterView 筛选项
     */
    private FilterAdapter(FilterView filterView) {
        super();
        this.filterView = filterView;
    }

    /**
     * 供包内其它类创建适配器
     */
    FilterAdapter(FilterView filterView, byte b) {
        // The byte argument is ignored; it only gives package classes a constructor apart from the
        // private one.
        this(filterView);
    }

    /**
     * @return :获取子项数量
     */
    @Override
    public final int getCount() {
        return this.filterView.options.size();
    }

    /**
     * @return :获取指定子项item对象
     */
    @Override
    public final Object getItem(int index) {
        return this.filterView.options.get(index);
    }

    /**
     * @return :获取指定子项item所占ID(position)
     */
    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so ids do not stay stable when the options list changes.
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; a recycled row skips this and is rebound below.
            convertView = LayoutInflater.from(this.filterView.context).inflate(
                    R.layout.item_list_popupwindow, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.name);
        FilterOption filterOption = this.filterView.options.get(index);
        nameText.setText(filterOption.title);

        /* 选中当前FilterOption */
        if (filterView.selectedOption != null
                && filterView.selectedOption.code.equals(filterOption.code)) {
            // Rows match the selection by code, not by object, so an option rebuilt from new data
            // still shows as selected; selectedOption.code must not be null.
            nameText.setTextColor(filterView.context.getResources().getColor(R.color.common_blue));
        } else {
            nameText.setTextColor(filterView.context.getResources().getColor(R.color.black));
        }

        /* 设置点击该子项的监听事件 */
        nameText.setOnClickListener(new FilterItemClickListener(this, filterOption));

        return convertView;
    }
}
