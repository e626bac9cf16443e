/*
 * Reports shakes from the accelerometer by comparing each reading with the one before it. start
 * sets up a fresh baseline and registers with the SensorManager, and stop unregisters. The
 * callback can be attached after construction, because readings that arrive earlier only update
 * the baseline.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，两次读数之间加速度变化超过阈值即视为一次摇动。
 * The constructor already starts listening.
 */
public class ShakeListener implements SensorEventListener {

	// 加速度变化的阈值（m/s²）
	private static final float SHAKE_THRESHOLD = 15f;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private OnShakeListener mOnShakeListener;
	private float mLastX, mLastY, mLastZ;
	private boolean mHasLast;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// This is null on a device without an accelerometer; start then registers nothing, and no
		// shake is ever reported.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		start();
	}

	public void start() {
		// Clearing the flag makes the first reading after a restart only a baseline, so a value
		// left from before stop cannot fire a shake.
		mHasLast = false;
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;
		// Euclidean distance between two readings in m/s². For example, x going from 0 to 16 with
		// y and z steady gives 16 > 15, which counts as a shake.
		boolean shaken = mHasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
		// The baseline moves on every reading, so one long shake can fire on several readings in a
		// row.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		mHasLast = true;
		if (shaken && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
