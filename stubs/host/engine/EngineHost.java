// Stand-in for the game engine's side (the engine is not here): starts the app under Robolectric and
// sends it the engine's calls from -Dengine.calls, printing what the server, the engine and the screen got.
package engine;

import static org.robolectric.Shadows.shadowOf;

import Common.EngineActivity;
import IGIM.IMController;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.dravirel.paysdk.sy.SyConfig;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineHost {

    /** Points the SDK at the server, then launches EngineActivity as Android would. */
    public static EngineActivity launch(SdkServer server) {
        SyConfig.requestUrl = server.url();
        SyConfig.requestBackUrl = server.url();
        SyConfig.TrackUrl = server.url();
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until it and the SDK's requests are idle, 10 s at the most. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Sends one engine call, "Target.Method param". */
    public static void send(EngineActivity activity, String call) throws Exception {
        String[] parts = call.trim().split(" ", 2);
        String target = parts[0].substring(0, parts[0].indexOf('.'));
        String method = parts[0].substring(parts[0].indexOf('.') + 1);
        String param = parts.length > 1 ? parts[1] : "";
        if (target.equals("SDKPlatform")) {
            activity.getPlatform().callMethodCallback(method, param);
        } else if (method.equals("InitSDK")) {
            IMController.InitSDK(activity, param);
        } else if (method.equals("StopRecord")) {
            IMController.StopRecord();
        } else {
            IMController.class.getMethod(method, JSONObject.class).invoke(null, new JSONObject(param));
        }
    }

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            EngineActivity activity = launch(server);
            int seenRequests = report(server, 0, 0);
            int seenMessages = ShadowLog.getLogsForTag("EngineCallback").size();
            for (String call : System.getProperty("engine.calls", "").split(";")) {
                if (call.trim().isEmpty()) {
                    continue;
                }
                System.out.println("engine> " + call.trim());
                send(activity, call);
                settle();
                seenRequests = report(server, seenRequests, seenMessages);
                seenMessages = ShadowLog.getLogsForTag("EngineCallback").size();
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    System.out.println("front: activity " + started.getComponent().getClassName()
                            + title(started.getStringExtra("title")));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static int report(SdkServer server, int seenRequests, int seenMessages) {
        List<SdkServer.Request> requests = server.requests();
        for (SdkServer.Request r : requests.subList(seenRequests, requests.size())) {
            System.out.println("server got: " + r.httpMethod + " " + r.path + " " + r.params);
        }
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("EngineCallback");
        for (ShadowLog.LogItem m : messages.subList(seenMessages, messages.size())) {
            System.out.println("engine got: " + m.msg);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing()) {
                CharSequence t = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : null;
                System.out.println("front: dialog " + d.getClass().getName() + title(t));
                break;
            }
        }
        return requests.size();
    }

    private static String title(CharSequence title) {
        return title == null || title.length() == 0 ? "" : " \"" + title + "\"";
    }
}
