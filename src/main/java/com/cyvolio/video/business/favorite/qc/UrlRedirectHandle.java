/*
 * Sends one GET on an AsyncTask thread with 6000 ms connect and read timeouts, and lets the
 * caller's RedirectHandler inspect the response, which is otherwise discarded. Call setUrl, and
 * optionally setRedirectHandler, before executeAsync. The Message given to the constructor is sent
 * only when the request throws.
 */
package com.cyvolio.video.business.favorite.qc;

import android.os.AsyncTask;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class UrlRedirectHandle  {

    private String url;
    private RedirectHandler redirectHandler;
    private int readTimeout = 6000;
    private int connectTimeout = 6000;

    /**
     * Already bound to its target Handler by the caller, so sendToTarget delivers it on that
     * Handler's thread.
     */
    private Message msg;

    public UrlRedirectHandle(Message msg){
        this.msg = msg;
    }

    public void setRedirectHandler(RedirectHandler redirectHandler){
        this.redirectHandler = redirectHandler;
    }

    public void setUrl(String url){
        this.url = url;
    }

    /**
     * Runs requestRedirect in doInBackground so the blocking request stays off the calling thread.
     */
    public void executeAsync() {
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected  Void doInBackground(Void... params) {
                requestRedirect();
                return null;
            }
        }.execute();
    }

    public void requestRedirect() {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            DefaultHttpClient http = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(http.getParams(), connectTimeout);
            HttpConnectionParams.setSoTimeout(http.getParams(), readTimeout);
            // Without a handler, DefaultHttpClient keeps its default redirect handling.
            if(redirectHandler != null){
                http.setRedirectHandler(redirectHandler);
            }
            HttpGet getAction = new HttpGet(url); 
            http.execute(getAction);
        } catch (Exception e) {
            msg.sendToTarget();
        }
        finally{
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
