/*
 * Callback that receives a filter choice with its position, value and option.
 */
package com.cyvolio.cloud.frame.channel.filter;

import com.cyvolio.cloud.model.protocol.data.FilterOption;

/**
 * 点击筛选项的选择监听
 * 
 */
public interface FilterSelectListener {
    void onFilterSelected(int position, String value, FilterOption option);
}
