/*
 * A ListView that wraps any adapter it is given in an anonymous AbstractSlideExpandableListAdapter
 * subclass, so its rows can open an action area. Each row the wrapper hands out gets click
 * listeners on the views whose ids were set with setItemActionListener. Those listeners report the
 * row, the tapped view and the position to the action listener. The expand/collapse listener is
 * kept in a field so that it reaches the wrapper whether it is set before or after setAdapter.
 */
package com.cyvolio.video.support.widget.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows open an action area (see {@link AbstractSlideExpandableListAdapter}); taps
 * on the action views with the given ids are reported with the row and its position.
 */
public class ActionSlideExpandableListView extends ListView {

    /**
     * itemView is the whole row as the wrapper returned it, clickedView is the action view inside
     * it, and position is the adapter position the row was last bound to.
     */
    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener actionListener;
    /**
     * Starts as an empty array, so getView's loop adds no listeners until ids are set.
     */
    private int[] actionIds = new int[0];
    private AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener expandCollapseListener;
    private AbstractSlideExpandableListAdapter expandableAdapter;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ids are read only when getView builds a row, so new ids reach only rows bound after this
     * call. The listener field is read at tap time, so a new listener also applies to rows already
     * shown.
     */
    public void setItemActionListener(OnActionClickListener listener, int... ids) {
        actionListener = listener;
        actionIds = ids;
    }

    public void setItemExpandCollapseListener(
            AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener listener) {
        expandCollapseListener = listener;
        // Before any adapter is set, the field alone carries the listener.
        if (expandableAdapter != null) {
            expandableAdapter.setItemExpandCollapseListener(listener);
        }
    }

    /** Closes the open row; false when none was open. */
    public boolean collapse() {
        // Without an adapter there is no row to close, so this returns false without calling the
        // adapter.
        return expandableAdapter != null && expandableAdapter.collapseLastOpen();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call builds a new wrapper around the given adapter and drops the previous one.
        expandableAdapter = new AbstractSlideExpandableListAdapter(adapter) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The row may be a recycled convertView. setOnClickListener replaces the old
                // listener, so a recycled row reports its new position and not the one it had
                // before.
                final View row = super.getView(position, convertView, parent);
                for (int id : actionIds) {
                    View action = row.findViewById(id);
                    // Ids that are not found in this row are skipped.
                    if (action != null) {
                        action.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) {
                                    actionListener.onClick(row, v, position);
                                }
                            }
                        });
                    }
                }
                return row;
            }
        };
        // This also passes on a null listener when none was set.
        expandableAdapter.setItemExpandCollapseListener(expandCollapseListener);
        super.setAdapter(expandableAdapter);
    }
}
