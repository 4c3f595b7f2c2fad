/*
 * Turns a fetched page or response body into search results according to the engine's Sniffer.
 * parseBySniffer dispatches on the sniffer id: 0 scrapes HTML with jsoup using reflective rules
 * from SnifferField0, 1 scans raw text for magnet links, 2 reads a Gson-mapped movie JSON, and 3
 * and 4 read site lists from search-response JSON. Ids 0 to 2 yield SnifferData lists that
 * UnifiedSnifferData wraps as one site named after the engine; ids 3 and 4 pass whole site lists
 * through. The helpers keep no state, and extractField applies trim, middle, append and case steps
 * in the order each field configures.
 */
package com.cyvolio.video.business.search.sniffer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.search.SearchUtil;
import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.business.search.po.NewSearchResponsePo;
import com.cyvolio.video.business.search.po.SearchResponsePo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SnifferParser {

    /**
     * Accepts ids 0 to 4, matching the cases parseBySniffer handles; Sniffer.parse rejects any
     * other id.
     */
    public static boolean isSupportedType(int type) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        return list.contains(type);
    }

    /**
     * Returns null when a parser yields null, for an unknown id, or when any exception is thrown,
     * including reflection failures from bad type 0 rules; engine.sniffer must be set.
     */
    public static UnifiedSnifferData parseBySniffer(String data, AdviceEngine engine) {
        Sniffer sniffer = engine.sniffer;
        try {
            switch (sniffer.snifferId) {
                case 0: {
                    ArrayList<SnifferData> items = parseDocument(sniffer, data);
                    if (items == null) {
                        return null;
                    }
                    return new UnifiedSnifferData(engine, items);
                }
                case 1: {
                    ArrayList<SnifferData> items = parseMagnets(data);
                    if (items == null) {
                        return null;
                    }
                    return new UnifiedSnifferData(engine, items);
                }
                case 2: {
                    ArrayList<SnifferData> sites = parseMovieJson(data);
                    if (sites == null) {
                        return null;
                    }
                    return new UnifiedSnifferData(engine, sites);
                }
                case 3: {
                    ArrayList<SearchResponsePo.SiteInfo> sites = parseSiteList(data);
                    if (sites == null) {
                        return null;
                    }
                    return new UnifiedSnifferData(sites, 3);
                }
                case 4: {
                    ArrayList<SearchResponsePo.SiteInfo> sites = parseNewSiteList(data);
                    if (sites == null) {
                        return null;
                    }
                    return new UnifiedSnifferData(sites, 4);
                }
                default: {
                    log("出错，本版本没有嗅探器(" + sniffer.snifferId + ")");
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<SnifferData> parseMagnets(String data) {
        ArrayList<SnifferData> items = new ArrayList<SnifferData>();

        String str = data;
        // Case-insensitive; needs at least 32 letters or digits after btih:, and a single trailing
        // & becomes part of the match.
        String regEx = "magnet:\\?xt=urn:btih:([A-Za-z\\d]{32,})&?";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            String url = m.group();
            // Drop the trailing & so that url ends with the hash.
            if (url.charAt(url.length() - 1) == '&') {
                url = url.substring(0, url.length() - 1);
            }
            // The prefix magnet:?xt=urn:btih: is 20 characters long, so what remains is the hash,
            // upper-cased so results look and compare alike.
            String hash = url.substring(20, url.length());
            hash = changeCase(hash, 1);
            // A link repeating a hash already seen, in any case, is skipped and the first
            // occurrence keeps its url; the title is the hash itself.
            boolean has = false;
            for (SnifferData sd : items) {
                if (sd.hash.equalsIgnoreCase(hash)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                SnifferData sd = new SnifferData();
                sd.title = hash;
                sd.url = url;
                sd.hash = hash;
                items.add(sd);
            }
        }
        return items;
    }

    public static ArrayList<SnifferData> parseMovieJson(String data) {
        ArrayList<SnifferData> items = new ArrayList<SnifferData>();
        // Empty input returns an empty list rather than null, so parseBySniffer still builds a
        // result with no entries.
        if (TextUtils.isEmpty(data)) {
            return items;
        }

        ZYSSResp resp = ZYSSResp.fromJson(data);
        // Main entries are all kept and each gets a hash from its url; the movie's title field is
        // stored as fileSize.
        for (ZIYSSMovie m : resp.data.movies) {
            SnifferData sd = new SnifferData();
            sd.title = m.name;
            sd.url = m.url;
            sd.fileSize = m.title;
            sd.hash = extractHash(m.url);
            items.add(sd);
        }
        for (ZIYSSMovie m : resp.data.extraMovies) {
            // Extra entries of type 15 are dropped, only type 13 gets a hash, and names are
            // URI-decoded with CR and LF removed.
            if (m.type == 15) {
                continue;
            }
            SnifferData sd = new SnifferData();
            sd.title = Uri.decode(m.name);
            sd.url = m.url;
            sd.fileSize = m.title;
            if (m.type == 13) {
                sd.hash = extractHash(m.url);
            }
            if (sd.title != null) {
                sd.title = sd.title.replaceAll("(\\r|\\n)", "");
            }
            items.add(sd);
        }
        return items;
    }

    /**
     * Returns null for empty text, malformed JSON, an unparsable response or any rtnCode other
     * than 0; otherwise the response's sites in their order.
     */
    public static ArrayList<SearchResponsePo.SiteInfo> parseSiteList(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        ArrayList<SearchResponsePo.SiteInfo> sites = new ArrayList<SearchResponsePo.SiteInfo>();
        JSONObject rspJson;
        try {
            rspJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            log("[parser3] 全网搜索-JSON解析出错");
            return null;
        }
        SearchResponsePo mSrd = SearchResponsePo.newInstance(rspJson);
        if (mSrd == null) {
            log("[parser3] 全网搜索-JSON解析出错-mSrd == null");
            return null;
        }
        if (mSrd.rtnCode != 0) {
            log("[parser3] 全网搜索-mSrd.rtnCode = " + mSrd.rtnCode);
            return null;
        }
        for (SearchResponsePo.SiteInfo si : mSrd.siteList) {
            sites.add(si);
        }
        return sites;
    }

    /**
     * Same as parseSiteList but reads NewSearchResponsePo and accepts rtnCode 0, 200 or 104.
     */
    private static ArrayList<SearchResponsePo.SiteInfo> parseNewSiteList(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        ArrayList<SearchResponsePo.SiteInfo> sites = new ArrayList<SearchResponsePo.SiteInfo>();
        JSONObject rspJson;
        try {
            rspJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            log("[parser3] 全网搜索-JSON解析出错");
            return null;
        }
        NewSearchResponsePo mSrd = NewSearchResponsePo.newInstance(rspJson);
        if (mSrd == null) {
            log("[parser3] 全网搜索-JSON解析出错-mSrd == null");
            return null;
        }
        if (mSrd.rtnCode == 0 || mSrd.rtnCode == 200 || mSrd.rtnCode == 104) {

        } else {
            log("[parser3] 全网搜索-mSrd.rtnCode = " + mSrd.rtnCode);
            return null;
        }
        for (SearchResponsePo.SiteInfo si : mSrd.siteList) {
            sites.add(si);
        }
        return sites;
    }

    /**
     * Returns the text after the 20-character magnet prefix up to the first &, or to the end;
     * since fromBegin is true the first 20 characters are skipped even if the prefix is absent.
     * Example: magnet:?xt=urn:btih:AB12&dn=x gives AB12.
     */
    public static String extractHash(String url) {
        return extractMiddle(url, true, "magnet:?xt=urn:btih:", false, false, "&", false);
    }

    /**
     * Reflection exceptions propagate to parseBySniffer. A row survives only if its rules filled
     * both url and hash.
     */
    public static ArrayList<SnifferData> parseDocument(Sniffer sniffer, String data) throws IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        ArrayList<SnifferData> items = new ArrayList<SnifferData>();

        Document doc = Jsoup.parse(data);
        // selectRowOpera must name a public Document method taking one String and returning
        // Elements, such as select; otherwise the lookup or the cast throws.
        Method getrow = Document.class.getMethod(sniffer.selectRowOpera, new Class[]{String.class});
        Elements rowList = (Elements) getrow.invoke(doc, sniffer.selectRowPara);
        // No matching rows yields an empty list, not null.
        if (rowList.size() == 0) {
            log("[parser0] rowList.size() == 0");
            return items;
        }
        log("[parser0] 找多少行需要解析 = " + rowList.size());
        for (Element ele : rowList) {
            SnifferData sd = new SnifferData();
            for (SnifferField0 field : sniffer.fieldList) {
                String str = extractField(ele, field);
                //save
                if (str != null) {
                    // Titles are URL-decoded before storing; other fields are stored as extracted.
                    if (field.classFieldName.equalsIgnoreCase("title")) {
                        str = decodeUrl(str);
                    }
                    // getDeclaredField throws NoSuchFieldException for a name SnifferData lacks,
                    // which aborts the whole parse, and the target field must be a String for set
                    // to accept str.
                    Field filed = SnifferData.class.getDeclaredField(field.classFieldName);
                    filed.set(sd, str);
                }
            }
            if (sd.url == null || sd.url.length() == 0) {
                continue;
            }
            if (sd.hash == null || sd.hash.length() == 0) {
                continue;
            }
            items.add(sd);
        }
        log("[parser0] 嗅探出的个数是： " + items.size());
        return items;
    }

    /**
     * Returns null when the locate step matches other than exactly one element, when the data call
     * gives null or empty text, or when the trim or middle step fails.
     */
    @SuppressLint("UseSparseArrays")
    private static String extractField(Element ele, SnifferField0 field)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String str;
        String getElemName = field.extractOpera;
        String getElemPara = field.extractPara;
        Elements elementList;
        if (getElemPara.trim().length() == 0) {
            Method getElem = Element.class.getMethod(getElemName);
            elementList = (Elements) getElem.invoke(ele);
        } else {
            Method getElem = Element.class.getMethod(getElemName, new Class[]{String.class});
            elementList = (Elements) getElem.invoke(ele, getElemPara);
        }
        if (elementList.size() != 1) {
            log("[extractString] elementList.size() != 1, getElementPara = " + getElemPara);
            return null;
        }
        //extract element's data
        Element e = elementList.first();
        String getDataName = field.elementDataOpera;
        String getDataPara = field.elementDataPara;
        // Same blank-parameter rule for reading data, e.g. text with no parameter or attr with a
        // key; the method must return a String.
        if (getDataPara.trim().length() == 0) {
            Method getData = Element.class.getMethod(getDataName);
            str = (String) getData.invoke(e);
        } else {
            Method getData = Element.class.getMethod(getDataName, new Class[]{String.class});
            str = (String) getData.invoke(e, getDataPara);
        }
        if (str == null || str.length() == 0) {
            return null;
        }

        //trim, middle, add etc.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(field.orderTrim, "order_trim");
        map.put(field.orderAppend, "order_append");
        map.put(field.orderMiddle, "order_middle");
        map.put(field.orderCase, "order_case");
        Map<Integer, String> treeMap = new TreeMap<Integer, String>(map);
        for (Iterator it = treeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
            Integer steps = entry.getKey();
            if (steps == -1) {
                continue;
            }
            String value = entry.getValue();
            if (value.equalsIgnoreCase("order_trim")) {
                str = trimString(str, field.elementDataTrimNumHead, field.elementDataTrimNumTail);
                if (str == null) {
                    log("[extractString] after trim data = null");
                    return null;
                }
            } else if (value.equalsIgnoreCase("order_append")) {
                str = wrap(str, field.elementDataAppendHead, field.elementDataAppendTail);
                if (str == null) {
                    log("[extractString] after add data == null");
                    return null;
                }
            } else if (value.equalsIgnoreCase("order_middle")) {
                //extract middle
                String head = field.extractMiddleHead;
                String tail = field.extractMiddleTail;
                // With both markers empty the middle step does nothing, even if a must flag is
                // set.
                if (head.length() != 0 || tail.length() != 0) {
                    str = extractMiddle(str,
                            field.extractMiddleFromBegin, head, field.extractMiddleHeadMust,
                            field.extractMiddleUntilEnd, tail, field.extractMiddleTailMust);
                }
                if (str == null) {
                    log("[extractString] after middle data == null");
                    return null;
                }
            } else if (value.equalsIgnoreCase("order_case")) {
                str = changeCase(str, field.caseMode);
            }
        }
        return str;
    }

    private static String wrap(String src, String head, String tail) {
        String dest;
        StringBuilder sb = new StringBuilder();
        sb.append(head).append(src).append(tail);
        dest = sb.toString();
        return dest;
    }

    /**
     * Drops head characters from the front and tail characters from the end: "abcdef" with 1 and 2
     * gives "bcd". Returns null when the cuts overlap, e.g. head 4 and tail 3 on six characters.
     */
    private static String trimString(String str, int head, int tail) {
        String string = null;
        int begin = 0 + head;
        int end = str.length() - tail;
        if (begin > end) {
            return string;
        }
        string = str.substring(begin, end);
        return string;
    }

    /**
     * The head's length is always skipped from begin, even when fromBegin is true or the head was
     * not found. The tail is searched from after the skipped head onwards. Example: "[x]y" with head "[" and tail
     * "]" gives "x". Returns null only when a required marker is missing.
     */
    private static String extractMiddle(String str,
                                        boolean fromBegin, String head, boolean headMust,
                                        boolean untilEnd, String tail, boolean tailMust) {
        String dest;
        int begin, end;
        if (fromBegin) {
            begin = 0;
        } else {
            begin = str.indexOf(head);
            if (begin == -1) {
                if (headMust) {
                    dest = null;
                    return dest;
                } else {
                    begin = 0;//一律从头开始
                }
            }
        }
        if (untilEnd) {
            end = str.length();//一直截取到尾部
        } else {
            end = str.indexOf(tail, begin + head.length());
            if (end == -1) {
                if (tailMust) {
                    dest = null;
                    return dest;
                } else {
                    end = str.length();//一律截取到尾部
                }
            }
        }
        dest = str.substring(begin + head.length(), end);
        return dest;
    }

    /**
     * Mode 1 upper-cases, mode 2 lower-cases, and 0 or any other value leaves str unchanged; the
     * fixed en_US locale keeps results independent of the device's language settings.
     */
    private static String changeCase(String str, int caseMode) {
        String dest = str;
        Locale locale = new Locale("en", "US");
        switch (caseMode) {
            case 0:
                break;
            case 1:
                dest = str.toUpperCase(locale);
                break;
            case 2:
                dest = str.toLowerCase(locale);
                break;
        }
        return dest;
    }

    private static void log(String msg) {
        SearchUtil.doNothing(msg);
    }

    /**
     * URLDecoder also turns + into a space. When decoding throws, as on a malformed % escape, the
     * % signs are removed and the rest is kept undecoded.
     */
    public static String decodeUrl(String str) {
        String dest;
        try {
            dest = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            dest = str.replace("%", "");
        }
        return dest;
    }
}
