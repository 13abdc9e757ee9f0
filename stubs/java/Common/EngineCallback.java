// Stand-in for the game engine's message entry (the engine is not here): it only logs each message.
package Common;

import android.util.Log;

public class EngineCallback {
    public static void Do(String target, String method, String param) {
        Log.i("EngineCallback", target + "." + method + " " + param);
    }
}
