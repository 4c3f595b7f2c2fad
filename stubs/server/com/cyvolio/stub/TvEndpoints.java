package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in TV on the LAN (this machine, 127.0.0.1:9180) for phone-to-TV play. It
 * answers the phone's /phone2tv/ requests from its own state: its device description (its state
 * "open": a phone connects with the code it shows), the account logged in on it, and what it was
 * asked to play.
 */
public final class TvEndpoints {

    public static final int PORT = 9180;
    /** The code the TV shows on its screen; a phone connects with it. */
    public static final String CODE = "2468";

    private static String loggedInUser;
    private static JSONObject playing;

    private TvEndpoints() {
    }

    public static void register() {
        StubServer.route("127.0.0.1", PORT, "/phone2tv/", TvEndpoints::tv);
    }

    /** A TV just switched on: nobody logged in, nothing playing. */
    public static synchronized void reset() {
        loggedInUser = null;
        playing = null;
    }

    /** What the TV was last asked to play, or null. */
    public static synchronized JSONObject playing() {
        return playing;
    }

    private static synchronized StubServer.Response tv(StubServer.Request r) {
        try {
            String cmd = r.path.substring("/phone2tv/".length());
            JSONObject answer = new JSONObject().put("resultCode", 0);
            switch (cmd) {
                case "device":
                    String code = r.query.get("code");
                    if (code != null && !CODE.equals(code)) {
                        answer.put("resultCode", -2).put("message", "连接码错误");
                        break;
                    }
                    answer.put("name", "客厅电视").put("guid", "TV-0001")
                            .put("state", "open").put("status", 0)
                            .put("userId", loggedInUser == null ? "" : loggedInUser);
                    break;
                case "login":
                    loggedInUser = String.valueOf(new JSONObject(r.bodyText()).opt("userid"));
                    break;
                case "play":
                    if (loggedInUser == null) {
                        answer.put("resultCode", -3).put("message", "未登录");
                    } else {
                        playing = new JSONObject(r.bodyText());
                        answer.put("title", playing.optString("title"));
                    }
                    break;
                case "logout":
                case "disconnect":
                    loggedInUser = null;
                    break;
                default:
                    return StubServer.Response.text(404, "no such command");
            }
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            return StubServer.Response.text(400, e.toString());
        }
    }
}
