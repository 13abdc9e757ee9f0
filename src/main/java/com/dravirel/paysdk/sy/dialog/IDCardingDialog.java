/*
 * Shows a progress dialog for the real-name step that touching outside and the back key cannot
 * dismiss. It starts the loading image's frame animation as soon as it is built, which needs that
 * image's background to be an AnimationDrawable, and it logs when Consts.REALNAME is empty.
 */
package com.dravirel.paysdk.sy.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.paysdk.sy.Consts;
import com.dravirel.paysdk.sy.util.ResourceUtils;

public class IDCardingDialog extends BaseDialog {
	TextView title;
	public IDCardingDialog(Context context) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "dravirel_sdk_dialog_idcarding"));
		title=(TextView)findViewById(ResourceUtils.getId(mContext, "dravirel_tv_title"));
		setCanceledOnTouchOutside(false);
        setCancelable(false);
        
        if(TextUtils.isEmpty(Consts.REALNAME)){
        	Log.i("实名认证", "x"+Consts.REALNAME);
        }
        
        ImageView loading = (ImageView) findViewById(ResourceUtils.getId(context,"iv_loading"));
        AnimationDrawable anim = (AnimationDrawable)loading.getBackground();
		anim.start();
	}

}
