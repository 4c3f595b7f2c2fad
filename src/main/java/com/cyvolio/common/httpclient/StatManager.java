/*
 * Keeps one StatCache per bid in a map and routes statistics calls to it by bid. createCache
 * builds and initializes a cache only when the bid has none. closeCache flushes a cache and drops
 * it from the map. The update helpers return false when the bid has no cache, and the send helpers
 * then do nothing. The static initializer creates the single instance.
 */
package com.cyvolio.common.httpclient;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端统计消息发送类
 */
public final class StatManager {

    private Map<String, StatCache> caches;

    private StatCache getCache(String bid) {
	// A bid that is not in the map yields null, which the callers treat as having no cache.
	if (caches.containsKey(bid))
	    return caches.get(bid);
	else
	    return null;
    }

    private static StatManager instance;

    private static StatManager getInstance() {
	return instance;
    }

    static {
	instance = new StatManager();
    }

    public StatManager() {
	caches = new HashMap<String, StatCache>();
    }

    private boolean createCache(Context context, String bid, String version, String peerid) {
	if (getCache(bid) == null) {
	    StatCache cache = new StatCache();
	    cache.init(context, bid, version, peerid);
	    caches.put(bid, cache);
	    return true;
	}
	// An existing cache is left untouched, so creating it again for the same bid does not reload
	// it or change its version or peer id.
	return false;
    }

    private void closeCache(String bid) {
	if (caches.containsKey(bid)) {
	    StatCache cache = caches.get(bid);
	    // The flush happens before removal, so the pending records and the open record are written
	    // to the bid's stat file.
	    cache.flush();
	    caches.remove(bid);
	}
    }

    private boolean incrementCount(String bid, String key, int count) {
	StatCache cache = getCache(bid);
	if (cache == null)
	    return false;
	else
	    return cache.incrementCount(key, count);
    }

    private boolean setCount(String bid, String key, int count) {
	StatCache cache = getCache(bid);
	if (cache == null)
	    return false;
	else
	    return cache.setCount(key, count);
    }

    private boolean appendValue(String bid, String key, String value) {
	StatCache cache = getCache(bid);
	if (cache == null)
	    return false;
	else
	    return cache.appendValue(key, value);
    }

    private boolean setValue(String bid, String key, String value) {
	StatCache cache = getCache(bid);
	if (cache == null)
	    return false;
	else
	    return cache.setValue(key, value);
    }

    /**
     * 发送统计
     */
    private void sendCache(String bid) {
	StatCache cache = getCache(bid);
	if (cache != null) {
	    cache.sendAsync();
	}
    }

    /**
     * 同步发送统计
     */
    private void sendCacheSync(String bid) {
	StatCache cache = getCache(bid);
	if (cache != null)
	    cache.sendSync();
    }
}
