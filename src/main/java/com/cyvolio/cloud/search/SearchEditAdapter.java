/*
 * Feeds HotKeyWord suggestion rows for SearchEditView to a list. Each row view is inflated once
 * and then reused, with a holder stored as its tag. A row shows its key and a label chosen by its
 * hot level. An item marked clicked instead shows a phrase with the third-party name highlighted,
 * and it starts an asynchronous icon load. The holder field is left pointing at the row being
 * bound, so SearchEditImageListener can capture that row's icon when it is constructed.
 */
package com.cyvolio.cloud.search;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

import java.util.ArrayList;
import java.util.List;

final class SearchEditAdapter extends BaseAdapter {
    /**
     * Holder of the row most recently bound by getView. SearchEditImageListener reads its icon in
     * its constructor, so this field must be set for the current row before that listener is
     * created.
     */
    SearchEditViewHolder holder;
    final SearchEditView editView;
    private LayoutInflater inflater;
    private List<HotKeyWord> items;

    public SearchEditAdapter(SearchEditView searchEditView) {
        super();
        this.editView = searchEditView;
        this.inflater = (LayoutInflater) searchEditView.context.getSystemService("layout_inflater");
        this.items = new ArrayList<HotKeyWord>();
    }

    /**
     * Keeps the given list itself rather than a copy. A null list becomes an empty list, so
     * getCount and getView never see null.
     */
    public final void setItems(List<HotKeyWord> list) {
        if (list == null) {
            this.items = new ArrayList<HotKeyWord>();
        } else {
            this.items = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String hotText;
        this.holder = null;
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_suggest_item, null);
            this.holder = new SearchEditViewHolder(this.editView, (byte) 0);
            this.holder.icon = (ImageView) view.findViewById(R.id.icon);
            this.holder.text = (TextView) view.findViewById(R.id.title);
            this.holder.label = (TextView) view.findViewById(R.id.desc);
            view.setTag(this.holder);
        } else {
            this.holder = (SearchEditViewHolder) view.getTag();
        }
        HotKeyWord hotKeyWord = this.items.get(i);
        TextView textView = this.holder.label;
        // Hot levels 1 to 4 each pick a label string. Any other level yields null, which clears a
        // label left over on a reused row.
        switch (hotKeyWord.getHot()) {
            case 1:
                hotText = this.editView.context.getString(R.string.search_hot_label_1);
                break;
            case 2:
                hotText = this.editView.context.getString(R.string.search_hot_label_2);
                break;
            case 3:
                hotText = this.editView.context.getString(R.string.search_hot_label_3);
                break;
            case 4:
                hotText = this.editView.context.getString(R.string.search_hot_label_4);
                break;
            default:
                hotText = null;
                break;
        }
        textView.setText(hotText);
        this.holder.text.setGravity(16);
        if (hotKeyWord.isClicked()) {
            // Loads the image from getThirdIcon. The result is applied by SearchEditImageListener.
            ImageLoader.getInstance().loadImage(HotKeyWord.getThirdIcon(), new SearchEditImageListener(this));
            String str = "\u5728\"" + HotKeyWord.getThirdName() + "\"\u4e2d\u641c\u7d22";
            SpannableString spannableString = new SpannableString(str);
            // Finds the name inside the built phrase. The part before the name is two characters
            // long, so a four-character name gets a colour span from 2 to 6. Flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            int indexOf = str.indexOf(HotKeyWord.getThirdName());
            spannableString.setSpan(new ForegroundColorSpan(this.editView.getResources().getColor(R.color.search_third_name)), indexOf, HotKeyWord.getThirdName().length() + indexOf, 33);
            this.holder.text.setText(spannableString);
        } else {
            // Non-clicked rows set the icon to GONE, because a reused row may still show an icon
            // from an earlier clicked item.
            this.holder.icon.setVisibility(8);
            this.holder.text.setText(hotKeyWord.getKey());
        }
        return view;
    }
}
