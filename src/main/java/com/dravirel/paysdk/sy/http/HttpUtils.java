package com.dravirel.paysdk.sy.http;

import java.util.Map;

public class HttpUtils {

	/**
	 * POSTs the params to url in the background; the listener hears the result on the caller's
	 * thread.
	 */
	public static void post(String url, Map<String, String> params, HttpListener listener) {
		new HttpTask(url, params, listener).execute();
	}
}
