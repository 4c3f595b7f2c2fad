/*
 * HTTP callback that hands the subject response to its ChoiceLoader as CHOICE_SUBJECT_LOADED,
 * posting the body on status 0 and null otherwise, then records status 3 or 4.
 */
package com.cyvolio.cloud.frame.choice.subject.loader;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 请求完成后将结果和加载状态交给加载对象
 * */
public final class ChoiceResponseListener implements HttpCallback {

    final ChoiceLoader owner;

    public ChoiceResponseListener(ChoiceLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int statusCode, Object responseJson,
            Map<String, List<String>> headers, final HttpRequest request) {
        // Only status 0 counts as success, and the result is posted before the loader's status
        // changes.
        if (statusCode == 0) {
            owner.postResult(ChoiceDataManager.CHOICE_SUBJECT_LOADED, responseJson);
            owner.setStatus(3);
        } else {
            owner.postResult(ChoiceDataManager.CHOICE_SUBJECT_LOADED, null);
            owner.setStatus(4);
        }
    }
}
