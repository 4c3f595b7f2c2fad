/*
 * List adapter that shows URL strings for a CreateTaskDialog, one single-line label per row. The
 * package-visible items field starts null, and getCount reports 0 for null, so the list shows
 * nothing until items is set; after replacing it, notifyDataSetChanged must be called for the list
 * to redraw.
 */
package com.cyvolio.cloud.task.create;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.List;

final class UrlListAdapter extends BaseAdapter {

   
    /** 
     * CreateTaskDialog实例
     */
    final CreateTaskDialog task;
    
    /** 
     * LayoutInflater实例
     */
    private LayoutInflater inflater;
    
    /** 
     * 结果URL列表
     */
    List<String> items;

    /**
     * 构造函数
     * 
     * @param task CreateTaskDialog实例
     * @param context 上下文环境
     */
    public UrlListAdapter(CreateTaskDialog task, Context context) {
        
        this.task = task;
        inflater = LayoutInflater.from(context);
        items = null;
    }
    
    /**
     * 根据下标获取URL
     * 
     * @param position 下标
     * @return URL 下标对应的URL字符串
     */
    public final String getEntry(int position) {
        // The list views only ask for positions below getCount, so items is set whenever this is
        // reached through getItem or getView.
        return items.get(position);
    }
    
    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, not tied to a URL.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        
        UrlViewHolder holder;
        // A recycled view keeps its UrlViewHolder as the tag, so inflation and findViewById run
        // only for new rows.
        if (view == null) {
            
            view = inflater.inflate(R.layout.url_list_item, null);
            holder = new UrlViewHolder(this);
            holder.label = (TextView) view.findViewById(R.id.btm_txt);
            holder.label.setSingleLine();
            // Truncating at the start keeps the end of a long URL visible, with an ellipsis in
            // front.
            holder.label.setEllipsize(TextUtils.TruncateAt.START);
            view.setTag(holder);
        }
        else {
            holder = (UrlViewHolder) view.getTag();
        }
        
        String entry = getEntry(position);
        holder.label.setText(entry);
        
        return view;
    }
}
