/*
 * Passes its Handler and object straight to BaseRequest; GroupActionListener later posts results
 * to that handler.
 */
package com.cyvolio.cloud.model.protocol.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class GroupActionRequest extends BaseRequest {
    
    public GroupActionRequest(Handler handler, Object obj) {
        super(handler, obj);
    }

}
