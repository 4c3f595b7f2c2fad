/*
 * Caches a suggestion row's icon, title and description views, so SearchEditAdapter looks them up
 * only once per inflated row.
 */
package com.cyvolio.cloud.search;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchEditViewHolder {
    public ImageView icon;
    public TextView label;
    public TextView text;
    final SearchEditView editView;

    private SearchEditViewHolder(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    SearchEditViewHolder(SearchEditView searchEditView, byte b) {
        this(searchEditView);
    }
}
