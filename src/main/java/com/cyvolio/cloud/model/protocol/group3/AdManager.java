/*
 * Singleton that keeps the current list of ad entries and tells registered AdChangeListeners when
 * it changes. Local calls (addAd, removeAd, a login flag change) edit adList directly and notify
 * with type 2. When network type and subtype are both 0, requestJoinGroup queues a signed query
 * through RequestQueue, and AdManagerHandler, which requestSender wraps, merges the returned
 * entries, stores adCount and notifies with type 1. The joining flag is shared with that handler:
 * it is set here once a query is queued and cleared there when message 3105 arrives, so a new
 * query cannot start while that flag is set.
 */
package com.cyvolio.cloud.model.protocol.group3;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.model.protocol.group2.GroupListParser;
import com.cyvolio.cloud.model.protocol.group2.GroupStatusListener;
import com.cyvolio.cloud.model.protocol.group2.GroupStatusRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdManager implements NetworkListener, FlagListener {
    public static AdManager instance;
    /**
     * Kept free of duplicates by addListener; notified in insertion order.
     */
    private List<AdChangeListener> listeners = new ArrayList<AdChangeListener>();
    /**
     * Public and replaced wholesale by onFlagChanged, so a reference taken before a flag change
     * keeps pointing at the old list.
     */
    public List<AdEntry> adList = new ArrayList<AdEntry>();
    /**
     * Written by AdManagerHandler from the server's superGroup value; while it equals 1,
     * hasPlayingAd reports true for any id.
     */
    int adCount = 0;
    private MessageListener handler = new AdManagerHandler(this);
    /**
     * Wraps handler and is the sender given to each GroupStatusRequest.
     */
    private WeakListenerHandler requestSender = new WeakListenerHandler(this.handler);
    /**
     * True from the moment a join query is queued until AdManagerHandler handles message 3105;
     * blocks duplicate queries meanwhile.
     */
    boolean joining = false;

    private AdManager() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public final void onNetworkChanged(int networkType, int networkSubType, boolean g) {
        // Only this exact (0, 0) pair starts a query; any other pair is ignored, and the call
        // still does nothing while joining is true.
        if ((networkType == 0) && (networkSubType == 0))
            requestJoinGroup();
    }

    /**
     * Runs synchronously on the caller's thread; a listener must not add or remove listeners from
     * inside onAdChanged, because the ArrayList iterator would then throw
     * ConcurrentModificationException.
     */
    final void notifyListeners(int type, long param) {
        if (this.listeners.size() > 0) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext())
                ((AdChangeListener) iterator.next()).onAdChanged(type, param);
        }
    }

    public final void addAd(long adId) {
        System.out.println("==ad==" + adId);
        // Duplicate ids are ignored entirely, with no notification; a new entry starts with status
        // 0 and retryCount 0 and is appended at the end.
        if (!containsAd(adId)) {
            AdEntry adEntry = new AdEntry();
            adEntry.adId = adId;
            adEntry.status = 0;
            adEntry.retryCount = 0;
            this.adList.add(adEntry);
            Iterator iterator = this.adList.iterator();
            while (iterator.hasNext()) {
                adEntry = (AdEntry) iterator.next();
                System.out.println("=a====" + adEntry.adId);
            }
            notifyListeners(2, adId);
        }
    }

    public final void addListener(AdChangeListener adChangeListener) {
        if (!this.listeners.contains(adChangeListener))
            this.listeners.add(adChangeListener);
    }

    public final void removeListener(AdChangeListener adChangeListener) {
        this.listeners.remove(adChangeListener);
    }

    @Override
    public final void onFlagChanged(boolean isLogin) {
        // Resets both the count and the list whatever the flag value, then notifies with type 2
        // and id 0, so listeners see an empty list.
        this.adCount = 0;
        this.adList = new ArrayList<AdEntry>();
        notifyListeners(2, 0);
    }

    public final synchronized void requestJoinGroup() {
        if (!this.joining) {
            StringBuilder sb = new StringBuilder();
            // Header is semicolon-separated key=value pairs; session type 2 is fixed, and
            // operation id 40 is repeated in the URL query below.
            sb.append("sessionid=").append(LoginManager.getInstance().getSessionId());
            sb.append(";session_type=").append(2);
            sb.append(";userid=").append(LoginManager.getInstance().getUserId());
            sb.append(";clientoperationid=").append(40);
            String headerStr = sb.toString();

            GroupStatusRequest r = new GroupStatusRequest(requestSender, headerStr);

            sb = new StringBuilder();
            sb.append("http://resgroup.example/cgi-bin/queryJoinGroup?").append(GroupUtils.buildCommonParams());
            sb.append("&userID=").append(LoginManager.getInstance().getUserId());
            sb.append("&sessionID=").append(LoginManager.getInstance().getSessionId());
            sb.append("&clientOperationID=").append(40);
            // The timestamp makes the signed text differ between calls made in different
            // milliseconds.
            sb.append("&timeStamp=").append(System.currentTimeMillis());

            // The sign must come last: signUrl hashes everything after the '?' built so far, so
            // any parameter appended after this line would not be covered.
            sb.append("&sign=" + GroupUtils.signUrl(sb.toString()));

            GroupListParser parser = new GroupListParser();
            String url = sb.toString();
            HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, null, parser, 10000, 10000);
            // Only r is queued; the HttpRequest travels inside it, with a GroupStatusListener
            // built around r as its callback.
            httpRequest.setCallback(new GroupStatusListener(r));
            r.httpRequest = httpRequest;
            RequestQueue.getInstance().add(r);
            // Set only after queuing; any call made before AdManagerHandler clears it returns
            // without doing anything.
            this.joining = true;
        }
    }

    public final void removeAd(long adId) {
        System.out.println("==rm==" + adId);
        if ((this.adList != null) && (this.adList.size() > 0)) {
            for (int i = 0; i < this.adList.size(); i++) {
                AdEntry adEntry = this.adList.get(i);
                if (adEntry.adId == adId)
                    this.adList.remove(adEntry);
            }
        }
        Iterator iterator = this.adList.iterator();
        while (iterator.hasNext()) {
            AdEntry adEntry = (AdEntry) iterator.next();
            System.out.println("=r====" + adEntry.adId);
        }
        // Listeners are notified with type 2 even when no entry matched.
        notifyListeners(2, adId);
    }

    /**
     * Linear scan by adId; a null or empty list gives false.
     */
    public final boolean containsAd(long adId) {
        if ((this.adList != null) && (this.adList.size() > 0)) {
            Iterator iterator = this.adList.iterator();
            while (iterator.hasNext()) {
                AdEntry adEntry = (AdEntry) iterator.next();
                if (adEntry.adId == adId)
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the first entry with this adId, or null when none matches or the list is empty.
     */
    public final AdEntry findAd(long adId) {
        AdEntry adEntry;
        if ((this.adList != null) && (this.adList.size() > 0)) {
            Iterator iterator = this.adList.iterator();
            while (iterator.hasNext()) {
                adEntry = (AdEntry) iterator.next();
                if (adEntry.adId == adId)
                    return adEntry;
            }
            return null;
        }
        return null;
    }

    public final boolean hasPlayingAd(long adId) {
        AdEntry adEntry;
        // Example: after a server reply with superGroup 1, hasPlayingAd(42) is true even if no
        // entry 42 exists; otherwise an entry with id 42 must have status 1.
        if (this.adCount == 1)
            return true;
        if ((this.adList != null) && (this.adList.size() > 0)) {
            Iterator iterator = this.adList.iterator();
            while (iterator.hasNext()) {
                adEntry = (AdEntry) iterator.next();
                if ((adEntry.adId == adId) && (adEntry.status == 1))
                    return true;
            }
            return false;
        }
        return false;
    }
}
