/*
 * Builds a SquareResponse from the square JSON, reading the titles and then walking three optional
 * arrays into lists of categories, groups, and sites with their links.
 */
package com.cyvolio.cloud.model.protocol.square;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the square service's answer (the same form as the square file shipped with the app):
 * "rtn", the section titles, "categories" (type, name, description), "resourceGroups" (group
 * objects) and "sites" (name, links of id, name, url). A section the answer lacks stays null.
 */
public final class SquareResponseParser extends JsonParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        SquareResponse response = new SquareResponse();
        // An absent rtn reads as -1, distinct from the success code 0.
        response.code = json.optInt("rtn", -1);
        // A null fallback keeps absent titles null rather than empty.
        response.channelTitle = json.optString("channelTitle", null);
        response.hotGroupTitle = json.optString("hotGroupTitle", null);
        response.siteTitle = json.optString("siteTitle", null);
        JSONArray categories = json.optJSONArray("categories");
        if (categories != null) {
            response.categories = new ArrayList<SquareCategory>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                SquareCategory category = new SquareCategory();
                // getInt throws when a category lacks type, which fails the whole parse; a missing
                // name or description becomes an empty string.
                category.type = c.getInt("type");
                category.name = c.optString("name");
                category.description = c.optString("description");
                response.categories.add(category);
            }
        }
        JSONArray groups = json.optJSONArray("resourceGroups");
        if (groups != null) {
            response.resourceGroups = new ArrayList<GroupInfo>();
            for (int i = 0; i < groups.length(); i++) {
                // Each group object is handed whole to GroupUtils.parseGroupInfo.
                response.resourceGroups.add(GroupUtils.parseGroupInfo(groups.getJSONObject(i)));
            }
        }
        JSONArray sites = json.optJSONArray("sites");
        if (sites != null) {
            response.sites = new ArrayList<SquareSite>();
            for (int i = 0; i < sites.length(); i++) {
                JSONObject s = sites.getJSONObject(i);
                SquareSite site = new SquareSite();
                site.name = s.optString("name");
                // A site's links list is always created, so it is empty rather than null when
                // links is absent.
                site.links = new ArrayList<SquareLink>();
                JSONArray links = s.optJSONArray("links");
                // The null check sits in the loop condition, so a missing links array skips the
                // loop.
                for (int j = 0; links != null && j < links.length(); j++) {
                    JSONObject l = links.getJSONObject(j);
                    SquareLink link = new SquareLink();
                    // A missing id, name or url reads as an empty string.
                    link.id = l.optString("id");
                    link.name = l.optString("name");
                    link.url = l.optString("url");
                    site.links.add(link);
                }
                response.sites.add(site);
            }
        }
        // Sections absent from the answer stay null in the response.
        return response;
    }
}
