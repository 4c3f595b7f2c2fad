package com.cyvolio.cloud.frame.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cyvolio.cloud.device.ContactInfo;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The friend feature's state and its link with the friend service: the switch, the friend state
 * kept per user, the phone's contacts (read from Android's contacts provider) and their upload,
 * whose per-contact counts go to the caller's {@link ResourceCountCallback}.
 */
public final class FriendListHelper {
    static final String PREFS = "friend";
    static final String KEY_SWITCH = "friend_switch";
    static final String KEY_STATE = "friend_state";
    static final String KEY_USER_ID = "friend_user_id";
    static final String KEY_PEER_ID = "friend_peer_id";
    static final String KEY_NEED_POST_AGAIN = "friend_need_post_again";
    public static final String CONTACTS_URL = "http://friend.m.service.example/contacts";

    private static FriendListHelper instance;

    /** Failed uploads in a row; ResourceCountHandler retries while it is below 3. */
    int retryCount;
    private ResourceCountCallback countCallback;

    private FriendListHelper() {
    }

    public static synchronized FriendListHelper getInstance() {
        if (instance == null) {
            instance = new FriendListHelper();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    /** Whether the user turned the friend feature on. */
    public static boolean getFriendSwitch(Context context) {
        return prefs(context).getBoolean(KEY_SWITCH, false);
    }

    public void saveFriendSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_SWITCH, on).commit();
    }

    /** Keeps the friend state the service gave for the user. */
    public static void saveFriendState(boolean state, Context context, String userId) {
        prefs(context).edit().putBoolean(KEY_STATE, state).putString(KEY_USER_ID, userId).commit();
    }

    /** Marks the contact upload as due again (it failed or could not be made). */
    public static void saveNeedPostContactListAgain(Context context) {
        prefs(context).edit().putBoolean(KEY_NEED_POST_AGAIN, true).commit();
    }

    /** The signed-in user's id, or "" when signed out. */
    public String getSelfUserId() {
        LoginManager manager = LoginManager.getInstance();
        return manager.isLoggedIn() ? String.valueOf(manager.getUserId()) : "";
    }

    /** The phone's contacts that have a number, in name order. */
    public List<ContactInfo> getContactList(Context context) {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (!TextUtils.isEmpty(number)) {
                    contacts.add(new ContactInfo(TextUtils.isEmpty(name) ? number : name, number));
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * Uploads the contacts' keys; the service answers how much each known contact shared. The
     * result goes to callback (code 0 with the counts, or -1 after a failure).
     */
    public void postContactList(Context context, List keys, ResourceCountCallback callback, boolean forceRefresh) {
        countCallback = callback;
        JSONObject body = new JSONObject();
        try {
            body.put("userId", getSelfUserId());
            body.put("peerId", DeviceInfo.getPeerId());
            body.put("refresh", forceRefresh ? 1 : 0);
            body.put("keys", new JSONArray(keys));
            StringEntity entity = new StringEntity(body.toString(), "UTF-8");
            entity.setContentType("application/json");
            AsyncHttpClient.getInstance().post(CONTACTS_URL, entity, null,
                    new ResourceCountHandler(this, keys, context, callback, forceRefresh));
            prefs(context).edit().putString(KEY_PEER_ID, DeviceInfo.getPeerId()).putBoolean(KEY_NEED_POST_AGAIN, false).commit();
        } catch (JSONException e) {
            saveNeedPostContactListAgain(context);
        }
    }

    /** The upload's answer, handed to the callback of the latest upload. */
    void onResourceCountResult(int code, Map<String, Integer> counts) {
        if (countCallback != null) {
            countCallback.onResult(code, counts);
        }
    }
}
