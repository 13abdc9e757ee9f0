/*
 * Sends a login request by POSTing params to url, then applies the reply across the SDK. start()
 * loads the default SharedPreferences and posts through HttpUtils, with a LoginingDialog shown as
 * progress. A reply that contains a data object closes mDialog, builds a UserBean and adds the
 * username to SYSDK's saved user list. It also stores profile fields, notifies the LoginListener
 * and sets Consts.CUR_USERNAME and CUR_UID. Flags in the reply may then open a quick-register
 * dialog, an ID card dialog or a prompt to save a screenshot of mDialog.
 */
package com.dravirel.paysdk.sy.task;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dravirel.paysdk.sy.Consts;
import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.dialog.BaseDialog;
import com.dravirel.paysdk.sy.dialog.IDCardDialog;
import com.dravirel.paysdk.sy.dialog.LoginingDialog;
import com.dravirel.paysdk.sy.dialog.MainDialog;
import com.dravirel.paysdk.sy.dialog.QuickRegisterSuccessDialog;
import com.dravirel.paysdk.sy.http.HttpListener;
import com.dravirel.paysdk.sy.http.HttpUtils;
import com.dravirel.paysdk.sy.listener.IDCardListener;
import com.dravirel.paysdk.sy.listener.LoginListener;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask implements BaseTask {

	private Context mContext;
	
	private LoginListener loginListener;
	
	private IDCardListener idcardListener;
	
	private BaseDialog mDialog;
	
	/**
	 * When true, a successful reply also shows QuickRegisterSuccessDialog with the returned
	 * username and pwd.
	 */
	private boolean isQuickLogin;
	
	private boolean isChangeAccount;
	
	private String url;
	
	private Map<String, String> params;
	
	private SharedPreferences mSharedPreferences;

	public LoginTask(Context context, boolean isQuickLogin, String url,
			Map<String, String> params, LoginListener listener, BaseDialog dialog) {
		this.mContext = context;
		this.isQuickLogin = isQuickLogin;
		this.url = url;
		this.params = params;
		this.loginListener = listener;
		this.mDialog = dialog;
	}

	@Override
	public void start() {
		doLogin();
	}

	private void doLogin() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		HttpUtils.post(url, params, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.buildProgressDialog(new LoginingDialog(mDialog.getContext())).show();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				// Without a JSON object under data, the reply is handled as a failure even though
				// it reached onSuccess.
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					mDialog.dismiss();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					UserBean userBean = new UserBean();
					userBean.setUserName(data.optString("username"));
					userBean.setToken(data.optString("token"));
					userBean.setUid(data.optString("uid"));
					userBean.setActiveTime(data.optString("reg_time"));
					userBean.setLoginTime(data.optString("login_time"));
					userBean.setRealName(data.optString("realname"));
					userBean.setIDCard(data.optString("idcard"));
					userBean.setPwd(data.optString("pwd"));
					
					// The list is changed in place and written back only when it grows.
					List<Map<String, String>> userlist = SYSDK.getShareInfo().getListData("userlist","0");
					Map<String,String> map = new HashMap<String, String>();
					map.put("username", data.optString("username"));
					// contains compares whole maps, so a match needs an entry holding just this
					// username; with a stored list of [{username=a}], logging in again as a adds
					// nothing.
					if (!userlist.contains(map)) {
						userlist.add(map);
						SYSDK.getShareInfo().putListData("userlist", userlist);
					}
					
					SharedPreferences.Editor mEditor = mSharedPreferences.edit();
					mEditor.putString("UserName", userBean.getUserName());
					// Only the username is kept, and any stored Password entry is dropped;
					// realname, idcard and reg_time come from data.
					mEditor.remove("Password");
					mEditor.putString("realname", data.optString("realname"));
					mEditor.putString("idcard", data.optString("idcard"));
					mEditor.putString("reg_time", data.optString("reg_time"));
					mEditor.commit();
					if (loginListener != null) {
						loginListener.onSuccess(userBean);
						// regTrack for a reply of type reg runs only inside the loginListener null
						// check; optString gives a non-null value for a missing key, so equals
						// cannot throw here.
						if (json.optString("type").equals("reg")) {
							SYSDK.regTrack(userBean.getUid());
						}
					}
					// Set after loginListener.onSuccess returns, so code that runs synchronously
					// in that callback still reads the previous user.
					Consts.CUR_USERNAME = userBean.getUserName();
					Consts.CUR_UID = userBean.getUid();
					if (isQuickLogin) {
						new QuickRegisterSuccessDialog(mContext, userBean.getUserName(), data.optString("pwd")).show();
					}
					// optInt gives 0 for a missing key, so the ID card dialog opens only when the
					// reply sends exactly 1.
					if (json.optInt("login_realname")==1) {
						showIDCardDialog(userBean);
					}
					// The screenshot prompt needs the exact string YES; any other casing or a
					// missing key skips it.
					if (json.optString("screen").equals("YES")) {
						Log.i("SYSDK", "screen");
						setScreenshowDialog();
					}
				} else {
					onFailure("-1", "\u670d\u52a1\u5668\u5f02\u5e38");
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "LoginTask onFailure");
				super.onFailure(code, errorMsg);
				if (loginListener != null) {
					loginListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "LoginTask onExcetion");
				super.onExcetion(errorMsg);
				if (loginListener != null) {
					loginListener.onFailure();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "LoginTask onFinish");
				super.onFinish();
				// Resets the global third-party flag whenever onFinish is reached, together with
				// dismissing the progress dialog.
				Consts.IS_THIRD_PART = false;
				mDialog.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Clears every key in the default SharedPreferences, not just the login ones, and empties
	 * MainDialog's password field when mDialog is a MainDialog.
	 */
	private void cleanUserInfo(){
		mSharedPreferences.edit().clear().commit();
		if (mDialog != null && mDialog instanceof MainDialog) {
			((MainDialog)mDialog).cleanPassword();
		}
	}
	
	/**
	 * Opens an IDCardDialog for userBean, which reports through idcardListener.
	 */
	private void showIDCardDialog(UserBean userBean){
		IDCardDialog dialog = new IDCardDialog(mContext, idcardListener);
		dialog.show(userBean);
	}
	
	//注册成功后提示截图保存账号和密码
	private void setScreenshowDialog(){
		// The dialog cannot be cancelled; only the positive button calls setScreen, and the
		// negative one just closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("\u6e29\u99a8\u63d0\u793a");
		dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setScreen();
			}
		});
		dialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setMessage("\u6ce8\u518c\u6210\u529f\uff01\u9700\u8981\u628a\u8d26\u53f7\u548c\u5bc6\u7801\u622a\u56fe\u4fdd\u5b58\u8d77\u6765\u5417\uff1f");
		dialog.setCancelable(false);
		dialog.create().show();
	}
	//保存截图
	private void setScreen() {

		// 获取当前对话框窗口的图片；
		View dView = mDialog.getWindow().getDecorView();
		// Building the decor view's drawing cache lets getDrawingCache return a bitmap of
		// mDialog's window; a null bitmap skips saving without notice.
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bitmap = dView.getDrawingCache();

		if (bitmap != null) {
			try {

				String sdCardPath = Environment.getExternalStorageDirectory()
						.getPath();
				
				// The path becomes <external storage>/SYPic/screenshot_<millis>.png, so each save
				// gets its own name unless two fall in the same millisecond.
				String fileDir = sdCardPath + File.separator + "SYPic"+ File.separator;
				String filePath = fileDir + "screenshot_"+ System.currentTimeMillis() + ".png";

				Log.i("SYSDK", "filePath:" + filePath);
				File file = new File(fileDir);
				if (!file.exists()) {
					file.mkdir();
				}
				// 将截屏图片写入媒体库
				ContentValues values = new ContentValues();
				ContentResolver resolver = mContext.getContentResolver();
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				values.put(MediaStore.Images.ImageColumns.TITLE, "\u6ce8\u518c\u8d26\u53f7");
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,"\u6ce8\u518c\u8d26\u53f7\u622a\u56fe\u4fdd\u5b58");
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/png");
				// The row is inserted first, with DATA set to filePath; the PNG bytes are then
				// written through the stream the resolver opens for the new uri.
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				OutputStream out = resolver.openOutputStream(uri);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

				values.clear();
				// SIZE is filled in afterwards from the file at filePath; File.length gives 0 if
				// no file is there.
				values.put(MediaStore.Images.ImageColumns.SIZE, new File(filePath).length());
				resolver.update(uri, values, null, null);
				Toast.makeText(mContext, "\u4fdd\u5b58\u622a\u56fe\u6210\u529f\u3002", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any exception from path setup, insert, stream or update lands here with a
				// failure toast in place of the success one.
				Toast.makeText(mContext, "\u4fdd\u5b58\u622a\u56fe\u5931\u8d25\u3002", Toast.LENGTH_SHORT).show();
			}

		}

	}
}
