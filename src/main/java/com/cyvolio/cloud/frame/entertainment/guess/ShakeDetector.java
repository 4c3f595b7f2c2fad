/*
 * Turns accelerometer readings into shake events for an OnShakeListener. registerSensor subscribes
 * to the default accelerometer, and onSensorChanged compares each sample with the previous one,
 * firing onShake and resetting its count. unregisterSensor undoes the subscription; both calls
 * swallow errors.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
    OnShakeListener listener;
    SensorManager sensorManager;
    /**
     * Scaled speed a sample must exceed to count; public so callers can tune it.
     */
    public int threshold = 1000;
    public int shakeCount = 0;
    public final int requiredShakes = 2;
    long lastUpdate = 0;
    float lastX = 0.0f;
    float lastY = 0.0f;
    float lastZ = 0.0f;

    public ShakeDetector(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
    }

    public final void removeListener() {
        this.listener = null;
    }

    public final void setListener(OnShakeListener l) {
        this.listener = l;
    }

    /**
     * Sensor type 1 is the accelerometer and rate 1 the game delay. Any failure, such as no sensor
     * service or no accelerometer, sets sensorManager to null. After that, later register calls
     * end the same way and unregisterSensor does nothing.
     */
    public final void registerSensor() {
        try {
            if (this.sensorManager != null) {
                Sensor sensor = this.sensorManager.getDefaultSensor(1);
                if (sensor != null) {
                    if (this.sensorManager.registerListener(this, sensor, 1)) {
                        return;
                    }
                    throw new UnsupportedOperationException();
                }
                throw new UnsupportedOperationException();
            }
            throw new UnsupportedOperationException();
        } catch (Exception e) {
            this.sensorManager = null;
        }
    }

    public final void unregisterSensor() {
        try {
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        long timeDelta = curTime - this.lastUpdate;
        // Sample at most every 100 ms; two fast movements in a row count as a shake
        if (timeDelta >= 100) {
            this.lastUpdate = curTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - this.lastX;
            float deltaY = y - this.lastY;
            float deltaZ = z - this.lastZ;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            // Speed is the change in acceleration per elapsed ms, times 10000. A change of 3, 4, 0
            // over 100 ms gives 5 / 100 * 10000 = 500, below the default 1000, so at 100 ms the
            // change must exceed 10. The first sample, with lastUpdate 0, divides by the whole
            // clock time and stays far below.
            if ((Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ)) / timeDelta) * 10000.0d > this.threshold) {
                this.shakeCount++;
                if (this.shakeCount >= 2) {
                    this.shakeCount = 0;
                    if (this.listener != null) {
                        this.listener.onShake();
                        return;
                    }
                    return;
                }
                return;
            }
            // A slow sample starts the count over from zero.
            this.shakeCount = 0;
        }
    }
}
