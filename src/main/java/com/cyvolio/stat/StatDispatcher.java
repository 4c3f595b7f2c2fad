package com.cyvolio.stat;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Takes events from {@link StatAgent}, queues them for the report thread, which turns each into a
 * record of the store its policy names ({@link StatEventHandler}), and stores the records for the
 * {@link StatManager} to send.
 */
final class StatDispatcher {

	final Context context;
	final Object lock = new Object();
	ArrayList<Object> pending = new ArrayList<Object>();
	boolean firstEvent = true;
	Long lastSendTime;
	long sendTime;
	final HwInfoManager hwInfo;
	final StatManager statManager;
	private Handler handler;

	StatDispatcher(Context context) {
		this.context = context;
		this.hwInfo = new HwInfoManager(context);
		this.statManager = new StatManager(context);
		this.lastSendTime = Long.valueOf(context.getSharedPreferences("stat", Context.MODE_PRIVATE).getLong("l", 0L));
	}

	synchronized void setHandler(Handler handler) {
		this.handler = handler;
		if (!pending.isEmpty()) {
			handler.sendEmptyMessage(0);
		}
	}

	private void enqueue(Object item) {
		synchronized (lock) {
			pending.add(item);
		}
		synchronized (this) {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/** Queues the event; false when it can't be turned into a record. */
	final boolean dispatch(EventInfo event) {
		if (event == null || event.data == null) {
			return false;
		}
		enqueue(event);
		return true;
	}

	/** Makes the event a record of the given store and queues it to be stored. */
	final void saveEvent(EventInfo event, String store, int flag) {
		JSONObject json = new JSONObject();
		try {
			json.put("key", event.key);
			json.put("policy", event.policy);
			json.put("type", event.dataType);
			json.put("version", event.version);
			json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(event.timestamp));
			json.put("flag", flag);
			json.put("data", event.data instanceof JSONObject ? event.data : String.valueOf(event.data));
		} catch (JSONException e) {
			return;
		}
		StatRecord record = new StatRecord();
		record.type = flag;
		record.name = store;
		record.value = json.toString();
		enqueue(record);
	}

	/** Writes the record into its store. */
	final boolean pushToDb(StatRecord record) {
		return statManager.dbRegistry.getDb(record.name).insert(record.value, record.type);
	}
}
