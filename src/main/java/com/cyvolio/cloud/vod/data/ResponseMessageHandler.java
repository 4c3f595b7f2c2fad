/*
 * Turns result messages from the manager's main-thread handler into listener calls. For each
 * message it removes the pending record keyed by msg.obj, so each request is answered at most once
 * and cancelled ones are ignored. It then reads a serialized result from the message bundle and
 * calls the stored callback only when both the callback and the parameter have the expected types.
 */
package com.cyvolio.cloud.vod.data;

import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

import java.io.Serializable;

/**消息回传*/
final class ResponseMessageHandler implements MessageListener {
	final VodRequestManager manager;

	ResponseMessageHandler(VodRequestManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onMessage(Message msg) {
		VodBatchResponse response = null;
		switch(msg.what){
		case 100://点播地址信息返回，从消息中取出相应信息
		{
			final int success = msg.arg1;
			final Object requestKey = msg.obj;
			if(requestKey != null){
				if(manager.pendingRequests.containsKey(requestKey)){
					RequestRecord data = manager.pendingRequests.remove(requestKey);
					int ret = -1;
					VodSection section = null;
					Bundle bundle = msg.getData();
					if(bundle instanceof Bundle){
						Serializable ir = bundle.getSerializable("bundle_key_vod_url_data");
						if(ir instanceof VodSection){
							section = (VodSection) ir;
							// ret stays -1 unless the bundle holds a VodSection, in which case it
							// becomes that section's index.
							ret = section.getIndex();
						}
					}
					if(data instanceof RequestRecord){
						//回调请求
						if(data.callback instanceof VodInfoCallback && data.param instanceof VodPlayInfo){
							VodInfoCallback listener = (VodInfoCallback)data.callback;
							VodPlayInfo param = (VodPlayInfo)data.param;
							listener.onResult(success, ret, requestKey, param, section);
						}
					}
				}
			}
			break;
		}
		case 102://批量信息返回，从消息中取出相应信息
		{
			final int success = msg.arg1;
			final Object requestKey = msg.obj;
			if(requestKey != null){
				if(manager.pendingRequests.containsKey(requestKey)){
					RequestRecord data = manager.pendingRequests.remove(requestKey);
					int ret = -1;
					Bundle bundle = msg.getData();
					if(bundle instanceof Bundle){
						Serializable ir = bundle.getSerializable("bundle_key_vod_batch_info");
						if(ir instanceof VodBatchResponse){
							response = (VodBatchResponse) ir;
							// For batch replies, ret is the response's own ret field, while
							// msg.arg1 is passed on as the status.
							ret = response.ret;
						}
					}
					// If the stored callback or param has the wrong type, the record has already
					// been removed and no callback runs.
					if(data instanceof RequestRecord){
						//回调请求
						if(data.callback instanceof BatchInfoListener && data.param instanceof VodBatchRequest){
							BatchInfoListener listener = (BatchInfoListener)data.callback;
							VodBatchRequest param = (VodBatchRequest)data.param;
							listener.onBatchInfoResult(success, ret, param, response);
						}
					}
				}
			}
			break;
		}
		default :
			break;
		}
		
	}
}
