/*
 * Wraps a ListView in a dialog whose rows HolderViewAdapter builds from the given holder view
 * class. Subclasses supply only the title, the row class and onSelected. Callers pass the options
 * to show(List), which replaces the data before the dialog appears.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.List;

/**
 * A settings choice: a list of options (the chosen one marked) in a dialog; a tap on an option
 * closes it and hands the option on.
 */
abstract class SettingListDialog<T extends BasePo> extends AppCompatDialog {

    private final HolderViewAdapter adapter;

    SettingListDialog(Context context, int titleRes, Class<? extends BaseHolderView> itemView) {
        super(context);
        setTitle(titleRes);
        setContentView(R.layout.setting_list_dialog);
        ListView list = (ListView) findViewById(R.id.setting_dialog_list);
        adapter = new HolderViewAdapter(context);
        adapter.setHolderViewClass(itemView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The cast is unchecked; it holds because the adapter's data is only set through
                // show(List<T>).
                onSelected((T) adapter.getItemPo(position));
            }
        });
    }

    abstract void onSelected(T item);

    public void show(List<T> items) {
        adapter.setData(items);
        show();
    }
}
