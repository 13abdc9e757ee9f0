/*
 * Keeps the SDK's state in static fields and exposes it as a process-wide entry point. initialize
 * stores the context and keys once and creates the single instance, after which the device
 * getters, login, bind and pay calls can run. Login, bind and pay do nothing unless initialize has
 * run with a non-empty app key. The tracking methods build a parameter map and post it with
 * HttpUtils to paths under SyConfig.TrackUrl; the registration, login and role-data reports pass a
 * null listener.
 */
package com.dravirel.paysdk.sy.api;

import android.content.Context;

import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.SyPayparam;
import com.dravirel.paysdk.sy.dialog.MainDialog;
import com.dravirel.paysdk.sy.dialog.PayDialog;
import com.dravirel.paysdk.sy.http.HttpListener;
import com.dravirel.paysdk.sy.http.HttpUtils;
import com.dravirel.paysdk.sy.listener.LoginListener;
import com.dravirel.paysdk.sy.listener.PayListener;
import com.dravirel.paysdk.sy.util.SharedPreferencesUtils;
import com.dravirel.paysdk.sy.util.StringUtils;
import com.dravirel.paysdk.sy.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class SYSDK {
	private static Context mContext;
	private static SYSDK mSYSDK;
	private static String mAppKey;
	private static String mGscId;
	private static String mTrackKey;
	private static boolean mShowSplash;

	private static SharedPreferencesUtils mSharedPreferencesUtils;

	/**
	 * 游戏初始化入口
	 */
	public static SYSDK initialize(Context context, String appKey, String gscId,
			String trackKey) {
		// The request URL is reset to SyConfig.requestUrl on every call, before the singleton
		// check, so it is set again even when a later call returns the existing instance.
		SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
		return initialize(context, appKey, gscId, trackKey, null, false);
	}

	/**
	 * 游戏初始化入口
	 */
	public static SYSDK initialize(Context context, String appKey, String gscId,
			String trackKey, HttpListener httpListener) {
		SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
		return initialize(context, appKey, gscId, trackKey, httpListener, false);

	}

	/**
	 * 游戏初始化入口
	 */
	protected static SYSDK initialize(Context context, String appKey, String gscId,
			String trackKey, HttpListener httpListener, boolean showSplash) {

		// First call wins: once mSYSDK exists, later calls return it and ignore their new context,
		// keys, listener and showSplash values, and statSDK is not run again.
		if (mSYSDK != null) {
			return mSYSDK;
		}
		mContext = context;
		mAppKey = appKey;
		mGscId = gscId;
		mTrackKey = trackKey;
		mShowSplash = showSplash;
		// mSYSDK is assigned before statSDK runs, so any initialize call after this point returns
		// early and does not post a second init report.
		mSYSDK = new SYSDK();
		statSDK(httpListener);
		return mSYSDK;
	}

	/**
	 * sdk初始化后台统计
	 * 
	 * @param httpListener
	 */
	protected static void statSDK(HttpListener httpListener) {
		// The init report sends an empty parameter map. The caller's httpListener, which is null
		// from the four-argument overload, is the only listener passed to HttpUtils.
		Map<String, String> params = new HashMap<String, String>();
		HttpUtils
		.post(SyConfig.TrackUrl + "sdk/init", params,
				httpListener);
	}
	
	/**
	 * 用户注册后台统计
	 * @param accname //用户名
	 */
	public static void regTrack(String accname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accname", accname);
		HttpUtils
		.post(SyConfig.TrackUrl + "sdk/reg", params,
				null);
	}
	
	/**
	 * 用户登录后台统计
	 * @param accname //用户名
	 */
	public static void loginTrack(String accname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accname", accname);
		HttpUtils
		.post(SyConfig.TrackUrl + "sdk/login", params,
				null);
	}
	/**
	 * 角色信息上传后台方法
	 */
    public static void roleDataUpload(SyPayparam param) {

		// Each value comes straight from the getters, so unset fields are sent as null; the level
		// goes out under role_lv and the registration time under reg_time.
		Map<String, String> params = new HashMap<String, String>();
		// 用户名
		params.put("accname", param.getAccname());
		// 角色id
		params.put("role_id", param.getRoleId());

		params.put("role_name", param.getRoleName());

		params.put("server_id", param.getServerId());

		params.put("server_name", param.getServerName());
		// 角色等级
		params.put("role_lv", param.getLevel());

		params.put("reg_time", param.getRegTime());

		HttpUtils.post(SyConfig.TrackUrl + "sdk/roledataupload", params,
				null);
	}

	
	/**
	 * 获取设备IMEI
	 * 
	 * @return 获取IMEI
	 */
	public static String getIMEI() {
		// Returns an empty string before initialize has stored a context. The other device getters
		// use the same guard, except getVersionCode, which returns 0.
		if (mContext == null) {
			return "";
		}
		return Utils.getIMEI(mContext);
	}

	/**
	 * 获取设备ANDROID
	 * 
	 * @return 获取ANDROID
	 */
	public static String getANDROID() {
		if (mContext == null) {
			return "";
		}
		return Utils.getANDROID(mContext);
	}

	/**
	 * 获取设备MAC
	 * 
	 * @return 获取MAC
	 */
	public static String getMAC() {
		if (mContext == null) {
			return "";
		}
		return Utils.getMac(mContext);
	}

	public static String getPackageName() {
		if (mContext == null) {
			return "";
		}
		return Utils.getPackageName(mContext);
	}

	public static String getVersionName() {
		if (mContext == null) {
			return "";
		}
		return Utils.getVersionName(mContext);
	}

	public static int getVersionCode() {
		if (mContext == null) {
			return 0;
		}
		return Utils.getVersionCode(mContext);
	}

	public static Context getContext() {
		if (mContext == null) {
			return null;
		}
		return mContext;
	}

	public static String getAppKey() {
		if (mAppKey == null) {
			return "";
		}
		return mAppKey;
	}

	public static String getGscId() {
		if (mGscId == null) {
			return "";
		}
		return mGscId;
	}

	public static String getTrackKey() {
		if (mTrackKey == null) {
			return "";
		}
		return mTrackKey;
	}

	/**
	 * Calls SharedPreferencesUtils.getInstance with the stored context on every call, and that
	 * context is null before initialize. The result is also kept in mSharedPreferencesUtils.
	 */
	public static SharedPreferencesUtils getShareInfo() {
		mSharedPreferencesUtils = SharedPreferencesUtils
				.getInstance(mContext);
		return mSharedPreferencesUtils;

	}

	/**
	 * 登录
	 * 
	 * @param listener
	 */
	public static void doLogin(LoginListener listener) {
		// The guard needs a stored context, a non-empty app key and an existing instance; if any
		// one is missing, the method returns and the listener is never called.
		if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
			return;
		}
		    
		    MainDialog mainDialog = new MainDialog(mContext, listener);
	        mainDialog.show(true);
	}
	/**
	 * 绑定
	 * @param  username
	 * @param  listener
	 */
	public static void bindLogin(String username,LoginListener listener) {
		if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
			return;
		}
		    
		MainDialog mainDialog= new MainDialog(mContext, listener);
		// This calls bindAccount without calling show(true), unlike doLogin.
		mainDialog.bindAccount(username);
	}

	public static void pay(SyPayparam payparam, PayListener payListener) {
		if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
			return;
		}
		// The payment parameters go to PayDialog unchanged; when the guard fails, the payListener
		// gets no callback.
		new PayDialog(mContext, payparam, payListener).show(true);
	}

}
