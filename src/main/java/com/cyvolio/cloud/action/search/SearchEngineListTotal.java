/*
 * Carries the engine state passed between the manager and the search screens: an etag, the config,
 * the engine list and the recommended URLs, and finds the engine marked as selected. It is
 * Parcelable for Intent extras, writing and reading etag, cfg_if_modified_since, engineList and
 * recommandUrlList in that fixed order; cfg is not parceled, so a copy rebuilt from a Parcel has a
 * null cfg.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEngineListTotal implements Parcelable, Serializable {
    
    private static final long serialVersionUID = 1439083497103842073L;
    
    public long etag;
    public String cfg_if_modified_since;
    public SearchAdviceEngineListResp cfg;
    public ArrayList<AdviseEngine> engineList;
    public ArrayList<String> recommandUrlList;

    /**
     * Returns the first engine whose isSelected is true, or null when none is; the three getters
     * below map that null to -1, an empty string and a fixed not-found title.
     */
    public AdviseEngine getSelectedEngine() {
        AdviseEngine selectedEngine = null;
        for (AdviseEngine e : engineList) {
            if (e.isSelected()) {
                selectedEngine = e;
                break;
            }
        }
        return selectedEngine;
    }
    
    public int getSeletedEngineIconRes() {
        AdviseEngine selectedEngine = getSelectedEngine();
        return selectedEngine == null ? -1 : selectedEngine.getIconRes();
    }
    public String getSeletedEngineIconUrl() {
        AdviseEngine selectedEngine = getSelectedEngine();
        return selectedEngine == null ? "" : selectedEngine.thumbnail;
    }
    
    public String getSeletedEngineTitle() {
        AdviseEngine selectedEngine = getSelectedEngine();
        return selectedEngine == null ? "找不到引擎" : selectedEngine.title;
    }
    
    public SearchEngineListTotal() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public SearchEngineListTotal(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(etag);
        out.writeString(cfg_if_modified_since);
        out.writeList(engineList);
        out.writeList(recommandUrlList);
    }
    
    /**
     * Reads must follow the write order exactly; both lists are created fresh and filled using
     * this class's loader so their AdviseEngine items can be rebuilt.
     */
    public void readFromParcel(Parcel in) {
        etag = in.readLong();
        cfg_if_modified_since = in.readString();
        
        engineList = new ArrayList<AdviseEngine>();
        in.readList(engineList, this.getClass().getClassLoader());
        
        recommandUrlList = new ArrayList<String>();
        in.readList(recommandUrlList, this.getClass().getClassLoader());
    }
    
    /**
     * createFromParcel and newArray delegate to the two helpers above.
     */
    public static final Creator<SearchEngineListTotal> CREATOR = new Creator<SearchEngineListTotal>() {
        public SearchEngineListTotal parseParcel(Parcel in) {
            return new SearchEngineListTotal(in);
        }
        
        public SearchEngineListTotal[] newEngineListArray(int size) {
            return new SearchEngineListTotal[size];
        }

        @Override
        public SearchEngineListTotal createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SearchEngineListTotal[] newArray(int size) {
            return newEngineListArray(size);
        }
    };
}
