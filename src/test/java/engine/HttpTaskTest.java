/*
 * Tests HttpTask against SdkServer in two cases. When the main url is unreachable, a login
 * switches draviRelRequestUrl to the backup, and after the backup stops it switches back to the
 * first url. A request whose params change after the task is built is refused.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.http.HttpListener;
import com.dravirel.paysdk.sy.http.HttpTask;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HttpTaskTest extends AppTest {

    @Test
    public void unreachableServerSwitchesToTheBackupAndBack() throws Exception {
        String dead;
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening on it, so connections to that url fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        SyConfig.requestUrl = dead;
        SyConfig.draviRelRequestUrl = dead;
        SyConfig.requestBackUrl = server.url();
        server.addAccount("player09", "secret9");

        login("player09", "secret9");
        // The failed login has already moved the request url to the backup, yet that attempt
        // itself still reports a failure and sends nothing to the engine.
        assertEquals(server.url(), SyConfig.draviRelRequestUrl);
        assertTrue(engineGot().isEmpty());
        assertTrue(logged("SYSDK", "Login onFailure"));
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        login("player09", "secret9");
        assertTrue(engineGot().get(0).startsWith("SDKPlatform.LoginRequest "));

        server.stop();
        login("player09", "secret9");
        assertEquals(dead, SyConfig.draviRelRequestUrl);
    }

    @Test
    public void tamperedSignIsRefused() {
        Map<String, String> params = new HashMap<>();
        List<String> failures = new ArrayList<>();
        new HttpTask(server.url() + "sdk/login", params, new HttpListener() {
            @Override
            public void onFailure(String ret, String msg) {
                failures.add(ret + " " + msg);
            }
        }) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The shared params map is changed after the task was constructed, and the test
                // expects the server to reply "-1 sign error".
                params.put("accname", "someone-else");
            }
        }.execute();
        assertTrue(waitFor(() -> !failures.isEmpty()));
        assertEquals("-1 sign error", failures.get(0));
    }
}
