/*
 * Application subclass whose only added startup work is logging an error-level message on
 * creation.
 */
package com.dravirel.bfqst;

import android.app.Application;
import android.util.Log;

public class OnlineApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("OnlineApplication", "OnlineApplication onCreate");
    }
}
