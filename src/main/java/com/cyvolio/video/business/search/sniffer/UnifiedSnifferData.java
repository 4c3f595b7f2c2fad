/*
 * Gathers sniffed results into site groups and a flat, keyed item list. One constructor wraps a
 * SnifferData list as a single site named after the engine; the other adopts ready site lists for
 * types 3 and 4. items stays null until resetItems or merge runs, so getItemCount and isEmpty need
 * one of them called first. merge appends another result's first site onto this object's first
 * site, deduplicating by hash for engine type 5.
 */
package com.cyvolio.video.business.search.sniffer;

import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.business.search.po.SearchResponsePo;

import java.util.ArrayList;
import java.util.List;

public class UnifiedSnifferData {

    /**
     * The sniffer id, or the explicit type given to the site-list constructor.
     */
    public int snifferType;

    public ArrayList<SearchResponsePo.SiteInfo> siteList = null;

    public ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo> items = null;

    /**
     * The engine's reportId, or 0 for site lists, which isFromNewSearch relies on.
     */
    public int engineType;

    /**
     * engine.sniffer must be non-null; each SnifferData becomes one item keeping its key and
     * isVideo values, and maxFileSize starts at 0.
     */
    public UnifiedSnifferData(AdviceEngine engine,
                              ArrayList<SnifferData> datas) {
        engineType = engine.reportId;
        snifferType = engine.sniffer.snifferId;
        SearchResponsePo.SiteInfo site = new SearchResponsePo.SiteInfo();
        site.siteName = engine.title;
        site.maxFileSize = 0;
        site.resources = new ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo>();
        for (SnifferData data : datas) {
            SearchResponsePo.SiteInfo.SearchResultItemPo item = new SearchResponsePo.SiteInfo.SearchResultItemPo();
            item.title = data.title;
            item.fileSize = data.fileSize;
            item.url = data.url;
            item.hash = data.hash;
            item.desc = data.desc;
            item.isVideo = data.isVideo;
            item.key = data.key;
            site.resources.add(item);
        }
        siteList = new ArrayList<SearchResponsePo.SiteInfo>();
        siteList.add(site);
    }

    public int getItemCount() {
        return items.size();
    }

    public UnifiedSnifferData(ArrayList<SearchResponsePo.SiteInfo> siteList, int type) {
        this.engineType = 0;
        this.snifferType = type;
        this.siteList = siteList;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * True for site lists that parseBySniffer builds for type 4.
     */
    public boolean isFromNewSearch() {
        if (engineType == 0 && snifferType == 4) {
            return true;
        }
        return false;
    }

    public void resetItems() {
        updateItems(true, null);
    }

    public void merge(UnifiedSnifferData src) {
        updateItems(false, src);
    }

    private void updateItems(boolean init, UnifiedSnifferData src) {
        items = new ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo>();
        if (init) {
            // Rebuilds items from every site's resources and renumbers keys 0, 1, 2 and so on in
            // that order, overwriting the keys the items had.
            for (SearchResponsePo.SiteInfo site : siteList) {
                items.addAll(site.resources);
            }

            int i = 0;
            for (SearchResponsePo.SiteInfo.SearchResultItemPo item : items) {
                item.key = i;
                i++;
            }
        } else {
            // An empty source (no site, or a site without entries) leaves items empty and the sites
            // untouched.
            if (src.siteList.isEmpty()) {
                return;
            }
            List<SearchResponsePo.SiteInfo.SearchResultItemPo> items2 = src.siteList.get(0).resources;
            if (items2.isEmpty()) {
                return;
            }
            // Both sides use only their first site, so this object must hold at least one.
            List<SearchResponsePo.SiteInfo.SearchResultItemPo> items1 = siteList.get(0).resources;
            ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo> temp = new ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo>();

            // For engine type 5, entries whose hash matches an existing one, ignoring case, are
            // left out.
            if (engineType == 5) {
                //只添加hash尚未出现的条目
                for (SearchResponsePo.SiteInfo.SearchResultItemPo item2 : items2) {
                    boolean has = false;
                    for (SearchResponsePo.SiteInfo.SearchResultItemPo item1 : items1) {
                        if (item1.hash.equalsIgnoreCase(item2.hash)) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        temp.add(item2);
                    }
                }
            } else {
                temp.addAll(items2);
            }

            // New keys continue one above the existing count: with 3 existing entries, the added
            // ones get 4, 5 and so on.
            int i = items1.size();
            for (SearchResponsePo.SiteInfo.SearchResultItemPo item : temp) {
                i++;
                item.key = i;
            }

            // After a merge, items holds only the newly added entries, while the first site's
            // resources hold old and new together.
            items.addAll(temp);
            items1.addAll(temp);
        }
    }

}
