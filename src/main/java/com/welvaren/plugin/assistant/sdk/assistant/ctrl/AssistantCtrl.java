/*
 * Watches the accelerometer and reports to one ShakeListener: onMoved when total acceleration
 * exceeds a threshold, and onOverturnBack when the phone is flipped off its settled face and then
 * turned back. A single lazily created instance owns the SensorManager, and init must run before
 * setCallback, or setCallback does nothing. setCallback swaps listeners by unregistering, storing
 * the new callback and registering again. The same anonymous sensor listener is reused each time,
 * so its face-tracking state carries over between registrations.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class AssistantCtrl {
	private static final String TAG = AssistantCtrl.class.getSimpleName();
	
	private static AssistantCtrl instance = null;
	
	private Context context;
	
	private SensorManager sensorManager;
	
	private ShakeListener callback = null;
	
	/**
	 * Compared with the magnitude of the acceleration vector in m/s², gravity included, so a phone
	 * lying still (about 9.8) stays below it.
	 */
	private final float threshold = 14.0f;
    
    /**
     * stableSide is the face the phone has settled on, currentSide the face read now, previousSide
     * the face at the last change; overturned records a flip away from stableSide that has not yet
     * come back.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        int STATE_NONE = 0,
            STATE_UP = 1,
            STATE_DOWN = 2;
        int stableSide = STATE_NONE;
        int currentSide = STATE_NONE;
        int previousSide = STATE_NONE;
        long sideChangeTime = 0;
        boolean overturned = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (callback == null) {
                return;
            }
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                float g = 9.8f; // 重力加速度
                float x = values[0];
                float y = values[1];
                float z = values[2];
                float a = (float) Math.sqrt(x * x + y * y + z * z);
                // Angle between the device z axis and the acceleration vector: about 0° face up (z
                // ≈ 9.8) and about 180° face down (z ≈ -9.8).
                float radian = (float) Math.acos(z / a);
                float degree = (float) Math.toDegrees(radian);
                if (stableSide == STATE_NONE) {
                    stableSide = z > 0 ? STATE_UP : STATE_DOWN;
                }
                // A z between -3 and 3 (phone near vertical) leaves currentSide unchanged, so the
                // last clear face is kept.
                if (z > 3) {
                    currentSide = STATE_UP;
                } else if (z < -3) {
                    currentSide = STATE_DOWN;
                }
                if (currentSide != stableSide) {
                    // 稳定面发生了翻转
                    if (!overturned) {
                        // A reading weaker than gravity stretches the angle; for example a = 7 and
                        // 120° give 120 × 9.8 / 7 = 168°, which passes the 145° test.
                        if (a < g) {
                            degree = degree * g / a;
                        }
                        if (degree < 35 || degree > 145) {
                            overturned = true;
                        }
                    }
                } else { // 稳定面没有翻转
                    if (overturned) {
                        Logger.info(TAG, "onOverturnAndBack");
                        overturned = false;
                        callback.onOverturnBack();
                    }
                }
                // Once currentSide has stayed the same for over 3000 ms, it becomes stableSide and
                // overturned is cleared, so a phone left face down becomes the new baseline
                // without firing a callback.
                if (currentSide == previousSide) {
                    long duration = System.currentTimeMillis() - sideChangeTime;
                    if (duration > 3000) {
                        // 手机面朝向稳定了3秒钟，重置稳定面。
                        stableSide = currentSide;
                        overturned = false;
                    }
                } else { // currentSide != previousSide
                    previousSide = currentSide;
                    sideChangeTime = System.currentTimeMillis();
                }
                if (a > threshold) {
                    callback.onMoved();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

	private AssistantCtrl() {
	}
	
	public static AssistantCtrl getInstance() {
		if (instance == null) {
			instance = new AssistantCtrl();
		}
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		sensorManager =
                (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * Passing null only unregisters; a non-null callback registers the default accelerometer at
	 * normal delay.
	 */
	public void setCallback(ShakeListener callback) {
        try {
            if (sensorManager != null) {
                // 先解除前面的回調
                unregisterSensor();
                this.callback = callback;
                registerSensor();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
    }

    private void registerSensor() {
        if (callback != null) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
	
	private void unregisterSensor() {
	    try {
	        if (callback != null) {
	            if (sensorManager != null) {
	                sensorManager.unregisterListener(sensorListener);
	            }
	            callback = null;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        ErrorLogger.logError(e);
	    }

	}
	
	public void stop() {
		unregisterSensor();
	}
	
	public interface ShakeListener {
	    public void onMoved();
	    public void onOverturnBack();
	}
}
