/*
 * Wraps the default SharedPreferences of one Context behind a cached instance. getStringData reads
 * a string, putListData stores a list of string maps as one JSON array string, and getListData
 * parses that string back into a fresh list.
 */
package com.dravirel.paysdk.sy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's default preferences, where LoginTask keeps the user; a list is kept
 * as one JSON string.
 */
public class SharedPreferencesUtils {
	private static SharedPreferencesUtils mInstance;

	private Context mContext;

	private SharedPreferences mSharedPreferences;

	private SharedPreferencesUtils(Context context) {
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized SharedPreferencesUtils getInstance(Context context) {
		// The instance is rebuilt whenever a different Context object is passed, compared by
		// identity, so callers that alternate contexts each get a new wrapper over that context's
		// default preferences.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new SharedPreferencesUtils(context);
		}
		return mInstance;
	}

	public String getStringData(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public List<Map<String, String>> getListData(String key, String defValue) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String json = mSharedPreferences.getString(key, defValue);
		try {
			// Each array element becomes one map. getString turns non-string values into their
			// text, so a stored [{"id":7}] gives one map {id="7"}.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String name = keys.next();
					map.put(name, item.getString(name));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// Absent (the default) or unreadable: no entries.
		}
		return list;
	}

	public void putListData(String key, List<Map<String, String>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		// commit writes synchronously and replaces the whole stored value, so a caller must pass
		// the complete list each time, not only the new entries.
		mSharedPreferences.edit().putString(key, array.toString()).commit();
	}
}
