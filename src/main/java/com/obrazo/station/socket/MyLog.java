/*
 * A thin static wrapper that passes socket log lines to Android's info log.
 */
package com.obrazo.station.socket;

import android.util.Log;

/**
 * socket日志
 */
public class MyLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
