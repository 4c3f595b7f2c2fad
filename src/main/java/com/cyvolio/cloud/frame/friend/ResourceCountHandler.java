package com.cyvolio.cloud.frame.friend;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the counts returned for the posted contact keys and retries failed posts.
 */
final class ResourceCountHandler extends AsyncResponseHandler {
    final  FriendListHelper owner;
    final  List resourceKeys;
    final Context context;
    final ResourceCountCallback callback;
    final  boolean forceRefresh;

    ResourceCountHandler(FriendListHelper owner, List resourceKeys, Context context, ResourceCountCallback callback, boolean forceRefresh) {
        super();
        this.owner = owner;
        this.resourceKeys = resourceKeys;
        this.context = context;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }


    @Override
    public final void onSuccess(int statusCode, Header[] headers, Object content, Object extraData) {
        try {
            if (content instanceof String) {
                // The retry budget resets on any string response, before parsing, so a later
                // failure starts again at zero.
                owner.retryCount = 0;
                JSONObject json = new JSONObject((String) content);
                JSONArray ja = json.getJSONArray("resourceList");
                // An empty resourceList or non-string content reaches no result callback at all.
                if (ja.length() > 0) {
                    new StringBuilder("resoucreList size=").append(ja.length());
                    Map<String, Integer> counts = new HashMap<String, Integer>();
                    // Every element is checked for every requested key. A later element overwrites
                    // an earlier value for the same key.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject resource = (JSONObject) ja.get(i);
                        for (int j = 0; j < this.resourceKeys.size(); j++) {
                            String resourceKey = (String) this.resourceKeys.get(j);
                            if (resource.has(resourceKey)) {
                                counts.put(resourceKey, resource.getInt(resourceKey));
                            }
                        }

                    }

                    owner.onResourceCountResult(0, counts);
                }
            }
        } catch (Exception e) {
            // Parse errors report code 0 with a null map, so a null map must be treated as "no
            // data" even on code 0.
            owner.onResourceCountResult(0, null);
        }
    }

    @Override
    public final void onFailure(Throwable error, Object extraData) {
        // The count is raised before the check. Failures 1 and 2 repost, and failure 3 sets the
        // post-again flag, so at most 3 requests are made. Code -1 is reported on every failure,
        // including those that repost.
        owner.retryCount++;
        if (owner.retryCount < 3) {
            owner.postContactList(context, resourceKeys, callback, forceRefresh);
        } else {
            FriendListHelper.saveNeedPostContactListAgain(context);
        }
        owner.onResourceCountResult(-1, null);
    }
}
