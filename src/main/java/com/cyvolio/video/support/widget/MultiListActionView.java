/*
 * A horizontal bar of two equal buttons bound to a MultiChoiceHolderViewAdapter through a
 * DataSetObserver. Whenever the adapter notifies, refresh recounts the checked and checkable
 * items, rewrites both labels, enables delete only while something is checked, and shows the bar
 * only in multi-choice mode. The select button toggles between checking all and checking none.
 * What delete does is left to the listener set from outside.
 */
package com.cyvolio.video.support.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;

/**
 * The bar under a list in multi-choice mode (hidden outside it): select all / none, and delete
 * the checked items (enabled while any is checked).
 */
public class MultiListActionView extends LinearLayout {

    private final Button selectAllButton;
    private final Button deleteButton;
    private MultiChoiceHolderViewAdapter adapter;
    /**
     * Keeps the bar in step with the adapter; the labels change only when the adapter notifies its
     * observers.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public MultiListActionView(Context context) {
        this(context, null);
    }

    public MultiListActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        selectAllButton = new Button(context);
        deleteButton = new Button(context);
        LayoutParams half = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(selectAllButton, half);
        addView(deleteButton, new LayoutParams(half));
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Fewer checked than checkable means check all, otherwise clear: with 3 of 5
                    // checked it checks all 5, and with 5 of 5 it clears them.
                    adapter.checkAll(adapter.getSelectedIndexes().size() < adapter.getCheckableCount());
                }
            }
        });
        // With no adapter yet, the bar is hidden, the labels read 全选 and 删除, and delete is
        // disabled.
        refresh();
    }

    public void setMultiAdapter(MultiChoiceHolderViewAdapter multiAdapter) {
        if (adapter != null) {
            // Unregisters from the old adapter so it no longer drives this bar.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = multiAdapter;
        adapter.registerDataSetObserver(observer);
        refresh();
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    private void refresh() {
        int checked = adapter == null ? 0 : adapter.getSelectedIndexes().size();
        int checkable = adapter == null ? 0 : adapter.getCheckableCount();
        // checkable > 0 keeps an empty list from counting as all selected.
        boolean all = checkable > 0 && checked == checkable;
        selectAllButton.setText(all ? "取消全选" : "全选");
        // For example, 2 checked items show 删除(2).
        deleteButton.setText(checked > 0 ? "删除(" + checked + ")" : "删除");
        deleteButton.setEnabled(checked > 0);
        setVisibility(adapter != null && adapter.isMultiChoiceMode() ? VISIBLE : GONE);
    }
}
