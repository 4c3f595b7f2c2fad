/*
 * Finds the lv_history list in source, stores it in historyListView, and sends each item click's
 * position to onHistoryClick. reset clears only the field; the click listener stays on the list
 * view.
 */
package com.cyvolio.video.business.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class UrlInputFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final UrlInputFragment target, Object source) {
        View view;
        // findRequiredView fails when lv_history is absent, and the description string names the
        // field and method in that error.
        view = finder.findRequiredView(source, R.id.lv_history, "field 'mHistoryListView' and method 'onHistoryItemClick'");
        target.historyListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        target.onHistoryClick(position);
                    }
                });
    }

    public static void reset(UrlInputFragment target) {
        target.historyListView = null;
    }
}
