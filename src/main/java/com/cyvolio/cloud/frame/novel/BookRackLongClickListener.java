package com.cyvolio.cloud.frame.novel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A long press on a book starts editing the shelf: the edit bar and the delete bar come in, the
 * title bar goes, and the pressed book is picked.
 */
final class BookRackLongClickListener implements AdapterView.OnItemLongClickListener {
    private final NovelDisplayBookRackActivity activity;

    BookRackLongClickListener(NovelDisplayBookRackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (activity.mode != 1 || index < 0) {
            return false;
        }
        activity.mode = 2;
        activity.canCommitDelete = true;
        activity.initAnimations();
        activity.titleBar.layout.setVisibility(View.GONE);
        activity.editBar.barView.setVisibility(View.VISIBLE);
        activity.deleteBottomLayout.setVisibility(View.VISIBLE);
        activity.editBar.barView.startAnimation(activity.titleBarIn);
        activity.deleteBottomLayout.startAnimation(activity.deleteBottomIn);
        activity.adapter.setMode(2);
        activity.adapter.unselectAll();
        activity.adapter.toggle(index);
        return true;
    }
}
