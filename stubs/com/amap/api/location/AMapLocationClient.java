// Stand-in for the AMap location SDK's AMapLocationClient: startLocation() posts one result to the
// main looper: the position set with setTestLocation, or error code 12 when none is set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static volatile double[] testLocation;
	private AMapLocationListener listener;
	private volatile boolean started;

	public AMapLocationClient(Context context) {
	}

	/** 测试用: the device position every client reports from now on. */
	public static void setTestLocation(double latitude, double longitude) {
		testLocation = new double[] { latitude, longitude };
	}

	/** 测试用: no position, clients report an error. */
	public static void clearTestLocation() {
		testLocation = null;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started || listener == null) return;
				started = false;
				double[] p = testLocation;
				listener.onLocationChanged(p != null ? new AMapLocation(p[0], p[1], 0, "success") : new AMapLocation(0, 0, 12, "no location set"));
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
	}
}
