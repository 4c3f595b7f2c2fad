/*
 * A TextView that, when tapped, lists its objects in an AlertDialog; when one is picked, it shows
 * that object's label and calls the listener with the view, the index and the object. Labels come
 * from a public field named name, read by reflection, with toString as the fallback. They are
 * rebuilt each time the list opens.
 */
package com.cyvolio.video.support.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner over objects (devices, storages): the dialog lists each item's name field (or its
 * text); the chosen object is reported.
 */
public class CustomIconSpinner extends TextView {

    public interface OnItemSelected {
        void onItemSelected(View view, int position, BasePo item);
    }

    private final List<BasePo> items = new ArrayList<BasePo>();
    private OnItemSelected listener;

    public CustomIconSpinner(Context context) {
        this(context, null);
    }

    public CustomIconSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    /**
     * The elements are copied into the internal list, so later changes to the caller's list are
     * not seen until setItems runs again; a new listener replaces the old one.
     */
    public void setItems(List<? extends BasePo> list, OnItemSelected onItemSelected) {
        items.clear();
        items.addAll(list);
        listener = onItemSelected;
    }

    /** Shows the text of the item at the index without reporting it. */
    public void setTextContent(int index) {
        // Out-of-range indexes are ignored; the spinner keeps no record of which index is shown.
        if (index >= 0 && index < items.size()) {
            setText(label(items.get(index)));
        }
    }

    private static String label(BasePo po) {
        try {
            // getField finds only public fields, inherited ones included; a missing or non-public
            // field throws into the catch, and a null value falls through, so both cases use
            // toString.
            Object name = po.getClass().getField("name").get(po);
            if (name != null) {
                return name.toString();
            }
        } catch (Exception e) {
            // no name field: the object's own text
        }
        return po.toString();
    }

    private void showChoices() {
        // With no items, a tap opens nothing.
        if (items.isEmpty()) {
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's index in labels, which was built in the same order as
                        // items, so it indexes items directly.
                        setText(label(items.get(which)));
                        if (listener != null) {
                            listener.onItemSelected(CustomIconSpinner.this, which, items.get(which));
                        }
                    }
                }).show();
    }
}
