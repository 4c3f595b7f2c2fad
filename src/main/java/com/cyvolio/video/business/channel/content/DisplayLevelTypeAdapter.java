/*
 * Gson adapter that builds a DisplayLevel by reading four integer fields and a nodes array from a
 * JSON object into a ChannelContentPo. The scalar fields are read through org.json, and the node
 * list through a separate Gson instance. Serializing produces no JSON, as toJson returns null.
 */
package com.cyvolio.video.business.channel.content;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.cyvolio.video.business.channel.data.ChannelContentPo;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayLevelTypeAdapter implements JsonDeserializer<DisplayLevel>, JsonSerializer<DisplayLevel> {
	//此处必须是public 和实现的接口方法一样。不然到时候调用不到
	@Override
	public DisplayLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return fromJson(json, typeOfT, context);
	}
	@Override
	public JsonElement serialize(DisplayLevel src, Type typeOfSrc, JsonSerializationContext context) {
		return toJson(src, typeOfSrc, context);
	}
	
	public JsonElement toJson(DisplayLevel src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject jsonObj = null;
		
		return jsonObj;
	}
	
	public DisplayLevel fromJson(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		ChannelContentPo po = new ChannelContentPo();
		ChannelContentPo.Notes[] notes = null;
		try {
			JsonObject jsonObj = json.getAsJsonObject();
			// The Gson tree is re-read as an org.json JSONObject so that getInt and getJSONArray
			// can be used; getInt throws when a key is missing or not numeric, which lands in the
			// catch.
			JSONObject destJsonObject = new JSONObject(jsonObj.toString());
			po.rtn = destJsonObject.getInt("rtn");
			po.current_size = destJsonObject.getInt("current_size");
			po.total_count = destJsonObject.getInt("total_count");
			po.current_page = destJsonObject.getInt("current_page");
			// A missing or non-array nodes key throws here and is handled by the catch.
			JSONArray jsonArray = destJsonObject.getJSONArray("nodes");
			
			if (jsonArray != null) {
				Gson gson = new Gson();
				// TypeToken keeps the generic element type so Gson builds Notes objects instead of
				// generic maps.
				Type gsontype = new TypeToken< List<ChannelContentPo.Notes> >(){}.getType();
				List<ChannelContentPo.Notes> list = gson.fromJson( jsonArray.toString() , gsontype);
				notes = new ChannelContentPo.Notes[list.size()];
				list.toArray(notes);
			}else {
				notes = new ChannelContentPo.Notes[0];
			}
			
		} catch (Exception e) {
			// On any failure nodes becomes an empty array, while fields read before the failure
			// keep their values; e.g. a missing total_count leaves rtn and current_size set and
			// the rest as ChannelContentPo initialises them.
			notes = new ChannelContentPo.Notes[0];
			e.printStackTrace(); 
		}
		// After this line po.nodes is never null, only possibly empty.
		po.nodes = notes;
		
		return new DisplayLevel(po);
	}
}
