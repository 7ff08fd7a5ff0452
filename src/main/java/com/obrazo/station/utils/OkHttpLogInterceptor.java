/*
 * An OkHttp interceptor that, unless its level is NONE, logs the method and URL of each request,
 * the request body as UTF-8 text for BODY, and then the response code. It returns the response
 * unchanged.
 */
package com.obrazo.station.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络请求日志
 */
public class OkHttpLogInterceptor implements Interceptor {
	public enum Level {
		NONE, BODY
	}

	/**
	 * The level starts at NONE, so nothing is logged until setLevel is called; setLevel returns
	 * this so calls can be chained.
	 */
	private Level level = Level.NONE;

	public OkHttpLogInterceptor setLevel(Level level) {
		this.level = level;
		return this;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		if (level == Level.NONE) {
			return chain.proceed(request);
		}
		Log.i("OkHttp", "--> " + request.method() + " " + request.url());
		if (level == Level.BODY && request.body() != null) {
			Buffer buffer = new Buffer();
			// The body is written into a separate buffer so it can be read as text for the log.
			request.body().writeTo(buffer);
			Log.i("OkHttp", buffer.readUtf8());
		}
		Response response = chain.proceed(request);
		Log.i("OkHttp", "<-- " + response.code() + " " + request.url());
		return response;
	}
}
