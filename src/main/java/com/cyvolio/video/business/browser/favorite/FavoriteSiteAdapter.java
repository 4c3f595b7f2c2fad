/*
 * Holder adapter for favorite sites. It carries a delete-mode flag into every row it returns and
 * deletes a site's stored record by position.
 */
package com.cyvolio.video.business.browser.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.video.framework.view.HolderViewAdapter;

public class FavoriteSiteAdapter extends HolderViewAdapter {

    private boolean delMode; // 当前是否位于删除模式


    public FavoriteSiteAdapter(Context activity) {
        super(activity);
    }

    public void setDelMode(boolean delMode) {
        this.delMode = delMode;
        notifyDataSetChanged();
    }

    public boolean getDelMode() {
        return this.delMode;
    }


    public void deleteItem(int position) {
        FavoriteSitePo site = (FavoriteSitePo) getItemPo(position);
        // Sites from the configuration are only flagged deleted and saved, so
        // queryFavorites(false) hides them while their row stays; other sites are removed. The
        // adapter's list is not changed here.
        if (site.web_config) {
            site.deleted = true;
            site.save();
        } else {
            site.delete();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteSiteHView favoriteSiteHView = (FavoriteSiteHView) super.getView(position, convertView, parent);
        favoriteSiteHView.setDelMode(delMode);
        return favoriteSiteHView;
    }


}
