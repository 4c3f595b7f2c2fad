/*
 * Keeps one process-wide copy of the square screen's three titles, categories, resource groups and
 * sites. At construction it seeds them from SharedPrefs, then SquareCache, then a bundled asset,
 * and it refreshes them from the server through a main-looper handler. MSG_SEND queues one HTTP
 * GET on RequestQueue, and its result comes back as MSG_RESPONSE. On success, the non-null fields
 * are merged into memory, prefs and cache, and the single listener is notified. On failure, a
 * retry is scheduled ten seconds later, and the requesting flag stops a second send while one is
 * outstanding.
 */
package com.cyvolio.cloud.frame.square;

import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.SharedPrefs;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.SquareCache;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.square.SquareCategory;
import com.cyvolio.cloud.model.protocol.square.SquareRequest;
import com.cyvolio.cloud.model.protocol.square.SquareResponse;
import com.cyvolio.cloud.model.protocol.square.SquareResponseCallback;
import com.cyvolio.cloud.model.protocol.square.SquareResponseParser;
import com.cyvolio.cloud.model.protocol.square.SquareSite;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;

public final class SquareDataProxy {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static SquareDataProxy instance = null;

    /**
     * Stores the three titles across launches and supplies the request timestamps read at
     * construction.
     */
    private SharedPrefs prefs;

    /**
     * Each title falls back to a string resource when no value has been saved yet.
     */
    private String channelTitle;
    private String hotGroupTitle;
    private String siteTitle;

    /**
     * Categories fall back to the hard-coded defaults only when the asset cannot be loaded. Groups
     * and sites stay null if neither the cache nor the asset supplies them.
     */
    private List<SquareCategory> categories;
    private List<GroupInfo> resourceGroups;
    private List<SquareSite> sites;

    /**
     * Holds one listener only. applyResponse calls it on the main looper.
     */
    private SquareDataListener listener;

    private SquareDataProxy() {
        new StringBuilder("begin time:").append(System.currentTimeMillis());
        prefs = new SharedPrefs(BrothersApplication.instance, "SquareDataProxy");

        channelTitle = prefs.getString("channel_title", BrothersApplication.instance.getString(R.string.square_title));
        hotGroupTitle = prefs.getString("hot_group_title", BrothersApplication.instance.getString(R.string.square_group_hot_group));
        siteTitle = prefs.getString("site_title", BrothersApplication.instance.getString(R.string.square_site_title));

        long lastRequestTime = prefs.getLong("last_request_time");
        long nextRequestTime = prefs.getLong("next_request_time");

        BrothersApplication app = BrothersApplication.instance;

        SquareCache squareCache = SquareCache.getInstance();
        categories = squareCache.getCategories();
        resourceGroups = squareCache.getResourceGroups();
        sites = squareCache.getSites();

        // The asset is parsed at most once, and only when at least one cached list is missing.
        if(categories == null || resourceGroups == null || sites == null) {
            SquareResponse localResponse = SquareLocalData.loadLocalData();

            if(categories == null) {
                if(localResponse != null) {
                    categories = localResponse.categories;
                } else {
                    categories = SquareLocalData.getDefaultCategories();
                }
            }

            if(resourceGroups == null && localResponse != null) {
                resourceGroups = localResponse.resourceGroups;
            }

            if(sites == null && localResponse != null) {
                sites = localResponse.sites;
            }
        }

        // A fetch is posted at once unless the stored next time is later than the last time. Java
        // runs the handler field initializer before this body, so the handler already exists here.
        // Removing pending sends first leaves exactly one queued.
        if (nextRequestTime <= lastRequestTime) {
            handler.removeMessages(MSG_SEND);
            handler.sendEmptyMessage(MSG_SEND);
        }
        new StringBuilder("end time:").append(System.currentTimeMillis());
    }

    /**
     * Uses double-checked lazy creation. The string literal is interned, so every caller locks on
     * the same object.
     */
    public static SquareDataProxy getInstance() {
        if (instance == null) {
            synchronized ("square_data_proxy_lock") {
                if (instance == null) {
                    instance = new SquareDataProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Message codes, both dispatched in handlerCallback.
     */
    private static final int MSG_RESPONSE = 10;
    private static final int MSG_SEND = 100;

    /**
     * retryCount is never reset, so failures are counted over the instance's whole life. The first
     * failure makes it 1 and the second makes it 2, and each of these schedules a retry. The third
     * failure makes it 3, and no further retry is scheduled.
     */
    private static final long RETRY_INTERVAL = 10 * 1000;
    private static final int MAX_RETRY_COUNT = 3;

    int retryCount = 0;
    /**
     * True means no request is outstanding. MSG_SEND clears it and MSG_RESPONSE sets it again.
     */
    boolean requesting = true;

    private MessageListener handlerCallback = new MessageListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESPONSE:
                    // An arg1 of 0 carries a SquareResponse in obj. Any other value is handled
                    // like a response with a nonzero code.
                    if (msg.arg1 == 0) {
                        SquareResponse response = (SquareResponse) msg.obj;
                        if (response.code == 0) {
                            applyResponse(response);
                        } else {
                            ++retryCount;
                            if (retryCount < MAX_RETRY_COUNT) {
                                handler.sendEmptyMessageDelayed(MSG_SEND,
                                        RETRY_INTERVAL);
                            }
                        }
                    } else {
                        ++retryCount;
                        if (retryCount < MAX_RETRY_COUNT) {
                            handler.sendEmptyMessageDelayed(MSG_SEND,
                                    RETRY_INTERVAL);
                        }
                    }
                    // Reset after either outcome, so that a delayed retry's MSG_SEND is allowed to
                    // send.
                    requesting = true;
                    break;
                case MSG_SEND:
                    if(requesting) {
                        requesting=false;
                        // The request is given this handler, and its reply is processed above as
                        // MSG_RESPONSE.
                        SquareRequest squareRequest = new SquareRequest(handler, "SquareDataProxy");
                        String url = "http://resgroup.m.example/querySquareInfo?" + GroupUtils.buildCommonParams();
                        SquareResponseParser parser = new SquareResponseParser();
                        HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, null, parser, 10000,
                                10000);
                        httpRequest.setCallback(new SquareResponseCallback(squareRequest));
                        squareRequest.httpRequest = httpRequest;
                        RequestQueue.getInstance().add(squareRequest);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bound to the main looper, so both message cases and the listener callback run on the UI
     * thread.
     */
    WeakListenerHandler handler = new WeakListenerHandler(BrothersApplication.instance.getMainLooper(), handlerCallback);

    /**
     * Fields that are null in the response keep their previous values. Each non-null field sets
     * its own bit in flag, but only flag > 0 is tested. For example, a response carrying only
     * sites gives flag 32, which still triggers one notification. The method is synchronized
     * together with the getters.
     */
    private synchronized void applyResponse(SquareResponse response) {
        int flag = 0;

        if(response.channelTitle != null) {
            flag = 1;
            channelTitle = response.channelTitle;
            prefs.putString("channel_title", channelTitle);
        }

        if(response.hotGroupTitle != null) {
            flag |= 4;
            hotGroupTitle = response.hotGroupTitle;
            prefs.putString("hot_group_title", hotGroupTitle);
        }

        if(response.siteTitle != null) {
            flag |= 16;
            siteTitle = response.siteTitle;
            prefs.putString("site_title", siteTitle);
        }

        BrothersApplication app = BrothersApplication.instance;

        SquareCache squareCache = SquareCache.getInstance();

        if(response.categories != null) {
            flag |= 2;
            categories = response.categories;
            squareCache.setCategories(categories);
        }

        if(response.resourceGroups != null) {
            flag |= 8;
            resourceGroups = response.resourceGroups;
            squareCache.setResourceGroups(resourceGroups);
        }

        if(response.sites != null) {
            flag |= 32;
            sites = response.sites;
            squareCache.setSites(sites);
        }

        if (flag > 0) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Not synchronized. The new listener replaces any earlier one, and passing null detaches.
     */
    public final void setListener(SquareDataListener dataListener) {
        this.listener = dataListener;
    }

    public final synchronized String getHotGroupTitle() {
        return this.hotGroupTitle;
    }

    /**
     * Returns the stored list reference itself, not a copy, and it may be null.
     */
    public final synchronized List<GroupInfo> getResourceGroups() {
        return this.resourceGroups;
    }
}
