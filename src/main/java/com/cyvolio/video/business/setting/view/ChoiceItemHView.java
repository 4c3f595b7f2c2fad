package com.cyvolio.video.business.setting.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** One option of a settings choice: its text, and a mark when it is the current value. */
abstract class ChoiceItemHView extends com.cyvolio.video.framework.view.BaseHolderView {

    private final TextView nameView;
    private final ImageView selectedView;

    ChoiceItemHView(Context context) {
        super(context, R.layout.setting_list_dialog_item);
        nameView = (TextView) findViewById(R.id.setting_dialog_item_name);
        selectedView = (ImageView) findViewById(R.id.setting_dialog_item_selected);
    }

    void show(String name, boolean selected) {
        nameView.setText(name);
        selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
