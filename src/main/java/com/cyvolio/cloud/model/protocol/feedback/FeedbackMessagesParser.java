/*
 * Turns a JSON object whose "messages" array holds items with id, time, content and a "replys"
 * array into a list of FeedbackMessage. Each reply needs id, time, content and an integer readed.
 * Every key is required, and one try block covers the whole walk.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈JSON解析类
 */
public final class FeedbackMessagesParser extends JsonParser {

    private final String messagesKey = "messages";
    private final String idKey = "id";
    private final String timeKey = "time";
    private final String contentKey = "content";
    private final String replysKey = "replys";
    private final String replyIdKey = "id";
    private final String replyContentKey = "content";
    private final String replyTimeKey = "time";
    private final String readedKey = "readed";
    
	public FeedbackMessagesParser() {
		super();
	}

	@Override
	public final Object parse(JSONObject obj) {
		
		List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
		FeedbackMessage message = null;
		// Any missing key or wrong type throws JSONException, which ends parsing but keeps earlier
		// items: of three messages where the second lacks "time", a list of one is returned.
		try {
			JSONArray jsonArray = obj.getJSONArray(messagesKey);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jItem = jsonArray.getJSONObject(i);
					int messageId = jItem.getInt(idKey);
					String content = null;
					String time = null;
					List<FeedbackReply> replys = null;
					time = jItem.getString(timeKey);
					content = jItem.getString(contentKey);
					JSONArray replyArray = jItem.getJSONArray(replysKey);
					if (replyArray != null){
						replys = new ArrayList<FeedbackReply>();
						FeedbackReply reply = null;
						for (int j = 0; j < replyArray.length(); j++) {
							JSONObject jRelpyItem = replyArray.getJSONObject(j);
							int id = jRelpyItem.getInt(replyIdKey);
							String replytime = null;
							String replycontent = null;
							int readed = 0;
							replytime = jRelpyItem.getString(replyTimeKey);
							replycontent = jRelpyItem.getString(replyContentKey);
							readed = jRelpyItem.getInt(readedKey);
							reply = new FeedbackReply(id,replytime,replycontent,readed);
							replys.add(reply);
						}
						// A message is added only after all its replies parse, so a bad reply
						// drops its message too.
						message = new FeedbackMessage(messageId,time, content, replys);
						messages.add(message);
					}


				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The result is never null: an empty array, or a failure on the first item, yields an
		// empty list.
		return messages;
	}

}
