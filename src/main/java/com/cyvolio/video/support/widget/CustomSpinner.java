/*
 * A TextView that, when tapped, lists string items in an AlertDialog. A pick goes through
 * setSelection, which records the index, shows the text and calls the listener. setTextContent is
 * the quiet path: it shows and records an index without any callback.
 */
package com.cyvolio.video.support.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that, when tapped, lists its items in a dialog; the chosen one is shown and reported.
 */
public class CustomSpinner extends TextView {

    public interface OnItemSelected {
        void onItemSelected(View view, int position);
    }

    private final List<String> items = new ArrayList<String>();
    private OnItemSelected listener;
    /**
     * Stays -1 until an in-range index is shown; the value is kept even when setItems later
     * replaces the items.
     */
    private int selection = -1;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    public void setItems(List<String> names, OnItemSelected onItemSelected) {
        items.clear();
        items.addAll(names);
        listener = onItemSelected;
    }

    /** Shows the item at the index without reporting it. */
    public void setTextContent(int index) {
        // An out-of-range index leaves both the text and the selection unchanged.
        if (index >= 0 && index < items.size()) {
            selection = index;
            setText(items.get(index));
        }
    }

    /** Shows and reports the item at the index. */
    public void setSelection(int index) {
        setTextContent(index);
        // The same range check keeps the listener from hearing of an index that was not shown;
        // picking the current item again still reports it.
        if (listener != null && index >= 0 && index < items.size()) {
            listener.onItemSelected(this, index);
        }
    }

    public int getSelection() {
        return selection;
    }

    private void showChoices() {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelection(which);
                    }
                }).show();
    }
}
