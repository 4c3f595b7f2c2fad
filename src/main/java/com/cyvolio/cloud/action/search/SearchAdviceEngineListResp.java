package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.cyvolio.cloud.model.StaticFileBase;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdviceEngineListResp extends StaticFileBase implements Parcelable {
   
    private static final long serialVersionUID = 5915654376586806609L;
    public ArrayList<AdviseEngine> advice_engine_list;
    
    /**
     * Orders the matches by the index of the keyword's first occurrence in url_4_display, earliest
     * first; keyword "bo" puts "books.x" (index 0) before "a.bo.x" (index 2). Collections.sort is
     * stable, so equal positions keep list order.
     */
    public ArrayList<AdviseEngine> getAssociateEngine(String keyword, ArrayList<String> sniffersHasShow) {
        ArrayList<EngineMatch> matchEngine = new ArrayList<SearchAdviceEngineListResp.EngineMatch>();
        for (AdviseEngine engine : advice_engine_list) {
            if (engine.supportSenseKeyword() && engine.url_4_display.contains(keyword)) {
                boolean alreadyShown = false;
                for (String show : sniffersHasShow) {
                    try {
                        // If one shown entry throws, the exception is printed and alreadyShown
                        // stays false from the earlier passes. The break on the first match keeps
                        // a later non-match from resetting it.
                        alreadyShown = engine.isSameDomain(show);
                        if (alreadyShown) {
                            break;
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (!alreadyShown) {
                    matchEngine.add(new EngineMatch(engine, engine.url_4_display.indexOf(keyword)));
                }
            }
        }
        ArrayList<AdviseEngine> engines = new ArrayList<AdviseEngine>();
        if (!matchEngine.isEmpty()) {
            Collections.sort(matchEngine, new Comparator() {
                public int compare(Object object1, Object object2) {
                    return compareMatches((EngineMatch)object1, (EngineMatch)object2);
                }
                public int compareMatches(EngineMatch eng1, EngineMatch eng2) {
                    return eng1.position > eng2.position? 1 : (eng1.position == eng2.position? 0 : -1);
                }
            });
            for (EngineMatch engineMatch : matchEngine) {
                engines.add(engineMatch.engine);
            }
        }
        return engines;
    }
    
    /**
     * Pairs an engine with its keyword index, which serves only as the sort key in
     * getAssociateEngine.
     */
    private class EngineMatch {
        public AdviseEngine engine;
        public int position;
        public EngineMatch(AdviseEngine engine, int position) {
            this.engine = engine;
            this.position = position;
        }
    }
    
    public static String getDomainName(String url) throws URISyntaxException {
        String domain = "";
        if (url != null && url.length() != 0) {
            String cleanURL = url;
            // The pattern is a URI scheme followed by "://"; without a scheme, URI would read the
            // host as part of the path and getHost would return null. (?s) lets the rest of the
            // URL span line breaks.
            if (!cleanURL.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                cleanURL = "http://" + cleanURL;
            }
            
            URI uri = new URI(cleanURL);
            domain = uri.getHost();
            if (domain == null) {
                domain = "";
            } else {
                if (domain.startsWith("www.")) {
                    domain = domain.substring(4);
                }
            }
        }
        return domain;
    }
    
    public static String toJSONString(SearchAdviceEngineListResp resp) {
        return new Gson().toJson(resp);
    }
    
    /**
     * Configured engines take precedence over a custom one. created_src_url is set on whichever
     * engine is returned, unless the result is null.
     */
    public AdviseEngine getOrCreateEngineByUrl(String url) throws URISyntaxException {
        AdviseEngine engine = getEngineFromCfg(url);
        if (engine == null) {
            engine = AdviseEngine.createEngine4CustomUrl(url);
        }
        if (engine != null) {
            engine.created_src_url = url;
        }
        return engine;
    }
    
    /**
     * Compares domains case-insensitively and returns null when none match. Among matches, the
     * first engine whose secondary_filter occurs in url wins, otherwise the first match. With
     * filters "/img" and "/news" on two example.com engines, "example.com/news?q" returns the
     * second. An exception from any engine's display URL propagates.
     */
    public AdviseEngine getEngineFromCfg(String url) throws URISyntaxException {
        String domainFromUrl = getDomainName(url);
        ArrayList<AdviseEngine> matchedEngine = new ArrayList<AdviseEngine>();
        for (AdviseEngine engine : advice_engine_list) {
            String domain = getDomainName(engine.url_4_display);
            if (domainFromUrl.equalsIgnoreCase(domain)) {
                matchedEngine.add(engine);
            }
        }
        if (!matchedEngine.isEmpty()) {
            AdviseEngine firstEngine = matchedEngine.get(0);
            for (AdviseEngine engine : matchedEngine) {
                if (url.contains(engine.secondary_filter)) {
                    firstEngine = engine;
                    break;
                }
            }
            return firstEngine;
        }
        return null;
    }
    
    /**
     * Each engine is copied through AdviseEngine.cloneMirror into a new list. Changing the copy's
     * list therefore leaves the source's list unchanged.
     */
    public static SearchAdviceEngineListResp cloneMirror(SearchAdviceEngineListResp adviceResp) {
        SearchAdviceEngineListResp copyResp = new SearchAdviceEngineListResp();
        copyResp.if_modified_since = adviceResp.if_modified_since;
        copyResp.updated_time = adviceResp.updated_time;
        copyResp.isFromCache = adviceResp.isFromCache;
        
        copyResp.advice_engine_list = new ArrayList<AdviseEngine>();
        for (AdviseEngine engine : adviceResp.advice_engine_list) {
            AdviseEngine clonedEngine = AdviseEngine.cloneMirror(engine);
            copyResp.advice_engine_list.add(clonedEngine);
        }
        return copyResp;
    }
    
    /**
     * Returns null when the JSON is invalid, when "advice_engine_list" is absent or not an array
     * (getJSONArray throws), or when an element is not an object.
     */
    public static SearchAdviceEngineListResp newInstance(String jsonContent) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        SearchAdviceEngineListResp resp = new SearchAdviceEngineListResp();
        try {
            JSONArray engineArray = jsonObject.getJSONArray("advice_engine_list");
            if (engineArray != null) {
                resp.advice_engine_list = new ArrayList<AdviseEngine>();
                for (int i = 0, engineArrayLen = engineArray.length(); i < engineArrayLen; i++) {
                    AdviseEngine engine = AdviseEngine.newInstance(engineArray.getJSONObject(i));
                    if (engine != null && engine.sniffer != null) {
                        resp.advice_engine_list.add(engine);
                    }
                }
                // Ascending by sort; because the sort is stable, ties keep their JSON order.
                Collections.sort(resp.advice_engine_list, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareBySort((AdviseEngine)object1, (AdviseEngine)object2);
                    }
                    
                    public int compareBySort(AdviseEngine the1, AdviseEngine the2) {
                        int sort1 = the1.sort;
                        int sort2 = the2.sort;
                        return sort1 > sort2? 1 : (sort1 == sort2? 0 : -1);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return resp.advice_engine_list != null? resp : null;
    }
    public static final Parcelable.Creator<SearchAdviceEngineListResp> CREATOR = new Parcelable.Creator<SearchAdviceEngineListResp>() {
        public SearchAdviceEngineListResp createFromParcel(Parcel in) {
            return new SearchAdviceEngineListResp(in);
        }
        
        public SearchAdviceEngineListResp[] newArray(int size) {
            return new SearchAdviceEngineListResp[size];
        }
    };
    
    public SearchAdviceEngineListResp() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public SearchAdviceEngineListResp(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the engine list crosses the parcel, so inherited fields such as updated_time and
        // isFromCache stay at their defaults on the reading side.
        dest.writeList(advice_engine_list);
    }
    
    @Override
    public void readFromParcel(Parcel src) {
        advice_engine_list = new ArrayList<AdviseEngine>();
        // Passing this class's loader lets readList resolve the element classes it unparcels.
        src.readList(advice_engine_list, this.getClass().getClassLoader());
    }

}
