package com.cyvolio.cloud.model.protocol.report;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named values an event report carries, in the order they were added. */
public final class ReportParams {
	private ReportParams() {
	}

	public static final class Builder {
		final Map<String, String> values = new LinkedHashMap<String, String>();

		public static Builder create() {
			return new Builder();
		}

		/** A null value is sent as an empty one. */
		public Builder add(String key, String value) {
			values.put(key, value == null ? "" : value);
			return this;
		}

		public String toJson() {
			try {
				JSONObject o = new JSONObject();
				for (Map.Entry<String, String> e : values.entrySet())
					o.put(e.getKey(), e.getValue());
				return o.toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
