/*
 * Binds a list of ClimaxItem to rows, reusing recycled views and filling each with its title, its
 * length as minutes and seconds, and a picture. The picture comes through an image loader only
 * when one was set. Taps on the row and on its share button go to an OnItemActionListener. The
 * loader and options are read each time a row is bound, while the listener is read at tap time. A
 * listener set after rows are shown still gets their taps.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/** The rows of a climax tab: picture, title and length; the row opens the clip, the button shares it. */
final class ClimaxListAdapter extends BaseAdapter {

    /** What the user does with a clip. */
    interface OnItemActionListener {
        void onOpen(ClimaxItem item);

        void onShare(ClimaxItem item);
    }

    private final Context context;
    /**
     * The caller's list is kept as given, so rows follow its current contents whenever the adapter
     * is asked again.
     */
    private final List<ClimaxItem> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private OnItemActionListener listener;

    ClimaxListAdapter(Context context, List<ClimaxItem> items) {
        this.context = context;
        this.items = items;
    }

    void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    void setDisplayOptions(DisplayImageOptions options) {
        displayOptions = options;
    }

    void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ClimaxItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the clip, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.funplay_climax_item, parent, false);
        }
        // duration is split by 60 into minutes and zero-padded seconds below, e.g. 125 shows as
        // 2:05.
        final ClimaxItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.climax_item_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.climax_item_duration)).setText(
                String.format(Locale.US, "%d:%02d", item.duration / 60, item.duration % 60));
        ImageView image = (ImageView) convertView.findViewById(R.id.climax_item_image);
        // A null or empty picture address, or no loader, falls through to the default drawable.
        if (imageLoader != null && item.image != null && item.image.length() > 0) {
            imageLoader.displayImage(item.image, image, displayOptions);
        } else {
            if (imageLoader != null) {
                // Cancels a load still bound to this recycled ImageView, so an earlier row's
                // picture cannot land on it later.
                imageLoader.cancelDisplayTask(image);
            }
            image.setImageResource(R.drawable.common_bird_round_bg);
        }
        // Listeners are set again on every bind, so a recycled row reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(item);
                }
            }
        });
        // The share button sits inside the row, so its click is handled here and does not open the
        // clip.
        convertView.findViewById(R.id.climax_item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(item);
                }
            }
        });
        return convertView;
    }
}
