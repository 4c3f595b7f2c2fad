/*
 * Builds the home list rows from movie groups and an optional play-record row. Every change edits
 * the one items list and then hands it to the base adapter's setData. The play-record row is only
 * ever placed at index 0, and getItemViewType picks one of three row layouts from each entry's
 * fields.
 */
package com.cyvolio.video.business.home.adpater;

import android.content.Context;

import com.cyvolio.video.business.home.info.HomeInfoItemPo;
import com.cyvolio.video.business.home.info.HomeMovieGroupPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter
 */
public class HomeViewAdapter extends HolderViewAdapter {

    private ArrayList<HomeInfoItemPo> items;

    public HomeViewAdapter(Context context) {
        super(context);
        items = new ArrayList<HomeInfoItemPo>();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Type 0 is the play-record row, type 2 a movie group whose displaytype is 2, and type 1 every
     * other group; these three values match getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        HomeInfoItemPo item = (HomeInfoItemPo) getItemPo(position);
        if (item.mRecords != null) {
            return 0;
        } else if (item.mMovieGroup != null && item.mMovieGroup.displaytype == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Appends one row per group after any existing rows, so calling it twice adds the same groups
     * twice.
     */
    public void addMovieGroups(List<HomeMovieGroupPo> groups) {
        for (HomeMovieGroupPo movieGroup : groups) {
            HomeInfoItemPo cag = new HomeInfoItemPo();
            cag.mMovieGroup = movieGroup;
            items.add(cag);
        }
        setData(items);
    }

    /**
     * Removes the first row only when it holds play records; an empty list, or a group at the
     * head, is left unchanged.
     */
    public void removeRecordItem() {
        HomeInfoItemPo item = null;
        if (items.size() > 0) {
            item = items.get(0);
        } 
        if (item != null && item.mRecords != null) {
            items.remove(0);
        }
        setData(items);
    }

    /**
     * Reuses a play-record row already at the head, or else inserts a new one at index 0 so that
     * the groups shift down by one; results replaces any earlier records.
     */
    public void updateRecords(ArrayList<PlayRecordPo> results) {
        HomeInfoItemPo item = null;
        if (items.size() > 0) {
            item = items.get(0);
        }  
        if (item == null || item.mRecords == null) {
            item = new HomeInfoItemPo();
            items.add(0, item);
        }
        item.mRecords = results;
        setData(items);
    }
}
