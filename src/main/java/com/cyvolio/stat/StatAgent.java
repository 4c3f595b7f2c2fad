/*
 * Serves as the process-wide entry point that validates a reported event, classifies its payload
 * type and passes an EventInfo to a StatDispatcher. Constructing it wires the whole pipeline. It
 * loads the last send time, starts the hardware-info updater with its SIM and Wi-Fi receivers, and
 * starts the report and worker threads. It then registers the alarm scheduler's network receiver
 * before arming its first alarm. Because getInstance builds it once under a class lock, these
 * threads and receivers are set up only once per process.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONObject;

public class StatAgent {

    private Context         context;
    private StatDispatcher  dispatcher;
    private static volatile StatAgent instance;
    /**
     * Starts at 3; refreshThreshold replaces it with 0 or null.
     */
    private Integer                        threshold;

    private StatAgent (Context context) {
        this.threshold = Integer.valueOf(3);
        // Keeping the application context avoids tying the singleton to an activity's lifetime.
        this.context = context.getApplicationContext();
        this.dispatcher = new StatDispatcher(this.context);
        // start --- hardwareinfo --------------
        StatDispatcher statDispatcher = this.dispatcher;
        SharedPreferences prefs = statDispatcher.context.getSharedPreferences("stat", Context.MODE_PRIVATE);
        statDispatcher.sendTime = prefs.getLong("", 0L);

        HwInfoManager manager = statDispatcher.hwInfo;
        manager.updater = new HwInfoUpdater(manager, (byte) 0);
        manager.updater.start();

        SharedPreferences prefs1 = manager.context.getSharedPreferences("", Context.MODE_WORLD_READABLE);
        // Filters and receivers are created only if not already present, so an existing one is
        // reused rather than replaced.
        if (manager.simFilter == null) {
            manager.simFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        }
        if (manager.simReceiver == null) {
            manager.simReceiver = new SimStateReceiver(manager);
        }

        manager.context.registerReceiver(manager.simReceiver, manager.simFilter);
        String storedToken = prefs1.getString("", "");
        // Wi-Fi state changes are watched only while no token is stored.
        if (StatUtils.isEmpty(storedToken)) {
            if (manager.wifiFilter == null) {
                manager.wifiFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
            }

            if (manager.wifiReceiver == null) {
                manager.wifiReceiver = new WifiStateReceiver(manager);
            }

            manager.context.registerReceiver(manager.wifiReceiver, manager.wifiFilter);
        }
        // end ---------- hardwareinfo --------------

        new ReportThread(this.dispatcher).start();

        // start  --------- reportmgr ------------------
        StatManager mgr = this.dispatcher.statManager;
        new WorkerThread(mgr).start();
        //  ---------- reportmgr  -------------end-----

        // start ----------- AlarmSchedule -------------------
        AlarmScheduler scheduler = mgr.scheduler;
        // The filter matches both connectivity changes and a custom send action, so either
        // broadcast reaches NetworkReceiver.
        if (scheduler.filter == null) {
            scheduler.filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

            IntentFilter intentFilter = scheduler.filter;

            intentFilter.addAction("com.qihoo360.launcher.stat.INTENT_ACTIONS_SEND");
        }

        if (scheduler.receiver == null) {
            scheduler.receiver = new NetworkReceiver(scheduler);
        }

        scheduler.context.registerReceiver(scheduler.receiver, scheduler.filter);
        // The first alarm is armed right after registration, at the time nextScheduleTime(true)
        // returns.
        java.util.Date whentime = scheduler.nextScheduleTime(true);
        scheduler.scheduleAlarm(whentime);
        // ----------- AlarmSchedule -------------------end-----
    }

    /**
     * The class lock makes construction happen at most once, using the first context passed.
     */
    public static StatAgent getInstance(Context context) {
        synchronized (StatAgent.class) {
            if (instance == null) {
                instance = new StatAgent(context);
            }
        }
        return instance;
    }

    public static void setConfigKey(String key) {
        StatConfig.setConfigKey(key);
    }

    /**
     * Sets the threshold to 0 when ReportPolicy accepts policy 0, otherwise to null.
     */
    public final void refreshThreshold() {
        Integer policy = Integer.valueOf(0);
        if (ReportPolicy.isValid(policy.intValue())) {
            this.threshold = policy;
        } else {
            this.threshold = null;
        }
    }

    /**
     * Returns false without dispatching for an empty or null id, a policy ReportPolicy rejects, a
     * null value or an unsupported value type. Otherwise it returns whatever the dispatcher
     * returns.
     */
    public final boolean report(String actionid, int policy, Object value) {
        String packageName = this.context.getPackageName();
        if (actionid == null || actionid.length() == 0) {
            if (Log.isLoggable("stat.EventAgent", Log.ERROR)) {
                StringBuilder msg = new StringBuilder();
                msg.append("Invalid key: ").append(actionid);
            }
            return false;
        } else if (!ReportPolicy.isValid(policy)) {
            if (Log.isLoggable("stat.EventAgent", Log.ERROR)) {
                StringBuilder msg = new StringBuilder();
                msg.append("Invalid report policy: ").append(policy);
            }
            return false;
        } else if (value == null) {
            return false; // event.data == null,don't uplode
        } else { // event.data != null
            boolean find_right = true;
            int valueType = -1;
            // Type codes are Byte 0, Short 1, Integer 2, Long 3, Float 4, Double 5, BigInteger 6,
            // BigDecimal 7, String 8, JSONObject 9 and byte[] 10; any other class leaves -1.
            if (value instanceof String) {
                valueType = 8;
            } else if (value instanceof byte[]) {
                valueType = 10;
            } else if (value instanceof JSONObject) {
                valueType = 9;
            } else if (value instanceof Byte) {
                valueType = 0;
            } else if (value instanceof Short) {
                valueType = 1;
            } else if (value instanceof Integer) {
                valueType = 2;
            } else if (value instanceof Long) {
                valueType = 3;
            } else if (value instanceof Float) {
                valueType = 4;
            } else if (value instanceof Double) {
                valueType = 5;
            } else if (value instanceof BigInteger) {
                valueType = 6;
            } else if (value instanceof BigDecimal) {
                valueType = 7;
            }
            // The check fails only when valueType stayed -1, for example for a Boolean payload.
            if (0 != valueType && 1 != valueType && 2 != valueType && 3 != valueType && 4 != valueType && 5 != valueType && 6 != valueType && 7 != valueType && 8 != valueType && 9 != valueType && 10 != valueType) {
                find_right = false;
            }
            if (!find_right) {
                if (Log.isLoggable("stat.EventAgent", Log.ERROR)) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Invalid data type for data policy 3: ").append(value.getClass().getName());
                }
                return false;
            } else {
                String uniqKey = EventInfo.buildEventKey(this.context, packageName, actionid);
                StatDispatcher statDispatcher = this.dispatcher;
                EventInfo event = new EventInfo(policy, valueType, uniqKey, value);
                StatConfig.getUploadLimit();

                // EventInfo always sets priority to 5, so this branch never discards an event as
                // the code stands.
                if (event.priority <= 0) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Upload priority threshold is 0 and the event is discarded.");
                    return false;
                } else {
                    return statDispatcher.dispatch(event);
                }
            }
        }
    }

    /**
     * Loads the channel code into StatConfig; EventReporter calls this right after
     * refreshThreshold.
     */
    public final void initConfig() {
        StatConfig.initChannel (this.context);
    }
}
