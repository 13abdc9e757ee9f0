/*
 * Base for the Robolectric tests. Before each test it clears SYSDK's static object fields, starts
 * SdkServer and launches an EngineActivity through EngineHost, and after each test it stops the
 * server. Subclasses send engine calls, type into and tap views looked up by resource name, and
 * then inspect the requests the server recorded, the EngineCallback log lines and other logged
 * tags. Each interaction ends in EngineHost.settle so queued work runs before the assertions.
 */
package engine;

import static org.junit.Assert.assertNotNull;

import Common.EngineActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.dialog.MainDialog;
import com.dravirel.paysdk.sy.util.ResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the SDK server stand-in and launches the app as EngineHost does; the taps a player makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SdkServer server;
    protected EngineActivity activity;

    @Before
    public void launch() throws Exception {
        // SYSDK keeps its state in statics, which outlive one test's process.
        for (Field f : SYSDK.class.getDeclaredFields()) {
            // Primitive fields are skipped because Field.set with null on a primitive field
            // throws.
            if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        server = SdkServer.start();
        // The server is started first so that its url can be handed to the launched activity.
        activity = EngineHost.launch(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void call(String engineCall) throws Exception {
        EngineHost.send(activity, engineCall);
        EngineHost.settle();
    }

    /** The params of each request that reached the server under this path. */
    protected List<java.util.Map<String, String>> posted(String path) {
        List<java.util.Map<String, String>> found = new ArrayList<>();
        for (SdkServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                found.add(r.params);
            }
        }
        return found;
    }

    /** The engine's messages "Target.Method param", in order. */
    protected static List<String> engineGot() {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineCallback")) {
            got.add(item.msg);
        }
        return got;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The newest showing dialog of that class. */
    protected static <T extends Dialog> T front(Class<T> type) {
        // Walks the shown list from its end so the most recently shown match wins, and skips
        // dialogs already dismissed. Returns null when none is showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        // The id is resolved by name in the activity's package. The assertion fails, with the id
        // as its message, when the dialog has no such view.
        T v = dialog.findViewById(ResourceUtils.getId(activity, id));
        assertNotNull(id, v);
        return v;
    }

    protected void type(Dialog dialog, String id, String text) {
        this.<TextView>view(dialog, id).setText(text);
    }

    protected void tap(Dialog dialog, String id) {
        view(dialog, id).performClick();
        EngineHost.settle();
    }

    protected String text(Dialog dialog, String id) {
        return this.<TextView>view(dialog, id).getText().toString();
    }

    protected MainDialog openLogin() throws Exception {
        call("SDKPlatform.LoginRequest");
        MainDialog main = front(MainDialog.class);
        // The main dialog may open on a first screen or straight on the login form. The login link
        // is tapped only when the first screen, dravirel_main_layout, is visible.
        if (view(main, "dravirel_main_layout").getVisibility() == View.VISIBLE) {
            tap(main, "dravirel_main_login_text");
        }
        return main;
    }

    protected void login(String name, String pwd) throws Exception {
        MainDialog main = openLogin();
        type(main, "dravirel_main_login_username", name);
        type(main, "dravirel_main_login_password", pwd);
        tap(main, "dravirel_main_login_entry");
    }

    /** Settles until the condition holds, 10 s at the most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked once more after the loop, so a
        // success on the last settle still returns true.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            EngineHost.settle();
        }
        return condition.getAsBoolean();
    }
}
