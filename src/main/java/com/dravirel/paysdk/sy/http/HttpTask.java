package com.dravirel.paysdk.sy.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.util.StringUtils;
import com.dravirel.paysdk.sy.util.Utils;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs signed form params and dispatches on the JSON "ret" field: "98" goes to onIDCard with
 * "data", "0" goes to onSuccess, and anything else goes to onFailure. A failed request or an
 * unparseable response goes to onExcetion. onFinish runs exactly once on every path.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class HttpTask extends AsyncTask<Void, Void, String> {

	private String url;
	private Map<String, String> params;
	private HttpListener listener;

	public HttpTask(String url, Map<String, String> params, HttpListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this task, so the
	 * toast posts there even when reStartSDK runs from doInBackground.
	 */
	@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
	Handler mHandler = new Handler() {
		// 覆写这个方法，接收并处理消息。
		public void handleMessage(Message msg) {
			int what = msg.what;
			System.out.println("handleMessage,:what" + what);
			switch (what) {
			case 1:
				Toast.makeText(SYSDK.getContext(), "网络连接失败,请重新尝试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			Log.i("SYSDK", "HandlerLeak what " + what);
		}
	};

	protected void reStartSDK() {
		Log.i("SYSDK", "reStartSDK");
		int msg = 0;
		// 在主地址与备用地址之间切换
		try {
			// This toggles the base URL for later requests. Any value other than the primary
			// resets to the primary. A null draviRelRequestUrl throws here, which sets what to 1 and
			// shows the toast.
			if (SyConfig.draviRelRequestUrl.equals(SyConfig.requestUrl)) {
				SyConfig.draviRelRequestUrl = SyConfig.requestBackUrl;
			} else {
				SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
			}
		} catch (Exception e) {
			Log.i("SYSDK", "reStartSDK:" + e);
			msg = 1;
		}

		Message message = new Message();
		message.what = msg;
		mHandler.sendMessage(message);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (listener != null) {
			listener.onStart();
		}
		// A caller's map is modified in place.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("bundle_id", SYSDK.getPackageName());
		params.put("versionname", SYSDK.getVersionName());
		params.put("versioncode", SYSDK.getVersionCode() + "");
		params.put("appkey", SYSDK.getAppKey());

		params.put("gsc_id", SYSDK.getGscId());
		params.put("trackkey", SYSDK.getTrackKey());
		params.put("device_id", SYSDK.getIMEI());
		params.put("device_id2", SYSDK.getANDROID());
		params.put("mac", SYSDK.getMAC());
		params.put("system", "Android:" + Build.VERSION.RELEASE);
		params.put("os", "0");
		params.put("device_type", Build.BRAND + Build.MODEL);
		// Put the sign last so it covers every field above. Anything added after it is sent
		// unsigned.
		params.put("sign", Utils.getParamsSign(params));
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {

			// 执行操作
			HttpRequest http = HttpRequest.post(url).readTimeout(5 * 1000)
					.connectTimeout(5 * 1000).form(params);

			// A non-OK status or an empty body returns null, and onPostExecute then calls
			// onExcetion.
			if (http.ok()) {
				String body = http.body();
				if (!TextUtils.isEmpty(body)) {

					return body;
				}
			}
		} catch (Exception e) {
			Log.i("SYSDK", "doInBackground:" + e);
			// The URL is switched for later calls only. This request is not retried.
			reStartSDK();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (TextUtils.isEmpty(result)) {
			if (listener != null) {
				listener.onExcetion("网络异常，请稍后再试");
				listener.onFinish();
			}
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (json != null) {
				String ret = json.optString("ret");
				if (TextUtils.equals(ret, "98")) {
					if (listener != null) {
						listener.onIDCard(json.optString("data"));
					}
				} else {
					String msg = json.optString("msg");

					if (StringUtils.isEmpty(msg)) {
						msg = "网络异常，请稍后再试";
					}

					if (TextUtils.equals(ret, "0")) {
						if (listener != null) {
							listener.onSuccess(json, msg);
						}
					} else {
						if (listener != null) {
							listener.onFailure(ret, msg);
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("SYSDK", "onPostExecute Exception:" + e);
			// Malformed JSON also switches the base URL and goes to onExcetion; execution still
			// falls through to onFinish.
			reStartSDK();
			if (listener != null && e instanceof JSONException) {
				listener.onExcetion("网络异常，请稍后再试");
			}
		}

		if (listener != null) {
			listener.onFinish();
		}
	}

}
