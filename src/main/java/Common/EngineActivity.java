/*
 * Runs the engine inside an Android activity. onCreate builds one SDKDelegate as the PlatformBase
 * and hands it this activity through Init. Every later lifecycle, intent, activity-result,
 * configuration and focus callback first runs the Activity's own handler and then passes the same
 * arguments to that delegate. The engine reaches the delegate through getPlatform.
 */
package Common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravirel.bfqst.SDKDelegate;

/**
 * The activity the engine runs in: it creates the game's platform delegate and hands its
 * lifecycle on to it.
 */
public class EngineActivity extends Activity {
    /**
     * Assigned once in onCreate and never replaced. Android runs onCreate before the other
     * callbacks, so the forwarding methods find it set, but getPlatform returns null if called
     * before onCreate.
     */
    private PlatformBase mPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatform = new SDKDelegate();
        // Init must run before any callback reaches the delegate, because PlatformBase.Init is
        // where the delegate stores this activity as mActivity for its later use.
        mPlatform.Init(this);
    }

    /** The delegate through which the engine calls the platform. */
    public PlatformBase getPlatform() {
        return mPlatform;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlatform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPlatform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mPlatform.onWindowFocusChanged(hasFocus);
    }
}
