/*
 * Declares what the engine and EngineActivity can ask of a platform SDK. Init stores the owning
 * EngineActivity in mActivity for subclasses. The lifecycle methods mirror the activity callbacks
 * that EngineActivity forwards. callMethodCallback, GDTTrack_submit and the three Call…Func
 * methods take a method name and a string parameter, and the Call…Func methods return their result
 * as a String, Boolean or int.
 */
package Common;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of the platform delegates: the engine and EngineActivity reach a platform's SDK through
 * these methods.
 */
public abstract class PlatformBase {
    protected EngineActivity mActivity;

    public void Init(EngineActivity activity) {
        mActivity = activity;
    }

    public abstract void callMethodCallback(String method_name, String method_param);

    public abstract void GDTTrack_submit(String conversionType);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract String CallStringFunc(String method_name, String method_param);

    public abstract Boolean CallBoolFunc(String method_name, String method_param);

    public abstract int CallIntFunc(String method_name, String method_param);
}
