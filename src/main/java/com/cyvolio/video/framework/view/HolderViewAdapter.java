package com.cyvolio.video.framework.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvolio.video.framework.data.BasePo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are {@link BaseHolderView}s: the holder class for each view type is
 * made through its (Context) constructor and bound to the item.
 */
public class HolderViewAdapter extends BaseAdapter {

    protected final Context context;
    private List<? extends BasePo> dataList = new ArrayList<BasePo>();
    private Class<? extends BaseHolderView>[] holderViewClasses;

    public HolderViewAdapter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public HolderViewAdapter(Context context, List<? extends BasePo> data,
            Class<? extends BaseHolderView> holderViewClass) {
        this(context);
        setData(data);
        setHolderViewClass(holderViewClass);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public void setHolderViewClass(Class<? extends BaseHolderView> holderViewClass) {
        this.holderViewClasses = new Class[]{holderViewClass};
    }

    /** One holder class per view type, in the order of getItemViewType. */
    public void setItemViewTypes(Class<? extends BaseHolderView>... classes) {
        this.holderViewClasses = classes;
    }

    public void setData(List<? extends BasePo> data) {
        this.dataList = data == null ? new ArrayList<BasePo>() : data;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addData(List<? extends BasePo> data) {
        List<BasePo> all = new ArrayList<BasePo>(dataList);
        all.addAll(data);
        dataList = all;
        notifyDataSetChanged();
    }

    public void clearAll() {
        dataList = new ArrayList<BasePo>();
        notifyDataSetChanged();
    }

    public List<? extends BasePo> getData() {
        return dataList;
    }

    public BasePo getItemPo(int position) {
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return holderViewClasses == null ? 1 : Math.max(1, holderViewClasses.length);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolderView holder = (BaseHolderView) convertView;
        if (holder == null) {
            holder = createHolderView(getItemViewType(position));
        }
        holder.setData(getItemPo(position), position);
        return holder;
    }

    protected BaseHolderView createHolderView(int viewType) {
        try {
            Constructor<? extends BaseHolderView> c = holderViewClasses[viewType]
                    .getConstructor(Context.class);
            return c.newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make holder view for type " + viewType, e);
        }
    }
}
