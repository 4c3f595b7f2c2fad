/*
 * Keeps the label TextView of one URL row, created by UrlListAdapter.getView and stored as the row
 * view's tag for reuse.
 */
package com.cyvolio.cloud.task.create;

import android.widget.TextView;

/**
 * URL列表项View数据绑定
 * 
 */
public final class UrlViewHolder {

    /**  绑定的TextView*/
    public TextView label;

    /** UrlListAdapter实例*/
    final UrlListAdapter adapter;
    
    /**
     * 构造函数
     * 
     * @param adapter  UrlListAdapter实例
     */
    public UrlViewHolder(UrlListAdapter adapter) {
        
        this.adapter = adapter;
    }
}
