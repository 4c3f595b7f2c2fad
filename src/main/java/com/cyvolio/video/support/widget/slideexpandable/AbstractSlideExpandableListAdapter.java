/*
 * Decorates a ListAdapter: counts, items, ids, view types and observers all pass to the wrapped
 * adapter, while getView takes the wrapped row, finds its toggle and expandable area, and wires
 * the toggle. The shared state is openPosition, the single open index (-1 for none), and openRow,
 * the view last bound at that index, which collapseLastOpen uses to hide the area. Opening a row
 * first closes the previous one, so the listener hears onCollapse for the old row before onExpand
 * for the new one.
 */
package com.cyvolio.video.support.widget.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.cyvolio.cloud.R;

/**
 * Wraps a list adapter so that each row's toggle (R.id.expandable_toggle_button) opens or closes
 * the row's area R.id.expandable. One row is open at a time.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    /**
     * Both callbacks get the row's expandable area rather than the whole row; in onCollapse it is
     * null when the open row's view has no area.
     */
    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    private final ListAdapter wrapped;
    /**
     * A list position, not an item id.
     */
    private int openPosition = -1;
    /**
     * The view bound at openPosition, kept so that collapsing can reach it.
     */
    private View openRow;
    private OnItemExpandCollapseListener expandCollapseListener;

    protected AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    public int getOpenPosition() {
        return openPosition;
    }

    /** Closes the open row; false when none was open. */
    public boolean collapseLastOpen() {
        if (openPosition < 0) {
            return false;
        }
        int position = openPosition;
        View row = openRow;
        // The state is cleared before the listener runs, so getOpenPosition returns -1 inside
        // onCollapse.
        openPosition = -1;
        openRow = null;
        // Without a bound view, the state still resets and true is returned, but no callback
        // fires.
        if (row != null) {
            View area = row.findViewById(R.id.expandable);
            if (area != null) {
                area.setVisibility(View.GONE);
            }
            if (expandCollapseListener != null) {
                expandCollapseListener.onCollapse(area, position);
            }
        }
        return true;
    }

    /** The view that opens the row. */
    public View getExpandToggleButton(View parent) {
        return parent.findViewById(R.id.expandable_toggle_button);
    }

    public View getExpandableView(View parent) {
        return parent.findViewById(R.id.expandable);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row = wrapped.getView(position, convertView, parent);
        View toggle = getExpandToggleButton(row);
        final View area = getExpandableView(row);
        if (area != null) {
            // Set on every bind, because a recycled convertView may come from the open row;
            // without this an unrelated row would show open.
            area.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            if (position == openPosition) {
                // Binding the open position again points openRow at the view now showing it.
                openRow = row;
            }
        }
        if (toggle != null && area != null) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and row are the ones captured at bind time; a recycled row gets a
                    // new listener on its next bind, which replaces this one.
                    if (openPosition == position) {
                        collapseLastOpen();
                    } else {
                        // Closes whichever row was open, with its onCollapse, before this one
                        // opens.
                        collapseLastOpen();
                        openPosition = position;
                        openRow = row;
                        area.setVisibility(View.VISIBLE);
                        if (expandCollapseListener != null) {
                            expandCollapseListener.onExpand(area, position);
                        }
                    }
                }
            });
        }
        return row;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its change notifications reach the list
        // without passing through this class.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // Forwarded only when the wrapped adapter is a BaseAdapter; for any other adapter the call
        // does nothing, and openPosition is not reset either way.
        if (wrapped instanceof BaseAdapter) {
            ((BaseAdapter) wrapped).notifyDataSetChanged();
        }
    }
}
