/*
 * Builds and enqueues a POST to the getVodInfo endpoint for a VodBatchRequest. The query string
 * carries section type, peer id, client version, platform (from the video format), screen width
 * and app id. The body is a JSON list holding one object per item with a non-empty source URL.
 * BatchInfoParser and BatchInfoCallback are attached to the HttpRequest before the request is
 * added to RequestQueue, whose return value becomes the method's result.
 */
package com.cyvolio.cloud.vod.data;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BatchInfoRequest extends BaseRequest {

	static final String TAG = BatchInfoRequest.class.getSimpleName();
	
	protected BatchInfoRequest(Handler hander, Object tag) {
		super(hander, tag);
	}

	final int requestBatchInfo(VodBatchRequest batchRequest) {
		// -1 is returned without touching the queue when the request is null or has no items.
		int result = -1;
		if (batchRequest instanceof VodBatchRequest) {
			if (batchRequest.items != null && batchRequest.items.size() > 0) {
				StringBuilder urlBuilder = new StringBuilder(
						"http://mobile.vod.service.example/" + "getVodInfo?");

				String section_type = "0";
				// The carrier is fixed at tel, so section_type always comes out as 0 here.
				CarrierType carrier = CarrierType.tel;
				if (carrier instanceof CarrierType) {
					switch (carrier) {
					case tel:
						section_type = "0";
						break;
					case cnc:
						section_type = "1";
						break;
					case small_sp:
						section_type = "10";
						break;
					}
				}
				urlBuilder.append("section_type=").append(section_type)
						.append("&").append("peerid=")
						.append(DeviceInfo.getPeerId()).append("&")
						.append("clientversion=")
						.append(BrothersApplication.getInstance().getClientVersion()).append("&").append("platform=");

				String platform = "0";
				// flv maps to platform 0 and mp4 to 2; a null format or any other value keeps 0.
				VideoFormat format = batchRequest.format;
				if (format instanceof VideoFormat) {
					switch (format) {
					case flv:
						platform = "0";
						break;
					case mp4:
						platform = "2";
						break;
					}
				}
				urlBuilder.append(platform).append("&").append("screenw=")
						.append(String.valueOf(DeviceInfo.getScreenWidth())).append("&")
						.append("appid=").append(0);

				StringBuilder reqBuilder = new StringBuilder();
				reqBuilder.append("{\"list\":[");
				// Items with an empty srcUrl are left out of the body entirely.
				for (VodBatchItem item : batchRequest.items) {
					if (!TextUtils.isEmpty(item.srcUrl)) {
						// Spaces become %20 before URL encoding, which then encodes the percent
						// sign: "a b" becomes "a%20b" and then "a%2520b".
						String src = item.srcUrl.replaceAll(" ", "%20");
						try {
							src = URLEncoder.encode(src, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// id is written as a JSON string and filesize as a bare number.
						reqBuilder.append("{\"id\":\"").append(item.id)
								.append("\",\"src_url\":\"")
								.append(src)
								.append("\",\"gcid\":\"");

						// An empty gcid or cid is sent as an empty string value rather than
						// omitted.
						if (!TextUtils.isEmpty(item.gcid)) {
							reqBuilder.append(item.gcid);
						}

						reqBuilder.append("\",\"cid\":\"");
						if (!TextUtils.isEmpty(item.cid)) {
							reqBuilder.append(item.cid);
						}

						reqBuilder.append("\",\"filesize\":")
								.append(item.fileSize).append("}");

						// The comma depends on the item's position in the full list, not among the
						// items actually written.
						if (batchRequest.items.indexOf(item) < batchRequest.items
								.size() - 1) {
							reqBuilder.append(",");
						}
					}
				}
				// A trailing comma is dropped when the items after it were left out.
				if (reqBuilder.charAt(reqBuilder.length() - 1) == ',') {
					reqBuilder.setLength(reqBuilder.length() - 1);
				}
				// If every item was skipped, the body is {"list":[]}, since the last character
				// checked is the opening bracket.
				reqBuilder.append("]}");
				(new StringBuilder("func getVodBatchInfo : reqBuilder.toString() = ")).append(reqBuilder.toString());

				String url = urlBuilder.toString();
				String content = reqBuilder.toString();
				VideoFormat vodFormat = batchRequest.format;
				Map<String, String> header = new HashMap<String, String>();

				BatchInfoParser parser = new BatchInfoParser(this, (byte) 0);
				BatchInfoCallback callback = new BatchInfoCallback(this);

				HttpRequest httpRequest = new HttpRequest(url,
				                "POST", content,
				                 null, header,
				                        parser, 30000, 30000);
				                httpRequest.setCallback(callback);
				// The built request is stored on this object before it is enqueued, so the queue
				// entry carries it.
				this.httpRequest = httpRequest;
				result = RequestQueue.getInstance().add(this);
				
			}
		}
		return result;
	}
	
}
