package com.cyvolio.video.framework.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A {@link HolderViewAdapter} with a multi-choice mode: rows are
 * {@link BaseMultiChoiceHolderView}s, checked by position.
 */
public class MultiChoiceHolderViewAdapter extends HolderViewAdapter {

    private boolean multiChoiceMode;
    private final TreeSet<Integer> checked = new TreeSet<Integer>();

    public MultiChoiceHolderViewAdapter(Context context) {
        super(context);
    }

    public boolean isMultiChoiceMode() {
        return multiChoiceMode;
    }

    public void enterMultiChoiceMode() {
        multiChoiceMode = true;
        checked.clear();
        notifyDataSetChanged();
    }

    public void exitMultiChoiceMode() {
        multiChoiceMode = false;
        checked.clear();
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        if (!checked.remove(position)) {
            checked.add(position);
        }
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            checked.add(position);
        } else {
            checked.remove(position);
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        return checked.contains(position);
    }

    public void checkAll(boolean isChecked) {
        checked.clear();
        if (isChecked) {
            for (int i = 0; i < getCount(); i++) {
                if (isCheckable(i)) {
                    checked.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Whether the row at this position can be checked (a heading row can't). */
    public boolean isCheckable(int position) {
        return true;
    }

    /** The number of rows that can be checked. */
    public int getCheckableCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            count += isCheckable(i) ? 1 : 0;
        }
        return count;
    }

    public List<Integer> getSelectedIndexes() {
        return new ArrayList<Integer>(checked);
    }

    /** The checked items, in list order. */
    public List<BasePo> getSelectedItems() {
        List<BasePo> items = new ArrayList<BasePo>();
        for (int i : checked) {
            if (i < getCount()) {
                items.add(getItemPo(i));
            }
        }
        return items;
    }

    @Override
    public void setData(List<? extends BasePo> data) {
        checked.clear();
        super.setData(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof BaseMultiChoiceHolderView) {
            BaseMultiChoiceHolderView holder = (BaseMultiChoiceHolderView) view;
            holder.setCheckMode(multiChoiceMode);
            holder.setChecked(checked.contains(position));
        }
        return view;
    }
}
