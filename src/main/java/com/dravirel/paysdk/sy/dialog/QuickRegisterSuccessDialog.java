/*
 * Shows the user name and password of a newly registered account, passed in to the constructor,
 * with a close button that dismisses the dialog.
 */
package com.dravirel.paysdk.sy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravirel.paysdk.sy.util.ResourceUtils;

public class QuickRegisterSuccessDialog extends BaseDialog{

	private EditText mPhoneEt;
	private TextView mSendTv;
	private String userName;
	private String password;
	private String mobile;
	private TextView mUserNameTv;
	private TextView mPasswordTv;
	private ImageButton mClose;

	public QuickRegisterSuccessDialog(Context context, String username, String password) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context,
				"dravirel_sdk_dialog_quick_register_success"));
		this.userName = username;
		this.password = password;
		// The layout has to be set before these lookups, which otherwise return null and make the
		// setText calls below throw.
		this.mUserNameTv = (TextView) findViewById(ResourceUtils.getId(
				mContext, "dravirel_quick_regist_username"));
		this.mPasswordTv = (TextView) findViewById(ResourceUtils.getId(
				mContext, "dravirel_quick_regist_password"));
		this.mPhoneEt = (EditText) findViewById(ResourceUtils.getId(
				mContext, "dravirel_quick_regist_phone"));
		this.mSendTv = (TextView) findViewById(ResourceUtils
				.getId(mContext, "dravirel_quick_regist_send"));
		this.mClose= (ImageButton) findViewById(ResourceUtils
				.getId(mContext, "dravirel_quick_regist_close"));

		// The values are shown exactly as given; a null user name or password leaves that text
		// empty.
		mUserNameTv.setText(userName);
		mPasswordTv.setText(password);

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

}
