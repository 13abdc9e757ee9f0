package com.dravirel.paysdk.sy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the SDK's dialogs: no title bar, and one progress dialog that a task shows while it
 * runs.
 */
public class BaseDialog extends Dialog {
	protected Context mContext;

	private Dialog mProgressDialog;

	public BaseDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public Dialog buildProgressDialog(Dialog dialog) {
		mProgressDialog = dialog;
		return dialog;
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
