/*
 * Receives a list of on-demand playback query results from VodTaskManager, which only calls it
 * with a non-empty list.
 */
package com.cyvolio.cloud.service;

import java.util.List;

public interface VodCallback {    
    
    public void onResults(List<VodTaskResult> results);
}
