// Stand-in for the crash collector's app-info reader (its other parts are not here): answers the app's version name.
package com.iflytek.sunflower.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class a {
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    /** A reader for the given app; the context may be null, and then nothing is known. */
    public static a a(Context context) {
        return new a(context);
    }

    /** "app.ver.name" gives the app's version name; other keys, or an unknown value, give "". */
    public String b(String key) {
        if (!"app.ver.name".equals(key) || context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        } catch (RuntimeException ex) {
            return "";
        }
    }
}
