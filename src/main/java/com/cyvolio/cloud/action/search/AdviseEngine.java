/*
 * Describes one search engine entry: a report id, display data, a URL template with {searchTerms}
 * and {page} placeholders, paging settings, selection state and a Sniffer. Entries are built from
 * a JSON object, from a custom URL, or by copying another entry. They travel between components as
 * a Parcelable or Serializable. createQueryString fills the template to produce the request URL.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.sniffer.Sniffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviseEngine implements Parcelable, Serializable {
			
	private static final long serialVersionUID = 4939497102450390746L;

	public static final int ID_4_REPORT_TOTALSERACH = 0;
	public static final int ID_4_REPORT_BTDIGG = 1;
	public static final int ID_4_REPORT_BAIDU = 2;
	public static final int ID_4_REPORT_360_BTDIGG = 5;
	public static final int ID_4_REPORT_TORRENTKITTY = 6;
	public static final int ID_4_REPORT_KUAIMIRROR = 7;
	public static final int ID_4_REPORT_ZIYUANSOSO = 8;
	public static final int ID_4_REPORT_CUSTOM = 100;
	
	/**
	 * Type and selection codes start at 1, so a field left at 0 matches none of them. newInstance
	 * sets both to the UNKOWN codes.
	 */
	public static final int TYPE_UNKOWN = 1;
	public static final int TYPE_STATIC = 2;
	public static final int TYPE_RECOMMAND = 3;
	public static final int TYPE_CUSTOM = 4;
	
	public static final int SELECTED_UNKOWN = 1;
	public static final int SELECTED_FALSE = 2;
	public static final int SELECTED_TRUE = 3;
	
	public static final Parcelable.Creator<AdviseEngine> CREATOR
			= new Parcelable.Creator<AdviseEngine>()
	{
		public AdviseEngine createFromParcel(Parcel source)
		{
			return new AdviseEngine(source);
		};

		@Override
		public AdviseEngine[] newArray(int size) {
			return new AdviseEngine[size];
		}
	};

	public int id_4_report;
	public String title;
	public String url_4_display;
	public String thumbnail;
	public int sort;
	public String url_pattern;
	public String secondary_filter;
	public boolean multi_page;
	public int page_start_point;
	public int is_selected;
	public int type;
	public String created_src_url;
	public Sniffer sniffer;

	/**
	 * The key is URL-encoded, then {searchTerms} is replaced. For the pattern
	 * "q={searchTerms}&p={page}" and key "a b", the result is "q=a+b&p={page}". Only patterns
	 * containing the ziyuansoso address also get {page} filled, with 1.
	 */
	public String createQueryString(String key) throws UnsupportedEncodingException {
		key = URLEncoder.encode(key, ENCODE);

		String retVal = replaceUrl(url_pattern, "\\{searchTerms\\}", key);

		if(url_pattern.contains("http://ziyuansoso.com/")){
			retVal = replaceUrl(retVal, "\\{page\\}", String.valueOf(1));

		}

		return retVal;
	}

	/**
	 * Fills both placeholders. For page 3 the example template gives "q=a+b&p=3". Placeholders
	 * absent from url_pattern are left alone.
	 */
	public String createQueryString(String key,int page) throws UnsupportedEncodingException {
		String retVal="";
		key = URLEncoder.encode(key, ENCODE);
		retVal = replaceUrl(url_pattern, "\\{searchTerms\\}", key);
		retVal = replaceUrl(retVal, "\\{page\\}", String.valueOf(page));
		return retVal;
	}

	private static String ENCODE = "UTF-8";

	/**
	 * URL encoding turns '$' and '\' into percent escapes, so the replacement cannot be read as a
	 * group reference by replaceAll. If nothing matches, the URL is returned unchanged.
	 */
	private String replaceUrl(String url,
			String regEx,
			String replacement) {
		Pattern pattern = Pattern.compile(regEx);  
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			url = matcher.replaceAll(replacement);
		}
		return url;
	}

	public boolean isSupportMultiPage(){
		return multi_page;
	}
	
	public int getPageStartPoint() {
		return page_start_point;
	}

	public Integer idForReport() {
		return id_4_report;
	}
	
	public boolean isCloseEngine(){
		// An id of -1 is the value newInstance uses when id_4_report is missing from the JSON.
		return id_4_report == -1;
	}
	
	public boolean supportSenseKeyword() {
		return id_4_report != ID_4_REPORT_TOTALSERACH;
	}
	
	public boolean isFirstPage(int index) {
		return index == page_start_point;
	}
	
	public boolean isTotalSearch() {
		return id_4_report == ID_4_REPORT_TOTALSERACH;
	}
	
	public boolean isNewTotalSearchEngine() {
		// Both conditions must hold: a total-search id and a sniffer whose snifferId is 4.
		return id_4_report == ID_4_REPORT_TOTALSERACH && (sniffer != null && sniffer.snifferId == 4);
	}

	/**
	 * The keyword is the title, the display URL and the pattern. Because it normally has no
	 * placeholders, createQueryString returns it as it is. isPreset reports false for this engine
	 * because of its custom id. The sniffer selects rows with the "div.list dl" selector.
	 */
	public static AdviseEngine createEngine4CustomUrl(String keyword) {
		AdviseEngine customEngine = new AdviseEngine();
		customEngine.id_4_report = ID_4_REPORT_CUSTOM;
		customEngine.title = keyword;
		customEngine.url_4_display = keyword;
		customEngine.thumbnail = "";
		customEngine.sort = 0;
		customEngine.url_pattern = keyword;
		customEngine.multi_page = false;
		customEngine.page_start_point = 0;

		Sniffer sniffer = new Sniffer();
		sniffer.snifferId = 1;
		
		sniffer.selectRowOpera = "select";
		sniffer.selectRowPara = "div.list dl";
		customEngine.sniffer = sniffer;
		
		return customEngine;
	}
	
	public boolean isPreset() {
		return id_4_report != ID_4_REPORT_CUSTOM;
	}
	
	public boolean isSelected() {
		return is_selected == SELECTED_TRUE;
	}
	
	public boolean isCustom() {
		return type == TYPE_CUSTOM;
	}
	
	/**
	 * TOTALSERACH and CUSTOM share the all-search icon. Any id not listed, including -1, gives -1,
	 * which is not a drawable id, so callers must check for it.
	 */
	public int getIconRes() {
		int iconRes = R.drawable.ic_search_all;
		switch (id_4_report) {
		case ID_4_REPORT_ZIYUANSOSO:
			iconRes = R.drawable.ic_search_ziyuansoso;
			break;
		case ID_4_REPORT_KUAIMIRROR:
			iconRes = R.drawable.ic_search_kuaichuanmirror;
			break;
		case ID_4_REPORT_TORRENTKITTY:
			iconRes = R.drawable.ic_search_trronkitty;
			break;
		case ID_4_REPORT_BTDIGG:
			iconRes = R.drawable.ic_search_btdigg;
			break;
		case ID_4_REPORT_BAIDU:
			iconRes = R.drawable.ic_search_baidu;
			break;
		case ID_4_REPORT_TOTALSERACH:
		case ID_4_REPORT_CUSTOM:
			iconRes = R.drawable.ic_search_all;
			break;
		case ID_4_REPORT_360_BTDIGG:
			iconRes = R.drawable.ic_search_360;
			break;	
		default:
			iconRes = -1;
			break;
		}
		
		return iconRes;
	}
	
	/**
	 * Compares, ignoring case, the domain of the candidate with the domain of url_4_display. A
	 * URISyntaxException from the domain lookup is passed to the caller.
	 */
	public boolean isSameDomain(String siteCandidate) throws URISyntaxException {
		String _cDomain = SearchAdviceEngineListResp.getDomainName(siteCandidate);
		
		String coreDomain = SearchAdviceEngineListResp.getDomainName(this.url_4_display);
		boolean res = _cDomain.equalsIgnoreCase(coreDomain);
		
        
		return res;
	}

	public static AdviseEngine cloneMirror(AdviseEngine engine) {
		AdviseEngine mirror = new AdviseEngine();
		
		mirror.id_4_report = engine.id_4_report;
		mirror.title = engine.title;
		mirror.url_4_display = engine.url_4_display;
		mirror.thumbnail = engine.thumbnail;
		mirror.sort = engine.sort;
		mirror.url_pattern = engine.url_pattern;
		mirror.secondary_filter = engine.secondary_filter;
		
		mirror.multi_page = engine.multi_page;
		mirror.page_start_point = engine.page_start_point;
		
		mirror.type = engine.type;
		mirror.is_selected = engine.is_selected;
		mirror.created_src_url = engine.created_src_url;
		
		// The sniffer is copied through its own copy. The other fields are primitives or
		// shared strings.
		mirror.sniffer = Sniffer.copy(engine.sniffer);
		
		return mirror;
	}

	/**
	 * Missing fields fall back to defaults: id -1, sort -1, empty strings, single page starting at
	 * 0. An entry with a missing or unparsable "sniffer" object yields null, so every engine
	 * returned here has a sniffer.
	 */
	public static AdviseEngine newInstance(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		AdviseEngine newEngine = new AdviseEngine();
		newEngine.id_4_report = json.optInt("id_4_report",-1);
		newEngine.title = json.optString("title", "");
		newEngine.url_4_display = json.optString("url_4_display", "");
		newEngine.thumbnail = json.optString("thumbnail", "");
		newEngine.sort = json.optInt("sort", -1);
		newEngine.url_pattern = json.optString("url_pattern", "");
		newEngine.secondary_filter = json.optString("secondary_filter", "");
		
		newEngine.multi_page = json.optBoolean("multi_page", false);
		newEngine.page_start_point = json.optInt("page_start_point", 0);
		newEngine.type = TYPE_UNKOWN;
		newEngine.is_selected = SELECTED_UNKOWN;
		newEngine.created_src_url = "";
		
		try {
			newEngine.sniffer = Sniffer.parse(json.getJSONObject("sniffer"));
			if (newEngine.sniffer == null) {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return newEngine;
	}

	public AdviseEngine() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public AdviseEngine(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest,
							  int flags) {

		// The field order here must match readFromParcel exactly, because a Parcel is read back by
		// position.
		dest.writeInt(this.id_4_report);
		dest.writeString(this.title);
		dest.writeString(this.url_4_display);
		dest.writeString(this.thumbnail);
		dest.writeInt(this.sort);
		dest.writeString(this.url_pattern);
		dest.writeString(this.secondary_filter);
		
		// The boolean is written as one byte, 1 or 0, and read back by comparing with 1.
		dest.writeByte((byte)(this.multi_page ? 1 : 0));
		dest.writeInt(this.page_start_point);
		
		dest.writeInt(this.type);
		dest.writeInt(this.is_selected);
		dest.writeString(this.created_src_url);
		
		// writeParcelable also records the Sniffer's class name. readFromParcel uses it with this
		// class's class loader to rebuild the Sniffer.
		dest.writeParcelable(this.sniffer, flags);
	}

	public void readFromParcel(Parcel source) {
		this.id_4_report = source.readInt();
		this.title = source.readString();
		this.url_4_display = source.readString();
		this.thumbnail = source.readString();
		this.sort = source.readInt();
		this.url_pattern = source.readString();
		this.secondary_filter = source.readString();
		
		this.multi_page = source.readByte() == 1 ? true : false;
		this.page_start_point = source.readInt();
		
		this.type = source.readInt();
		this.is_selected = source.readInt();
		this.created_src_url = source.readString();
		
		this.sniffer = source.readParcelable(this.getClass().getClassLoader());
	}
}
