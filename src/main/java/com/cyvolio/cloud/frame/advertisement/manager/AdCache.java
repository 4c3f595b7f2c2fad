/*
 * A lazily created single map from slot name to ads, shared by the whole process. Every access is
 * synchronized on that instance. Lists are copied on the way in and on the way out, so callers
 * never hold the stored list.
 */
package com.cyvolio.cloud.frame.advertisement.manager;

import com.cyvolio.cloud.frame.advertisement.model.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ads last fetched, by slot; {@link #getAds()} gives those of the home slot. */
public final class AdCache {
    public static final String POSITION_HOME = "android_home";

    private static AdCache instance;
    private final Map<String, List<AdInfo>> ads = new HashMap<String, List<AdInfo>>();

    private AdCache() {
    }

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public synchronized void put(String position, List<AdInfo> list) {
        // Replaces the slot's earlier list entirely.
        ads.put(position, new ArrayList<AdInfo>(list));
    }

    public synchronized List<AdInfo> getAds(String position) {
        List<AdInfo> list = ads.get(position);
        // An unknown slot gives a new empty list, never null.
        return list == null ? new ArrayList<AdInfo>() : new ArrayList<AdInfo>(list);
    }

    public List<AdInfo> getAds() {
        return getAds(POSITION_HOME);
    }
}
