package com.cyvolio.video.business.coordination.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the addresses to ask for a TV: every other host of the phone's /24 network (or the
 * given addresses). The result (a List of String, empty without a LAN address) goes to
 * onPostExecute.
 */
public class AsyncTVDeviceScan extends AsyncTask<Void, Void, Object> {

    private final String localIp;
    private final List<String> given;

    public AsyncTVDeviceScan(String localIp, List<String> addresses) {
        this.localIp = localIp;
        this.given = addresses;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (given != null) {
            return new ArrayList<String>(given);
        }
        List<String> hosts = new ArrayList<String>();
        if (localIp == null || localIp.lastIndexOf('.') < 0) {
            return hosts;
        }
        String prefix = localIp.substring(0, localIp.lastIndexOf('.') + 1);
        for (int i = 1; i < 255; i++) {
            String ip = prefix + i;
            if (!ip.equals(localIp)) {
                hosts.add(ip);
            }
        }
        return hosts;
    }

    public AsyncTVDeviceScan execute() {
        super.execute();
        return this;
    }
}
