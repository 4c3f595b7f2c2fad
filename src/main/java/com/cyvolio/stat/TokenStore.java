/*
 * Keeps a per-process device token and a sync flag in the "utils" shared preferences. The token is
 * loaded at construction. refreshToken rebuilds it from the IMEI or, after ten minutes, the Wi-Fi
 * MAC, hashes it with StringCodec.digestEncoded and writes it back. markSynced only clears the
 * flag.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.SharedPreferences;

public final class TokenStore {
    private static TokenStore instance = null;
    private Context   context;
    private String    token;
    private boolean   needsSync;
    /**
     * Marks the start of the ten-minute wait before the MAC may be used instead of the IMEI.
     */
    private final long createTime;

    private TokenStore(Context context) {
        this.token = "";
        this.needsSync = false;
        this.createTime = System.currentTimeMillis();
        this.context = context.getApplicationContext();

        SharedPreferences prefs = this.context.getSharedPreferences("utils", Context.MODE_WORLD_READABLE);
        this.token = prefs.getString("", "");
        this.needsSync = prefs.getBoolean("", false);
        StringBuilder msg = new StringBuilder();
        msg.append("Loaded token: ").append(token);
    }


    public static TokenStore getInstance(Context context) {
        synchronized (TokenStore.class) {
            if (instance == null) {
                instance = new TokenStore(context);
            }
        }
        return instance;
    }

    private void saveState() {
        SharedPreferences prefs = context.getSharedPreferences("utils", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", needsSync);
        // Only the flag is written here; the token is persisted by refreshToken.
        StatUtils.commitQuietly(editor);

    }

    public final void markSynced() {
        try {
            this.needsSync = false;
            saveState();
        } catch (Exception e) {
            // ignored intentionally
        }
    }

    public final void refreshToken() {
        // Any exception in this block is swallowed.
        try {
            String imei = DeviceInfo.getImei(context);
            if (!StatUtils.isEmpty(imei)) {
                String rawToken = imei + "_";
                this.token = StringCodec.digestEncoded(rawToken);
            } else if (System.currentTimeMillis() > this.createTime + (1000 * 60) * 10) {
                String mac = DeviceInfo.getWifiMac(context);
                if (StatUtils.isNotEmpty(mac)) {
                    String rawToken = mac + "_";
                    this.token = StringCodec.digestEncoded(rawToken);
                } else {
                    this.token = "";
                }
            } else {
                this.token = "";
            }

            SharedPreferences prefs = this.context.getSharedPreferences("utils", Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("", this.token);
            StatUtils.commitQuietly(editor);
            // Each refresh clears needsSync and saves it, whatever token resulted.
            this.needsSync = false;
            saveState();
        } catch (Exception e) {
            // ignored intentionally
        }
    }
}
