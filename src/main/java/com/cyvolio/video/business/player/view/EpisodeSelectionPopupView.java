/*
 * Shows an episode picker in a PopupWindow, using the list or the grid according to layoutMode at
 * each show call. Both views share one click listener, which hands the playlist's item at the
 * tapped position to the callback. show stores the playlist, sets a fresh adapter that reads it on
 * each row, scrolls to the current item and places the popup. Every dismissal, by dismiss() or by
 * a touch outside, reaches Callback.onDismiss.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.video.business.player.data.IPlayerVideoItem;
import com.cyvolio.video.business.player.data.IPlayerVideoList;

/**
 * The full-screen player's episode picker: a narrow list of titles (mode 0, movies and variety
 * shows) or a wide grid of episode numbers (mode 1). The playing episode is highlighted.
 */
public class EpisodeSelectionPopupView {

    public interface Callback {
        void onDismiss();

        void onEpisodeSelected(IPlayerVideoItem selected);
    }

    private static final int COLOR_SELECTED = 0xff1e90ff;
    private static final int COLOR_NORMAL = 0x00000000;

    private final Context context;
    private final PopupWindow popupWindow;
    private final ListView listView;
    private final GridView gridView;
    private int layoutMode = 0;
    private IPlayerVideoList playlist;
    private Callback callback;

    public EpisodeSelectionPopupView(Context context) {
        this.context = context;
        listView = new ListView(context);
        gridView = new GridView(context);
        // The grid shows six episode numbers per row.
        gridView.setNumColumns(6);
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps each position straight to playlist.getItem, so the tapped
                // position is the item's index.
                if (callback != null && playlist != null) {
                    callback.onEpisodeSelected(playlist.getItem(position));
                }
            }
        };
        listView.setOnItemClickListener(clickListener);
        gridView.setOnItemClickListener(clickListener);
        popupWindow = new PopupWindow(context);
        // Focusable and outside-touchable with a background set, so a touch outside the popup
        // closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xcc000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    /** 0: list of titles; 1: grid of numbers. */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void show(View parent, IPlayerVideoList playlist, int x, int y, int width, int height) {
        this.playlist = playlist;
        // Any mode other than 0 uses the grid.
        AbsListView view = layoutMode == 0 ? listView : gridView;
        // A new adapter on each show makes the rows reflect the playlist passed this time.
        EpisodeAdapter adapter = new EpisodeAdapter();
        if (layoutMode == 0) {
            listView.setAdapter(adapter);
        } else {
            gridView.setAdapter(adapter);
        }
        IPlayerVideoItem current = playlist.getCurrentItem();
        if (current != null) {
            // Scrolls so the playing episode is in view when the popup opens.
            view.setSelection(current.getIndex());
        }
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // NO_GRAVITY places the popup's top-left corner at x, y in the window.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private class EpisodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return playlist.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return playlist.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the list offers one.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            text.setTextColor(0xffffffff);
            text.setGravity(Gravity.CENTER);
            text.setPadding(8, 16, 8, 16);
            IPlayerVideoItem item = playlist.getItem(position);
            // The list shows titles; the grid shows 1-based numbers, so position 0 reads "1".
            text.setText(layoutMode == 0 ? item.getTitle() : String.valueOf(position + 1));
            IPlayerVideoItem current = playlist.getCurrentItem();
            // Rows are drawn again as they scroll, so a row that stops being current falls back to
            // the transparent color.
            text.setBackgroundColor(current != null && current.getIndex() == position ? COLOR_SELECTED : COLOR_NORMAL);
            return text;
        }
    }
}
