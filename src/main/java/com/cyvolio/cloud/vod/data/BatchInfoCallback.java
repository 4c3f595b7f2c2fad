/*
 * Receives the HTTP outcome of a BatchInfoRequest and records its status on the request: 3 for a
 * returned response, 4 for a transport error. It then forwards the parsed VodBatchResponse to the
 * request's handler as message 102, with the error code in arg1 and the request's extra in obj.
 */
package com.cyvolio.cloud.vod.data;

import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class BatchInfoCallback implements HttpCallback {
    final BatchInfoRequest request;

    BatchInfoCallback(BatchInfoRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(int errorcode, Object obj, Map<String, List<String>> map, HttpRequest httprequest)
    {
        VodBatchResponse response = null;
        if(errorcode == 0)
        {
            // A success code with a body that is not a VodBatchResponse is downgraded to -1, and
            // the bundled response stays null.
            if(obj instanceof VodBatchResponse)
            {
                response = (VodBatchResponse)obj;
            } else
            {
                String s = BatchInfoRequest.TAG;
                errorcode = -1;
            }
            // Status 3 is set even when the code was just downgraded to -1.
            request.setStatus(3);
        } else
        {
            request.setStatus(4);
        }
        // Without a handler the status is still updated, but the result is not delivered anywhere.
        if(request.handler != null)
        {
            Message message = request.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_vod_batch_info", response);
            message.what = 102;
            message.arg1 = errorcode;
            message.obj = request.extra;
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
