/*
 * Submits identity data by POSTing params to url and handles the reply. start() loads the default
 * SharedPreferences and passes an HttpListener to HttpUtils.post; onStart shows an IDCardingDialog
 * as mDialog's progress dialog, and onFinish dismisses it. A reply that carries an idcard entry is
 * saved to preferences and handed to the IDCardListener as a UserBean. A reply without that entry,
 * a server failure or an exception calls the listener's onFailure and toasts the message.
 */
package com.dravirel.paysdk.sy.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.dialog.BaseDialog;
import com.dravirel.paysdk.sy.dialog.IDCardingDialog;
import com.dravirel.paysdk.sy.http.HttpListener;
import com.dravirel.paysdk.sy.http.HttpUtils;
import com.dravirel.paysdk.sy.listener.IDCardListener;

import java.util.Map;

import org.json.JSONObject;

public class IDCardTask implements BaseTask{
	
	private Context mContext;
	
	private IDCardListener idcardListener;
	
	private BaseDialog mDialog;
	
	private String url;
	
	private Map<String, String> params;
	
	/**
	 * Assigned in doBindIDCard just before posting, so it is ready by the time onSuccess writes to
	 * it.
	 */
	private SharedPreferences mSharedPreferences;

	public IDCardTask(Context context, String url, Map<String, String> params,
			IDCardListener listener, BaseDialog dialog) {
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.idcardListener = listener;
		this.mDialog = dialog;
	}

	@Override
	public void start() {
		doBindIDCard();
	}

	private void doBindIDCard() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		HttpUtils.post(url, params, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.buildProgressDialog(new IDCardingDialog(mDialog.getContext())).show();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				Log.i("SYSDK", "IDCardTask onSuccess:" + json + msg);
				super.onSuccess(json, msg);
				// The null fallback separates a missing idcard key from an empty value; only the
				// key's presence decides success.
				String data = json.optString("idcard", null);
				if (data != null) {
					mDialog.dismiss();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					UserBean userBean = new UserBean();
					userBean.setRealName(json.optString("realname"));
					userBean.setIDCard(json.optString("idcard"));
					SharedPreferences.Editor mEditor = mSharedPreferences.edit();
					mEditor.putString("realname", json.optString("realname"));
					mEditor.putString("idcard", json.optString("idcard"));
					mEditor.putString("reg_time", json.optString("reg_time"));
					// commit() writes synchronously, so the values are stored before the
					// listener's onSuccess runs below.
					mEditor.commit();
					mDialog.dismissProgressDialog();
					if (idcardListener != null) {
						idcardListener.onSuccess(userBean);
					}
				} else {
					// Goes through this listener's own onFailure with code -1, the same number as
					// ResponseStatus.FAILURE, so the IDCardListener hears of the failure and the
					// toast appears.
					onFailure("-1", "\u670d\u52a1\u5668\u5f02\u5e38");
				}
			}
			
			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "IDCardTask onFailure");
				super.onFailure(code, errorMsg);
				if (idcardListener != null) {
					idcardListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "IDCardTask onExcetion");
				super.onExcetion(errorMsg);
				if (idcardListener != null) {
					idcardListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				Log.i("SYSDK", "IDCardTask onFinish");
				super.onFinish();
				// Dismisses the progress dialog again; on success it was already dismissed above.
				mDialog.dismissProgressDialog();
			}
		});
	}
}
