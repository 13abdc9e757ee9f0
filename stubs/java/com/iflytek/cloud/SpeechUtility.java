// Stand-in for the speech vendor's service setup (not available here): keeps the app id and starts the crash collector.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters given at setup; a recognizer initializes only when they include an appid.
 */
public class SpeechUtility {
    private static volatile SpeechUtility utility;

    private final Map<String, String> params;

    private SpeechUtility(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Reads comma separated "key=value" pairs (e.g. "appid=123"), sets the crash collector's app
     * id and installs its crash handler. The new utility replaces any earlier one.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                if (!key.isEmpty()) {
                    map.put(key, pair.substring(eq + 1).trim());
                }
            }
        }
        SpeechUtility created = new SpeechUtility(map);
        utility = created;
        com.iflytek.sunflower.config.a.f = created.params.get("appid");
        if (context != null) {
            com.iflytek.sunflower.c.e.a(context);
        }
        return created;
    }

    /** The app id of the current utility, or null when there is none or it is empty. */
    static String appId() {
        SpeechUtility current = utility;
        if (current == null) {
            return null;
        }
        String appId = current.params.get("appid");
        return appId == null || appId.isEmpty() ? null : appId;
    }
}
