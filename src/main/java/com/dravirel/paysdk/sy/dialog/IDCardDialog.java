/*
 * Shows the real-name verification form and submits the entered name and ID number for the
 * logged-in account. The constructor loads the layout, installs a back-key handler and wires the
 * buttons in initView. The caller must then open it through show(UserBean), because the submit
 * path reads the stored user's name and password. Confirming checks the name and then the ID
 * number with FormVerifyUtils, records the name in Consts.REALNAME and starts an IDCardTask that
 * gets the listener and this dialog. The back key, the title close button and the back button each
 * dismiss the dialog and report onCancel.
 */
package com.dravirel.paysdk.sy.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirel.paysdk.sy.Consts;
import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.listener.IDCardListener;
import com.dravirel.paysdk.sy.task.IDCardTask;
import com.dravirel.paysdk.sy.util.FormVerifyUtils;
import com.dravirel.paysdk.sy.util.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IDCardDialog extends BaseDialog implements Serializable{
	private static final String TAG = "SYSDK";
	private UserBean mUserinfo;
	private IDCardListener mIDCardListener;
	private LinearLayout mTitleContent;
	private ImageView mTitleIcon;
	private TextView mTitleText;
	private TextView mIDCardRealNameExp;  //复制真实姓名
	private TextView mIDCardExp;          //复制身份证号
	private ImageButton mTitleClose;
	private EditText mIDCardRealName; //实名认证姓名输入编辑框
	private EditText mIDCard;         //实名认证身份证号输入编辑框
	private Button mMotifyEntry;
	private RelativeLayout mMenuLayout;
	private RelativeLayout mIDCardLayout;
	private RadioButton mLoginButton;
	private Button mModBack;
	
	public IDCardDialog(Context context,
			IDCardListener listener) {
		super(context);
		
		Log.i(TAG, "IDCardDialog init----");
		// setContentView must run before initView, because initView looks up every view by id in
		// this layout.
		setContentView(ResourceUtils.getLayoutId(mContext,
				"dravirel_sdk_dialog_idcard"));
		mIDCardListener = listener;
		
		// Only the back key is consumed here: it dismisses the dialog and reports onCancel. Every
		// other key returns false, so default handling continues.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					if (mIDCardListener != null) {
						mIDCardListener.onCancel();
					}
					ret = true;
				}
				return ret;
			}
		});
		initView();
	}
	
	//实名认证相关
	private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing by the title button reports onCancel, like the back key.
			dismiss();
			if (mIDCardListener != null) {
				mIDCardListener.onCancel();
			}
			Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息！", Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener mIDCardRealNameExpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "IDCardRealName click");
			// Copies the text currently shown on this label view itself, not the content of the
			// name input field.
			ClipboardManager cm =  (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
			ClipData mClipData = ClipData.newPlainText("Label", mIDCardRealNameExp.getText());
			cm.setPrimaryClip(mClipData);
			Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener mIDCardExpListener = new View.OnClickListener() {  //复制身份证号
		@Override
		public void onClick(View v) {
			Log.i(TAG, "IDCard click");
			ClipboardManager cm =  (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Likewise copies the label view's own text rather than the typed ID number.
			ClipData mClipData = ClipData.newPlainText("Label", mIDCardExp.getText());
			cm.setPrimaryClip(mClipData);
			Toast.makeText(mContext, "已复制身份证号", Toast.LENGTH_SHORT).show();
		}
	};

	
	private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() { //确认实名
		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击确认实名");
			// Input is trimmed before checking. The name is checked first, so an invalid name is
			// reported even when the ID number is also wrong, and no request is sent on either
			// failure.
			String realName = mIDCardRealName.getText().toString().trim();
			if (!FormVerifyUtils.isRealName(realName)) {
				Toast.makeText(mContext, "姓名格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String IDCard = mIDCard.getText().toString().trim();
			if (!FormVerifyUtils.isIDCard(IDCard)) {
				Toast.makeText(mContext, "请按规定提供中国身份证号码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Consts.REALNAME is set before the request is built, so it holds the entered name
			// even if the account check below stops the submission.
			Consts.REALNAME = realName;
			doBindIDCard(realName,IDCard);
		}
	};

	private View.OnClickListener mIDCardBackListener = new View.OnClickListener() { //实名认证界面的 返回按钮
		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "实名认证界面点击返回");
			// Same as the title close button: it dismisses, reports onCancel and shows a toast.
			dismiss();  
			if (mIDCardListener != null) {
				mIDCardListener.onCancel();
			}
			Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息！", Toast.LENGTH_SHORT).show();
		}
	};
	
	//执行实名认证
	private void doBindIDCard(String realName, String idCard) {
		Map<String, String> params = new HashMap<String, String>();
		// The endpoint is built from SyConfig.draviRelRequestUrl, which SYSDK.initialize sets, and
		// the server method is chosen by the query string.
		String url = SyConfig.draviRelRequestUrl + "sdklogin/?method=bindrealname";
		 
		// Precondition: the dialog was opened with show(UserBean), the only place where mUserinfo
		// is assigned.
		String userName = mUserinfo.getUserName(); // 获取登录用户名
		String password = mUserinfo.getPwd();      // 获取密码
		// An empty user name or password stops here with a toast; the dialog stays open and no
		// task is started.
		if (userName.isEmpty() || password.isEmpty()) {
			Toast.makeText(mContext, "请您先登录。", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("accname", userName);
		params.put("pwd", password);
		params.put("realname", realName);
		params.put("idcard", idCard);
		
		// The task receives this dialog along with the listener, so handling the result after this
		// point is left to IDCardTask.
		IDCardTask idCardTask = new IDCardTask(mContext, url, params, mIDCardListener, this);
		idCardTask.start();
	}
	
	private void initView() {
		// 标题部分
		mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_icon"));
		mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_text"));
		mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_close"));
		mTitleClose.setOnClickListener(mTitleCloseListener);
	
		//实名认证首页----
		mIDCardRealNameExp = (TextView) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_idcardrealname_btn"));
		mIDCardExp = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard_btn"));
		mIDCardRealName = (EditText) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_idcard_realname"));
		mIDCard = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard"));
		
		
		mIDCardRealNameExp.setOnClickListener(mIDCardRealNameExpListener);
		mIDCardExp.setOnClickListener(mIDCardExpListener);

	    mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_modify_entry"));

		mMotifyEntry.setOnClickListener(mMotifyEntryListener);

		mModBack = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_mod_back"));
		mModBack.setOnClickListener(mIDCardBackListener);

		mIDCardLayout = (RelativeLayout) findViewById(ResourceUtils
				.getId(mContext, "dravirel_main_idcard_layout"));

	}

	public void show(UserBean userBean) {
		Log.i(TAG, "IDCard show");
		// The user is stored before super.show(), so it is in place before any button on the form
		// can be pressed.
		mUserinfo = userBean;
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
