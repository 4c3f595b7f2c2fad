/*
 * Callback contract that receives a batch info outcome as two ints together with the originating
 * VodBatchRequest and its VodBatchResponse.
 */
package com.cyvolio.cloud.vod.data;

public abstract interface BatchInfoListener {
    public abstract void onBatchInfoResult(int i, int j, VodBatchRequest request, VodBatchResponse response);
}
