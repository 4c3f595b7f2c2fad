package com.cyvolio.cloud.model.protocol.square;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Hands the square answer to the request's handler as message 10: arg1 0 with the
 * {@link SquareResponse} when it came and parsed, else arg1 1.
 */
public final class SquareResponseCallback implements HttpCallback {
    static final int MSG_RESPONSE = 10;

    private final SquareRequest request;

    public SquareResponseCallback(SquareRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest httpRequest) {
        boolean ok = code == 0 && result instanceof SquareResponse;
        request.setStatus(ok ? BaseRequest.STATUS_DONE : BaseRequest.STATUS_FAILED);
        if (request.handler != null) {
            request.handler.obtainMessage(MSG_RESPONSE, ok ? 0 : 1, 0, ok ? result : null).sendToTarget();
        }
    }
}
