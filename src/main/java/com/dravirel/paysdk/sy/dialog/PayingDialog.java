/*
 * Shows a progress dialog that cannot be cancelled by touching outside it, with a title text view
 * and a frame animation that starts as soon as the dialog is constructed.
 */
package com.dravirel.paysdk.sy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.paysdk.sy.Consts;
import com.dravirel.paysdk.sy.util.ResourceUtils;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class PayingDialog extends BaseDialog {
	TextView title;
	

	public PayingDialog(Context context) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context,
				"dravirel_sdk_dialog_paying"));

		title = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_tv_title"));
		// 不允许触摸外部
		setCanceledOnTouchOutside(false);
		// 不允许手动取消
		setCancelable(false);
		
		// Only logs when no login user name is set; nothing else in this dialog depends on it.
		if (TextUtils.isEmpty(Consts.LOGIN_USERNAME)) {
			Log.i("充值", "x"+Consts.LOGIN_USERNAME);
		}

		ImageView loading = (ImageView) findViewById(ResourceUtils.getId(
				context, "iv_loading"));

		// The background of iv_loading must be an AnimationDrawable, or this cast throws during
		// construction.
		AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
		anim.start();

	}
}
