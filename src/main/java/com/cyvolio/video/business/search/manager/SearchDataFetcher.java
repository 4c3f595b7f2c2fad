/*
 * Fetches search pages on a shared pool of three threads and reports back through an Android
 * Handler. startSearch downloads one page, sometimes also a second page from a derived engine. It
 * parses each response with SnifferParser, merges the site lists, drops sites without resources,
 * and posts MSG_SEARCH_GET_SNIFFER_DATA with the request key stored under "url" in the Bundle.
 * postUrlValidation needs a logged-in user, posts a JSON list of ids and URLs asynchronously with
 * session cookies, and answers with MSG_SEARCH_REQ_URL_VALID. Every failure is delivered as a
 * nonzero arg code in a message, never thrown to the caller.
 */
package com.cyvolio.video.business.search.manager;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.business.search.SearchConstants;
import com.cyvolio.video.business.search.po.ReqUrlValidationPo;
import com.cyvolio.video.business.search.po.SearchResponsePo;
import com.cyvolio.video.business.search.sniffer.SnifferParser;
import com.cyvolio.video.business.search.sniffer.UnifiedSnifferData;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.manager.UrlManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索数据获取器
 */
public class SearchDataFetcher {
    /**
     * A single static pool shared by all callers. With more than three searches running, the extra
     * tasks wait in its queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    private static void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * 开始一个检索任务
     * @param h 接收结果的 Handler
     * @param engine 源网站配置
     * @param keyword 搜索关键字
     * @param pageIndex 页面索引
     * @return 请求KEY
     */
    public static String startSearch(final Handler h, final AdviceEngine engine, final String keyword,
            final int pageIndex) {
        // The keyword with the page index appended, e.g. "cat" and 2 give "cat2". It is returned
        // at once and travels with every reply, and SearchGame builds the same string to recognise
        // replies to its latest request.
        final String requestKey = keyword + pageIndex;
        execute(new Runnable() {
            @Override
            public void run() {
                AdviceEngine[] arrayOfAdviceEngine = null;
                String[] arrayOfRetStr = null;
                try {
                    // A second engine is added only when advice is enabled, the engine has report
                    // id 0 with sniffer id 4, and the remote download manager is busy. The copy,
                    // mLianFan, gets a fixed URL pattern and sniffer id 3.
                    if (SearchManager.adviceEnabled && engine.needsSnifferReport() && RemoteDownLoadManager.getInstance().isBusy())
                    {
                        // The response array is sized to match the engine array, so slot i holds
                        // the response from engine i when parsing.
                        arrayOfRetStr = new String[2];
                        AdviceEngine mLianFan = AdviceEngine.copy(engine);
                        mLianFan.displayUrl = "search.cloud.example";
                        mLianFan.urlPattern = "http://search.cloud.example/search_resource?XL_LocationProtocol=1.1&keyword={searchTerms}&since=0&count=50&inner_visitor=1";
                        mLianFan.sniffer.snifferId = 3;
                        arrayOfAdviceEngine = new AdviceEngine[] {
                                engine, mLianFan };
                    } else
                    {
                        arrayOfRetStr = new String[1];
                        arrayOfAdviceEngine = new AdviceEngine[] { engine };
                    }

                    for (int i = 0; i < arrayOfAdviceEngine.length; i++) {
                        AdviceEngine adviceEngine = arrayOfAdviceEngine[i];
                        String searchUrl;
                        if (adviceEngine.isMultiPage())
                            searchUrl = adviceEngine.buildPageUrl(keyword, pageIndex);
                        else
                            searchUrl = adviceEngine.buildSearchUrl(keyword);
                        // Blocking download on the pool thread with a 20000 ms timeout. The raw
                        // response text is stored in the slot of its engine.
                        arrayOfRetStr[i] = createDataTask().setUrl(searchUrl).setTimeout(20000).executeSync().getResponseString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(h, SearchConstants.MSG_SEARCH_GET_SNIFFER_DATA, 1024, requestKey);
                    return;
                }

                // Only tests whether at least one response has text. Parsing below still walks the
                // original array so that indexes stay paired with engines.
                final String[] nonBlank = nonBlank(arrayOfRetStr);
                if ((null == nonBlank) || (nonBlank.length == 0)) {
                    sendMessage(h, SearchConstants.MSG_SEARCH_GET_SNIFFER_DATA, SearchConstants.ERROR_SNIFFER_FAIL, requestKey);
                } else {
                    int len = arrayOfRetStr.length;
                    UnifiedSnifferData[] snifferDatas = new UnifiedSnifferData[len];
                    for (int i = 0; i < len; i++) {
                        // An empty response leaves a null slot, and mergeData skips it.
                        if (TextUtils.isEmpty(arrayOfRetStr[i]))
                            continue;
                        snifferDatas[i] = SnifferParser.parseBySniffer(arrayOfRetStr[i], arrayOfAdviceEngine[i]);
                    }

                    final UnifiedSnifferData mergeData = mergeData(snifferDatas);
                    if (null == mergeData) {
                        sendMessage(h, SearchConstants.MSG_SEARCH_GET_SNIFFER_DATA, SearchConstants.ERROR_SNIFFER_FAIL, requestKey);
                    } else {
                        // Success uses args of 0 and carries the merged data as obj.
                        sendMessageObject(h, SearchConstants.MSG_SEARCH_GET_SNIFFER_DATA, mergeData, requestKey);
                    }
                }
            }

            // The first result with a non-null siteList becomes the accumulator, and later site
            // lists are appended to it. That first object is changed in place and returned. For
            // example, [A(s1,s2), null, B(s3)] gives A holding s1, s2 and s3. The result can end
            // with an empty siteList and still be returned.
            private UnifiedSnifferData mergeData(UnifiedSnifferData[] snifferDatas) {
                // merge several results into one
                UnifiedSnifferData mergeTemp = null;
                for (UnifiedSnifferData sd : snifferDatas) {
                    if ((null == sd) || (null == sd.siteList)) {
                        continue;
                    }
                    if (null == mergeTemp) {
                        mergeTemp = sd;
                    } else {
                        mergeTemp.siteList.addAll(sd.siteList);
                    }
                }

                // empty content
                if (null == mergeTemp) {
                    return null;
                }

                // drop sites without resources
                ArrayList<SearchResponsePo.SiteInfo> waitedRemoved = new ArrayList<SearchResponsePo.SiteInfo>(2);
                for (SearchResponsePo.SiteInfo siteInfo : mergeTemp.siteList) {
                    if ((null != siteInfo.resources) && (siteInfo.resources.size() != 0))
                        continue;
                    waitedRemoved.add(siteInfo);
                }
                for (SearchResponsePo.SiteInfo siteInfo : waitedRemoved) {
                    mergeTemp.siteList.remove(siteInfo);
                }
                return mergeTemp;
            }

            // Returns null, not an empty array, when every entry is null or empty.
            private String[] nonBlank(String[] array) {
                ArrayList<String> result = new ArrayList<>(2);
                for (String item : array) {
                    if (TextUtils.isEmpty(item))
                        continue;
                    result.add(item);
                }

                int listSize = result.size();
                if (listSize == 0)
                    return null;

                String[] temp = new String[listSize];
                result.toArray(temp);
                return temp;
            }
        });

        return requestKey;
    }

    /**
     * 这部分网站数据是第三方的，所以需要发送给服务器验证一下
     */
    public static void postUrlValidation(Map<Integer, String> urlsById, final Handler h) {
        final UserPo loginInfo = UserManager.getInstance().getUser();
        if (loginInfo == null) {
            sendMessage(h, SearchConstants.MSG_SEARCH_REQ_URL_VALID, 1024, null);
            return;
        }

        String jsonBody = null;
        try {
            jsonBody = buildUrlsJson(urlsById);
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessage(h, SearchConstants.MSG_SEARCH_REQ_URL_VALID, SearchConstants.ERROR_CODE_JSON, null);
            return;
        }

        // The validation URL is also used as the bundle key of the success reply.
        final String url = UrlManager.getUrlValidationUrl();

        new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
            }

            // A non-200 status and a Gson parse failure both report ERROR_CODE_NET. On success the
            // parsed object is sent with args 0.
            @Override
            public void onComplete(int respCode, String response, DataTask task) {
                if (respCode != 200) {
                    sendMessage(h, SearchConstants.MSG_SEARCH_REQ_URL_VALID, SearchConstants.ERROR_CODE_NET, null);
                    return;
                }
                Gson gson = new Gson();
                ReqUrlValidationPo respPo;
                try {
                    respPo = gson.fromJson(response, ReqUrlValidationPo.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendMessage(h, SearchConstants.MSG_SEARCH_REQ_URL_VALID, SearchConstants.ERROR_CODE_NET, null);
                    return;
                }
                sendMessageObject(h, SearchConstants.MSG_SEARCH_REQ_URL_VALID, respPo, url);
            }
        }).setUrl(url).setPost(true).setBody(jsonBody)
                .addHeader("Referer", "http://vod.example")
                .addHeader("User-Agent", UrlUtil.getUserAgent())
                .addCookie("userid", Long.toString(loginInfo.userID)).addCookie("sessionid", loginInfo.sessionID)
                .addCookie("isvip", Integer.toString(loginInfo.vipLevel))
                .addCookie("operationid", Integer.toString(ConstantManager.operationId)).execute();
    }

    /**
     * Builds {"urls":[{"id":9,"url":"..."}]}, with each URL percent-encoded by Uri.encode and
     * entries in the map's iteration order. An empty map gives {"urls":[]}.
     */
    private static String buildUrlsJson(Map<Integer, String> urlsById) throws JSONException {
        Iterator<Map.Entry<Integer, String>> iterator = urlsById.entrySet().iterator();

        JSONObject mainObj = new JSONObject(); // {"urls": [] }
        JSONArray urlsArr = new JSONArray(); // [ {"id":9, "url":"..."}, ...]
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            int id = entry.getKey();
            String URL = entry.getValue();

            JSONObject itemObj = new JSONObject();
            itemObj.put("id", id);
            itemObj.put("url", Uri.encode(URL));
            urlsArr.put(itemObj);
        }
        mainObj.put("urls", urlsArr);
        return mainObj.toString();
    }

    // Send Message
    // =============================================================================================
    private static void sendMessage(Handler handler, int messageWhat, int arg, String requestKey) {
        if (null != handler) {
            Bundle bundle = new Bundle();
            bundle.putString("url", requestKey);
            Message msg = handler.obtainMessage(messageWhat, arg, arg, requestKey);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Args of 0 mark success for the receiver, which checks arg1 or arg2 against 0.
     */
    private static void sendMessageObject(Handler handler, int messageWhat, Object obj, String requestKey) {
        if (null != handler) {
            Bundle bundle = new Bundle();
            bundle.putString("url", requestKey);
            Message msg = handler.obtainMessage(messageWhat, 0 , 0, obj);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    // Task Utils
    // =============================================================================================
    static public DataTask createDataTask() {
        return applyHeaders(new DataTask());
    }

    /**
     * Adds fixed browser-style request headers and returns the same task so calls can be chained.
     */
    static public DataTask applyHeaders(DataTask task) {
        return task.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;").addHeader("Accept-Language", "zh-cn")
                .addHeader("User-Agent",
                        "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3")
                .addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.3").addHeader("Keep-Alive", "300")
                .addHeader("Connection", "Keep-Alive").addHeader("Cache-Control", "no-cache");
    }

}
