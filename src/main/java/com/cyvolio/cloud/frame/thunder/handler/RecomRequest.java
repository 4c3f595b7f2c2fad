/*
 * Builds GET and POST requests for movie lists, movie add or delete, personal recommendations and
 * teleplay add or delete, and puts this object on the shared RequestQueue. Each send method sets a
 * callback that may post a message to the handler given at construction and then sets this
 * request's status. Request parameters carry the logged-in user id or an empty string, plus the
 * device peer id and IMEI. submitTeleplay fans one teleplay change out to three requests and
 * reports the action.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.Segment;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.net.TvParser;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each send method stores its HttpRequest in this.httpRequest before queuing this object, so one
 * instance carries only its latest request.
 */
public final class RecomRequest extends BaseRequest {
    private static final String[] appPackages = {"com.cyvolio.fastpass", "com.dewmobile.kuaiya", "com.lingdong.client.android"};
    
    public RecomRequest(Handler handler) {
        super(handler, null);
    }

    // Posts a message to the request's handler, if it has one.
    static void postMessage(RecomRequest request, int what, int arg1, int arg2, Object obj) {
        // Requests built with a null handler, such as the first two in submitTeleplay, still run
        // but post nothing.
        if (request.handler != null) {
            request.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /**
     * Lists the first entries for top with empty cat and tab, start 0 and end 9; replies arrive
     * under one fixed message code.
     */
    public final void requestTopMovies(String top) {
        requestCatMovies(6428520, null, null, top, 0, 9);
    }

    /**
     * Returns the user id as a string when logged in, otherwise an empty string, so the userid
     * parameter is present but blank.
     */
    private static String getUserId() {
        String userId = "";
        LoginManager manager = LoginManager.getInstance();
        if (manager.isLoggedIn()) {
            userId = String.valueOf(manager.getUserId());
        }
        return userId;
    }
    
    /**
     * callId becomes the message code of the reply. tabId fills the cat parameter and cid fills
     * tab; a null for either, or for top, is sent as an empty value. Both timeouts are 30 seconds.
     */
    public final void requestCatMovies(int callId, String tabId, 
            String cid, String top, int begin, int end) {
        StringBuffer url = 
            new StringBuffer("http://m.service.example/cgi-bin/CinemasDeal");
        url.append("?" + "userid=" + getUserId());
        url.append("&peer_id=" + DeviceInfo.getPeerId());
        url.append("&imei=" + DeviceInfo.getImei());
        url.append("&op=list");
        url.append("&cat=" + (tabId != null? tabId : ""));
        url.append("&tab=" + (cid != null? cid : ""));
        url.append("&top=" + (top != null? top : ""));
        url.append("&start=" + begin);
        url.append("&end=" + end);
        
        String urlString = url.toString();
        new StringBuilder(" catmovie:").append(urlString);
        HttpRequest request = new HttpRequest(urlString,
                "GET", 
                null, null, null, new ThunderDataParser(9), 30*1000, 30*1000);
        request.setCallback(new CatMovieCallback(this, callId));
        this.httpRequest = request;
        RequestQueue.getInstance().add(this);
    }

    /**
     * resType 1 or 2 prefixes the host with tel. or cnc., and any other value leaves it bare; kind
     * 2 sends op=add and every other kind op=del. Example: kind 2, resType 1 and user id 0 give a
     * tel.-prefixed URL with an empty userid and op=add. No parser is set, and the callback posts
     * messages only for resType 3.
     */
    public final void sendCinemaOp(MovieItem item, int kind, int resType) {
        String typeStr = "";
        if (resType == 1) {
            typeStr = "tel.";
        } else if (resType == 2) {
            typeStr = "cnc.";
        }
        String opStr = kind == 2 ? "add" : "del";
        long id = LoginManager.getInstance().getUserId();
        String userId = id == 0? "" : String.valueOf(id);
        
        String urlFormat = 
            "http://%sm.service.example/cgi-bin/CinemasDeal?userid=%s&peer_id=%s&imei=%s&cinemas_id=%s&op=%s";
        String urlString = String.format(urlFormat, typeStr, userId, DeviceInfo.getPeerId(), 
                DeviceInfo.getImei(), item.id, opStr);
        new StringBuilder("opmovie:").append(urlString);
        HttpRequest request = new HttpRequest(urlString, "GET", 
                null, null, null, null, 30*1000, 30*1000);
        request.setCallback(new CinemaOpCallback(this, resType, kind, item));
        this.httpRequest = request;
        RequestQueue.getInstance().add(this);    
    }   
    
    /**
     * Sends one POST whose JSON body holds the client and device fields plus downtask, del, site
     * and an always-empty update array. getmore is passed through; ThunderManager.reportTasks uses
     * 11 or 15. Null lists send empty arrays, and an entry whose JSON cannot be built is skipped
     * rather than failing the request.
     */
    public final void sendPersonalRecom(List<TaskRecord> downtask, 
            List<Node> site, List<Segment> del, int getmore) {
        JSONArray realDownTask = new JSONArray();
        if (downtask != null) {
            for(TaskRecord record : downtask) {
                try {
                    realDownTask.put(new JSONObject()
                        .put("status", record.status)
                        .put("url", record.url)
                        .put("refurl", record.refUrl)
                        .put("cid", record.cid)
                        .put("gcid", record.gcid)
                        .put("filesize", record.fileSize)
                        .put("name", record.fileName)
                        .put("suffix", record.suffix));
                } catch (Exception e) {continue;}
            }
        }
        JSONArray realSite = new JSONArray();
        if (site != null) {
            for(Node siteNode : site) {
                try {
                    // A payload that is null or not a HomeSiteInfo throws here, so that node is left
                    // out.
                    HomeSiteInfo info = (HomeSiteInfo) siteNode.payload;
                    // Each site entry sends the HomeSiteInfo title as id and its size as
                    // recom_time.
                    realSite.put(new JSONObject()
                        .put("id", info.title)
                        .put("recom_time", info.size));        
                } catch (Exception e) {continue;}
            }        
        }
        JSONArray realDel = new JSONArray();
        if (del != null) {
            for(Segment delitem : del) {
                try {
                    realDel.put(new JSONObject().put("id", delitem.name));
                } catch (Exception e) {continue;}
            }        
        }        
        JSONArray realUpdate = new JSONArray();
        JSONObject downJSON = new JSONObject();
        try {
            downJSON.put("version", "1.3")
                .put("client_version", BrothersApplication.getInstance().getString(R.string.app_ver))
                .put("client_version_int", StringUtil.getVersionCode())
                .put("peerid", DeviceInfo.getPeerId())
                .put("imei", DeviceInfo.getImei())
                .put("userid", getUserId())
                .put("downtask", realDownTask)
                .put("del", realDel)
                .put("site", realSite)
                .put("update", realUpdate)
                .put("getmore", getmore);
        } catch (JSONException e) {
            // When the envelope cannot be built, nothing is queued and no callback runs, so the
            // handler receives no message.
            return;
        }
                                                                            
        String dataString = downJSON.toString();
        new StringBuilder("send:").append(dataString);
        HttpRequest request = new HttpRequest(
                "http://m.service.example/cgi-bin/PersonalRecom",
                "POST", dataString,
                new ThunderDataParser(1));
        request.setCallback(new RecomCallback(this));
        this.httpRequest = request;
        RequestQueue.getInstance().add(this);
    }
    
    /**
     * Uses the same host prefix and add or del choice as sendCinemaOp, adding ver=3 and the app
     * version. Only resType 3 gets a TvParser, whose CinemaItem result TeleplayCallback reads; the
     * other requests get no parser and post no messages.
     */
    private void sendTeleplayOp(String id, int kind, int message, int resType) {
        String typeStr = "";
        if (resType == 1) {
            typeStr = "tel.";
        } else if (resType == 2) {
            typeStr = "cnc.";
        }
        String opStr = kind == 2 ? "add" : "del";
        long userId = LoginManager.getInstance().getUserId();
        String uid = userId == 0? "" : String.valueOf(userId);
        String urlFormat = "http://%sm.service.example/cgi-bin/TeleplayDeal?userid=%s&peer_id=%s&imei=%s&id=%s&op=%s&ver=3&appver=%s";
        String url = String.format(urlFormat, typeStr, uid, DeviceInfo.getPeerId(), DeviceInfo.getImei(), id, opStr,
                BrothersApplication.getInstance().getString(R.string.app_ver));
        new StringBuilder("optv:").append(url);
        TvParser parser = null;
        if (resType == 3) {
            parser = new TvParser();
        }
        HttpRequest request = new HttpRequest(url, "GET", null, parser);
        request.setCallback(new TeleplayCallback(this, resType, message, kind, id));
        this.httpRequest = request;
        RequestQueue.getInstance().add(this);    
    }    

    /**
     * Sends the same change to the tel.- and cnc.-prefixed hosts without a handler, then to the
     * plain host with the handler, so only the last one posts a message back. The reported action
     * is notbook for kind 3, book for kind 2 and null for any other kind.
     */
    public static void submitTeleplay(String id, int kind, Handler handler,
            int message, String ch_src) {
        new RecomRequest(null).sendTeleplayOp(id, kind, message, 1);
        new RecomRequest(null).sendTeleplayOp(id, kind, message, 2);
        new RecomRequest(handler).sendTeleplayOp(id, kind, message, 3);        
        String tmpStr = null;
        if (kind == 3) {
            tmpStr = "notbook";
        } else if (kind == 2) {
            tmpStr = "book";
        }
        StatReporter2.reportChannelForward(id, tmpStr, ch_src, String.valueOf(false));
    }    
    
}
