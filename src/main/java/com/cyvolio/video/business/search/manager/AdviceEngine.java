/*
 * Holds one search site's configuration and turns it into request URLs. The fields are filled by
 * fromJson, createDefault or copy. buildSearchUrl and buildPageUrl URL-encode the keyword as UTF-8
 * and put it in place of every {searchTerms} in urlPattern. buildPageUrl also fills {page} with
 * the given page number. The remaining methods read the numeric codes: report id, sniffer id,
 * layout and source type. getIconResId uses them to pick an icon, and needsSnifferReport uses them
 * to decide whether the fetcher adds a second engine.
 */
package com.cyvolio.video.business.search.manager;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.sniffer.Sniffer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点信息
 */
public class AdviceEngine {

    /**
     * Charset passed to URLEncoder.encode, which turns spaces into '+' and other unsafe bytes into
     * %XX, so "a b" becomes "a+b".
     */
    static private String charsetName = "UTF-8";

    public int reportId; // 上报Id
    public String title; // 展示的名字
    public String displayUrl; // 展示用的 url
    public String thumbnail; // 缩略图图片的URL
    public int sort; // 排序
    public String urlPattern; // url格式。请求时需要用搜索关键字替换掉{searchTerms}
    public String secondaryFilter; // 二次过滤
    public boolean multiPage; // 是否支持翻页
    public int pageStartPoint; // 起始页
    public int sourceType; // 源类型
    public int layoutType; // 布局类型
    public String extra; // 额外信息
    public Sniffer sniffer; // 嗅探器
    public boolean deletable; // 用户能否删除

    /**
     * Fills only {searchTerms}; any {page} is left as is, except in patterns that contain the one
     * host checked below, where it becomes 1. urlPattern must not be null, because both contains()
     * and the matcher dereference it.
     */
    public String buildSearchUrl(String keywords) throws UnsupportedEncodingException {
        String urlEncode = URLEncoder.encode(keywords, charsetName);
        String url = replacePattern(this.urlPattern, "\\{searchTerms\\}", urlEncode);
        if (this.urlPattern.contains("http://ziyuansoso.com/"))
            url = replacePattern(url, "\\{page\\}", String.valueOf(1));
        return url;
    }

    /**
     * The page number is inserted exactly as given, with no offset from pageStartPoint. For
     * example, keyword "a b" and page 3 on "q={searchTerms}&p={page}" give "q=a+b&p=3".
     */
    public String buildPageUrl(String keywords, int page) throws UnsupportedEncodingException {
        String urlEncode = URLEncoder.encode(keywords, charsetName);
        String url = replacePattern(this.urlPattern, "\\{searchTerms\\}", urlEncode);
        return replacePattern(url, "\\{page\\}", String.valueOf(page));
    }

    /**
     * The pattern is a regex, so callers escape the braces. replaceAll swaps every match, and
     * input without a match comes back unchanged. URLEncoder output never contains '$' or '\', so
     * the replacement text is taken literally.
     */
    private String replacePattern(String inputString, String pattern, String replacement) {
        Pattern stringPattern = Pattern.compile(pattern);
        Matcher searchContentMatcher = stringPattern.matcher(inputString);
        if (searchContentMatcher.find()) {
            inputString = searchContentMatcher.replaceAll(replacement);
        }
        return inputString;
    }

    /**
     * 是否支持翻页
     */
    public boolean isMultiPage() {
        return multiPage;
    }

    public int getPageStartPoint() {
        return pageStartPoint;
    }

    public Integer getReportId() {
        return reportId;
    }

    /**
     * A report id of 0 means "none". fromJson stores -1 when the key is missing, and -1 counts as
     * having a report id here.
     */
    public boolean hasReportId() {
        return 0 != reportId;
    }

    public boolean hasNoReportId() {
        return 0 == reportId;
    }

    /**
     * True only for engines without a report id whose sniffer id is 4. SearchDataFetcher uses this
     * as one condition for adding a second request.
     */
    public boolean needsSnifferReport() {
        return 0 == this.reportId && null != this.sniffer && 4 == this.sniffer.snifferId;
    }

    public boolean isLayoutType3() {
        return 3 == this.layoutType;
    }

    public boolean isSourceType4() {
        return 4 == this.sourceType;
    }

    /**
     * Report id 0 picks the icon by sniffer id: sniffer id 3 gets a site icon, anything else the
     * generic one. Ids not listed, such as -1, 3 or 4, fall through to -1.
     */
    public int getIconResId() {
        switch (this.reportId)
        {
            case 0:
                if (null != sniffer && 3 == sniffer.snifferId)
                    return R.drawable.search_ic_ziyuansoso;
                else
                    return R.drawable.ic_search_all;
            case 1:
                return R.drawable.search_ic_btdigg;
            case 2:
                return R.drawable.search_ic_baidu;
            case 5:
                return R.drawable.search_ic_360;
            case 6:
                return R.drawable.search_ic_torrentkitty;
            case 7:
                return R.drawable.search_ic_kuaichuanmirror;
            case 8:
                return R.drawable.search_ic_ziyuansoso;
            case 100:
                return R.drawable.ic_search_all;
        }
        return -1;
    }

    /**
     * Report id 100 makes hasReportId true and selects the generic icon. The pattern itself serves
     * as title and display URL, the engine is single-page, and the sniffer (id 1) selects rows
     * with "div.list dl". secondaryFilter and extra stay null, and sourceType and layoutType stay
     * 0.
     */
    public static AdviceEngine createDefault(String urlPattern) {
        AdviceEngine defaultAdviceEngine = new AdviceEngine();
        defaultAdviceEngine.reportId = 100;
        defaultAdviceEngine.title = urlPattern;
        defaultAdviceEngine.displayUrl = urlPattern;
        defaultAdviceEngine.thumbnail = "";
        defaultAdviceEngine.sort = 0;
        defaultAdviceEngine.urlPattern = urlPattern;
        defaultAdviceEngine.multiPage = false;
        defaultAdviceEngine.pageStartPoint = 0;

        Sniffer snifferAdviceEngine = new Sniffer();
        snifferAdviceEngine.snifferId = 1;
        snifferAdviceEngine.selectRowOpera = "select";
        snifferAdviceEngine.selectRowPara = "div.list dl";
        defaultAdviceEngine.sniffer = snifferAdviceEngine;

        return defaultAdviceEngine;
    }

    /**
     * Builds a new object field by field, so later field changes on either object do not reach the
     * other. The sniffer goes through Sniffer.copy.
     */
    public static AdviceEngine copy(AdviceEngine adviceEngine) {
        AdviceEngine copyAdviceEngine = new AdviceEngine();
        copyAdviceEngine.reportId = adviceEngine.reportId;
        copyAdviceEngine.title = adviceEngine.title;
        copyAdviceEngine.displayUrl = adviceEngine.displayUrl;
        copyAdviceEngine.thumbnail = adviceEngine.thumbnail;
        copyAdviceEngine.sort = adviceEngine.sort;
        copyAdviceEngine.urlPattern = adviceEngine.urlPattern;
        copyAdviceEngine.secondaryFilter = adviceEngine.secondaryFilter;
        copyAdviceEngine.multiPage = adviceEngine.multiPage;
        copyAdviceEngine.pageStartPoint = adviceEngine.pageStartPoint;
        copyAdviceEngine.sourceType = adviceEngine.sourceType;
        copyAdviceEngine.layoutType = adviceEngine.layoutType;
        copyAdviceEngine.extra = adviceEngine.extra;
        copyAdviceEngine.sniffer = Sniffer.copy(adviceEngine.sniffer);
        copyAdviceEngine.deletable = adviceEngine.deletable;
        return copyAdviceEngine;
    }

    /**
     * Missing keys fall back to defaults: -1 for id and sort, "" for strings, false for paging and
     * 0 for the start page. Source and layout type are fixed at 1, and deletable stays false.
     */
    public static AdviceEngine fromJson(JSONObject json) {
        if (null != json) {
            AdviceEngine adviceEngine = new AdviceEngine();
            adviceEngine.reportId = json.optInt("id_4_report", -1);
            adviceEngine.title = json.optString("title", "");
            adviceEngine.displayUrl = json.optString("url_4_display", "");
            adviceEngine.thumbnail = json.optString("thumbnail", "");
            adviceEngine.sort = json.optInt("sort", -1);
            adviceEngine.urlPattern = json.optString("url_pattern", "");
            adviceEngine.secondaryFilter = json.optString("secondary_filter", "");
            adviceEngine.multiPage = json.optBoolean("multi_page", false);
            adviceEngine.pageStartPoint = json.optInt("page_start_point", 0);
            adviceEngine.sourceType = 1;
            adviceEngine.layoutType = 1;
            adviceEngine.extra = "";

            Sniffer sniffer = null;
            // A missing or non-object "sniffer" key makes getJSONObject throw. The exception is
            // only logged, sniffer stays null, and the whole method returns null, as it also does
            // when Sniffer.parse yields null.
            try {
                sniffer = Sniffer.parse(json.getJSONObject("sniffer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != sniffer) {
                adviceEngine.sniffer = sniffer;
                return adviceEngine;
            }
        }
        return null;
    }
}
