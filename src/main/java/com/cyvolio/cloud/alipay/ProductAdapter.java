/*
 * Feeds a list view one TextView row per product, showing subject and price; the list passed in is
 * kept as given, so its size and order are what the view shows.
 */
package com.cyvolio.cloud.alipay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One row per product: its subject and price. */
public final class ProductAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ProductListProvider.Product> products;

    public ProductAdapter(Context context, ArrayList<ProductListProvider.Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ProductListProvider.Product p = products.get(position);
        // Padding and text are set on every call because a recycled row still carries another
        // product's text.
        view.setPadding(24, 24, 24, 24);
        view.setText(p.subject + "  " + p.price);
        return view;
    }
}
