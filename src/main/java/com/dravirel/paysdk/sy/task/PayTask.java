/*
 * Runs one payment in two steps. start posts the order params to url through HttpUtils. When the
 * reply carries a data object, its order_id and alipay_rsa_result are stored on payinfo, which is
 * then handed to Zhifubao for the Alipay step. A reply without data, a server failure or an
 * exception each call payListener.onFailure and toast the message.
 */
package com.dravirel.paysdk.sy.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dravirel.paysdk.sy.SyPayparam;
import com.dravirel.paysdk.sy.dialog.BaseDialog;
import com.dravirel.paysdk.sy.dialog.PayingDialog;
import com.dravirel.paysdk.sy.http.HttpListener;
import com.dravirel.paysdk.sy.http.HttpUtils;
import com.dravirel.paysdk.sy.interfac.PaySuccessInterface;
import com.dravirel.paysdk.sy.listener.PayListener;
import com.dravirel.paysdk.sy.pay.alipay.Zhifubao;

import java.util.Map;

import org.json.JSONObject;

/**
 * Places the order with the server, then pays it through Alipay.
 */
public class PayTask implements BaseTask {

	private Context mContext;

	private PayListener payListener;

	private BaseDialog mDialog;

	private String url;

	private Map<String, String> params;

	private SyPayparam payinfo;

	public PayTask(Context context, String url, Map<String, String> params,
			SyPayparam payinfo, PayListener listener, BaseDialog dialog) {
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.payinfo = payinfo;
		this.payListener = listener;
		this.mDialog = dialog;
	}

	@Override
	public void start() {
		doPay();
	}

	private void doPay() {
		HttpUtils.post(url, params, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				// buildProgressDialog records the PayingDialog in mDialog before show, which is
				// what lets onFinish dismiss it through dismissProgressDialog.
				mDialog.buildProgressDialog(new PayingDialog(mDialog.getContext())).show();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					// The order dialog is closed before Zhifubao starts, so the Alipay step runs
					// without it on screen. mContext must be an Activity for the cast below.
					mDialog.dismiss();
					payinfo.setOrderId(data.optString("order_id"));
					payinfo.setAlipayResult(data.optString("alipay_rsa_result"));
					new Zhifubao((Activity) mContext, new PaySuccessInterface() {
						@Override
						public void PaySuccessCallBack() {
							if (payListener != null) {
								payListener.onSuccess();
							}
						}
					}).pay(payinfo);
				} else {
					// Sends a reply with no data object through this listener's own onFailure with
					// code -1, so it gets the same listener call, log and toast as a server-side
					// failure.
					onFailure("-1", "\u670d\u52a1\u5668\u5f02\u5e38");
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "PayTask onFailure");
				super.onFailure(code, errorMsg);
				if (payListener != null) {
					payListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "PayTask onExcetion");
				super.onExcetion(errorMsg);
				if (payListener != null) {
					payListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "PayTask onFinish");
				super.onFinish();
				mDialog.dismissProgressDialog();
			}
		});
	}
}
