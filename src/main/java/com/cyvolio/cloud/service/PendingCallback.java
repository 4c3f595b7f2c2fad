/*
 * Pairs a list of task ids with the Handler to notify, and keeps the engine it was created for.
 */
package com.cyvolio.cloud.service;

import android.os.Handler;

import java.util.ArrayList;

final class PendingCallback
{
    public ArrayList<Integer> taskIds;
    public Handler handler;
    
    private final DownloadEngine engine;
    PendingCallback(final DownloadEngine engine){
        this.engine = engine;
    }
}
