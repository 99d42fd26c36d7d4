/*
 * Detects a phone shake from accelerometer readings: start registers this object with the sensor
 * manager, stop unregisters it, and onSensorChanged calls the listener when any axis exceeds the
 * threshold. A shared lazily created instance holds the threshold, listener and time of the last
 * notification.
 */
package app.js.network;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util.Logger2;

/**
 * Desc: an utility class to detect if user is shaking the phone.
 */

public class ShakeDetector implements SensorEventListener {

    public volatile static ShakeDetector instance;

    /**
     * Compared against the absolute acceleration on each axis in m/s²; readings include gravity,
     * so a phone at rest shows about 9.8 on one axis.
     */
    public int threshold = 15;
    public SensorManager sensorManager = null;
    public ShakeListener listener = null;
    /**
     * Milliseconds of the last delivered shake, used to throttle notifications.
     */
    public long lastShakeTime;

    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(context);
                }
            }
        }
        return instance;
    }

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Registers at normal delay on the default accelerometer; stop must be called to end updates.
     */
    public void start() {
        if (sensorManager != null) {
            int vibrateType = Sensor.TYPE_ACCELEROMETER;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(vibrateType), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.values == null) return;
        final int type = event.sensor.getType();
        float[] values = event.values;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Any one axis above the threshold counts; for example, values (3, 16.2, 9.8) with
            // threshold 15 trigger on the y axis.
            if ((Math.abs(values[0]) > threshold || Math.abs(values[1]) > threshold || Math.abs(values[2]) > threshold)) {
                Logger2.infoWithCaller("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
                // notify the listener at most once every 500 ms.
                if (listener != null && System.currentTimeMillis() - lastShakeTime > 500) {
                    // Updated only when a notification is actually delivered, so shakes with no
                    // listener set do not start the 500 ms window.
                    lastShakeTime = System.currentTimeMillis();
                    listener.onShake();
                }
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
