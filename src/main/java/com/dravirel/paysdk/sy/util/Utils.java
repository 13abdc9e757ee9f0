/*
 * Each device or app fact is read inside its own try, and null or a thrown lookup becomes the
 * empty string or 0. getRandom draws from one shared SecureRandom. getParamsSign turns a parameter
 * map into a hex MD5 of its sorted key=value text.
 */
package com.dravirel.paysdk.sy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * Device facts sent with every request, random account values, and the request sign. A fact the
 * device won't tell is "" (0 for the version code).
 */
public class Utils {
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String DIGITS = "0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a SecurityException for a missing permission or a null
			// TelephonyManager, falls to the catch and yields "".
			return orEmpty(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getANDROID(Context context) {
		try {
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// The Wi-Fi service comes from the application context. A null service or null
			// connection info throws, and the catch turns that into "".
			return orEmpty(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return orEmpty(context.getPackageName());
	}

	public static String getVersionName(Context context) {
		try {
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * type "string" gives length lower-case letters, "int" length digits.
	 */
	public static String getRandom(String type, int length) {
		// Any type other than "string", including null, falls back to digits. Length 0 gives "",
		// and a negative length makes the StringBuilder constructor throw.
		String chars = "string".equals(type) ? LETTERS : DIGITS;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * Lower-case hex MD5 of the k=v pairs joined with "&", keys sorted, "sign" left out, a null
	 * value as empty.
	 */
	public static String getParamsSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts keys in natural String order, so {b=2, a=1, sign=x} is
		// hashed as "a=1&b=2". A null key makes the TreeMap copy throw.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(orEmpty(entry.getValue()));
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0–255 so each byte prints as exactly
				// two hex digits; for example, byte -1 becomes ff. The 16 digest bytes give a
				// 32-character string.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
