/*
 * Supplies the rows of a three-column grid of GuessItem entries, each with a title and a
 * rounded-corner image. The constructor fixes one cell size from the screen width, and getView and
 * bindView both fill a row through its ViewHolder tag and loadImage. The list arrives by reference
 * through setItems; updateItem edits it in place, and getItemIds reads ids back out. Images come
 * from the shared CachedImageLoader, with a placeholder until a bitmap is ready.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.data.GuessItem;
import com.cyvolio.cloud.util.BitmapUtils;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class GuessAdapter extends BaseAdapter {
    private Activity activity;
    private List<GuessItem> items;
    private LayoutInflater inflater = null;
    private Handler handler = null;
    private CachedImageLoader imageLoader = null;
    private ArrayList<View> viewCache = null;
    private Drawable placeholder = null;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private AbsListView.LayoutParams itemLayoutParams = null;
    private int cornerRadius;

    public GuessAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.items = null;
        this.inflater = LayoutInflater.from(activity);
        this.handler = handler;
        this.imageLoader = CachedImageLoader.getInstance();
        this.viewCache = new ArrayList<>();
        this.placeholder = this.activity.getResources().getDrawable(R.drawable.pickpicture);
        int padding = (int) this.activity.getResources().getDimension(R.dimen.fav_padding);
        // Three columns with padding on both sides and between them
        this.itemWidth = (DeviceInfo.getScreenWidth() - (padding * 4)) / 3;
        // Height keeps a 270:378 width-to-height ratio with integer division; for a 1080 px screen
        // and 20 px padding, width is (1080 - 80) / 3 = 333 and height 333 * 378 / 270 = 466.
        this.itemHeight = (this.itemWidth * 378) / 270;
        this.itemLayoutParams = new AbsListView.LayoutParams(this.itemWidth, this.itemHeight);
        // A 4 dp corner radius in pixels, applied to every bitmap that loadImage rounds.
        this.cornerRadius = DensityUtil.dipToPx(this.activity, 4.0f);
    }

    /**
     * Sets the image as the view's background, not its source. The placeholder is used when the
     * URL is null or empty, when the loader returns no bitmap, or when rounding returns null.
     */
    private void loadImage(ImageView imageView, String imageUrl, int position) {
        Bitmap bitmap;
        boolean fixImage = false;
        if (imageUrl != null && imageUrl.length() > 0) {
            Bitmap loadedBitmap = this.imageLoader.load(imageUrl, this.handler, null, position).bitmap;
            if (loadedBitmap != null && (bitmap = BitmapUtils.roundCorners(loadedBitmap, this.cornerRadius, loadedBitmap.getWidth(), loadedBitmap.getHeight())) != null) {
                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                fixImage = true;
            }
            if (!fixImage) {
                imageView.setBackgroundDrawable(this.placeholder);
                return;
            }
            return;
        }
        imageView.setBackgroundDrawable(this.placeholder);
    }

    /**
     * Returns null for positions outside the list instead of throwing; bindView and getItem rely
     * on this.
     */
    public final GuessItem getGuessItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * A non-null item is merged into the existing entry via GuessItem.copyFrom, so the list keeps
     * the same object. A null item removes the entry and shifts later positions down by one.
     * Out-of-range positions are ignored, and neither branch calls notifyDataSetChanged.
     */
    public final void updateItem(int position, GuessItem item) {
        if (position >= 0 && position < getCount()) {
            if (item != null) {
                GuessItem old = this.items.get(position);
                GuessItem.copyFrom(old, item);
                return;
            }
            this.items.remove(position);
        }
    }

    /**
     * Refreshes a row already on screen; the view must carry the ViewHolder tag that getView sets,
     * and a position with no item leaves the view unchanged.
     */
    public final void bindView(View view, int position) {
        GuessItem item = getGuessItem(position);
        if (item != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(item.title);
            String imageUrl = item.imageUrl;
            ImageView imageView = holder.image;
            loadImage(imageView, imageUrl, position);
        }
    }

    /**
     * Keeps the given list itself, so later changes to it appear on the next notifyDataSetChanged;
     * null makes getCount return 0.
     */
    public final void setItems(List<GuessItem> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty array, when there are no items; otherwise the ids in display
     * order.
     */
    public final String[] getItemIds() {
        int size = getCount();
        if (size <= 0) {
            return null;
        }
        String[] ids = new String[size];
        for (int i = 0; i < size; i++) {
            ids[i] = getGuessItem(i).id;
        }
        return ids;
    }

    public final List<GuessItem> getItems() {
        return this.items;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return getGuessItem(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // The row index doubles as the id, so ids shift after setItems or removals.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.guess_item, null);
            holder = new ViewHolder(this);
            holder.image = (ImageView) view.findViewById(R.id.guess_item_image);
            holder.title = (TextView) view.findViewById(R.id.guess_item_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Applied on every pass so new and recycled rows both get the fixed cell size.
        view.setLayoutParams(this.itemLayoutParams);
        // Indexes the list directly, relying on the grid to ask only for positions below getCount.
        GuessItem item = this.items.get(position);
        holder.title.setText(item.title);
        String imageUrl = item.imageUrl;
        ImageView imageView = holder.image;
        loadImage(imageView, imageUrl, position);
        return view;
    }
}
