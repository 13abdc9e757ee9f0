/*
 * Drives the login dialog end to end. A successful login reports ret, token and uid to the engine
 * and saves the account without its password. The next dialog offers the remembered name and a
 * history list, and closing the dialog cancels. A password change takes effect on the server.
 * Server refusals end in toasts without any engine message, and form checks end in toasts before
 * any request is sent.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dravirel.paysdk.sy.dialog.MainDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private JSONObject lastLoginReply() throws Exception {
        List<String> got = engineGot();
        // Takes the newest EngineCallback line; its text after the first space is the JSON reply,
        // so "SDKPlatform.LoginRequest {"ret":0,…}" parses to an object with ret 0.
        String last = got.get(got.size() - 1);
        assertTrue(last, last.startsWith("SDKPlatform.LoginRequest "));
        return new JSONObject(last.substring(last.indexOf(' ') + 1));
    }

    @Test
    public void loginRequestLogsInAndRemembersTheAccount() throws Exception {
        server.addAccount("player01", "secret1");
        login("player01", "secret1");

        JSONObject reply = lastLoginReply();
        assertEquals(0, reply.getInt("ret"));
        assertEquals(server.account("player01").get("token"), reply.getString("token"));
        assertEquals(server.account("player01").get("uid"), reply.getString("uid"));

        // Every stored preference value is checked as text, so the password must not appear even
        // inside the JSON string of a saved account list.
        for (Object saved : PreferenceManager.getDefaultSharedPreferences(activity).getAll().values()) {
            assertFalse(String.valueOf(saved), String.valueOf(saved).contains("secret1"));
        }

        call("SDKPlatform.LoginRequest");
        MainDialog again = front(MainDialog.class);
        assertEquals(View.VISIBLE, view(again, "dravirel_main_login_layout").getVisibility());
        assertEquals("player01", text(again, "dravirel_main_login_username"));
        assertEquals("", text(again, "dravirel_main_login_password"));

        // Clearing the name first shows that choosing the history entry is what fills it again.
        type(again, "dravirel_main_login_username", "");
        tap(again, "dravirel_main_login_expand");
        ListView history = view(again, "dravirel_main_login_userlist");
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("player01", history.getItemAtPosition(0));
        history.performItemClick(null, 0, 0);
        assertEquals("player01", text(again, "dravirel_main_login_username"));
        assertEquals("", text(again, "dravirel_main_login_password"));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void closingTheDialogCancelsTheLogin() throws Exception {
        MainDialog main = openLogin();
        tap(main, "dravirel_main_title_close");
        assertFalse(main.isShowing());
        assertTrue(logged("SYSDK", "Login onCancel"));
    }

    @Test
    public void modifiedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        server.addAccount("player02", "oldpass");
        MainDialog main = openLogin();
        type(main, "dravirel_main_login_username", "player02");
        type(main, "dravirel_main_login_password", "oldpass");
        tap(main, "dravirel_main_login_mod");
        assertEquals(View.VISIBLE, view(main, "dravirel_main_motify_layout").getVisibility());
        assertEquals("player02", text(main, "dravirel_main_motify_account"));
        type(main, "dravirel_main_new_password", "newpass");
        type(main, "dravirel_main_new_repassword", "newpass");
        tap(main, "dravirel_main_modify_entry");
        // The server now holds the new password, so of the two logins below the old password must
        // be refused and the new one accepted.
        assertEquals("newpass", server.account("player02").get("pwd"));

        login("player02", "oldpass");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login("player02", "newpass");
        assertEquals(server.account("player02").get("token"), lastLoginReply().getString("token"));
    }

    @Test
    public void serverRefusalsReachTheLoginListener() throws Exception {
        server.addAccount("player03", "secret3");
        login("player03", "wrongpw");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("SYSDK", "Login onFailure"));

        // An unknown name is also refused by the server, and neither refusal sends any message to
        // the engine.
        login("nobody99", "secret3");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(engineGot().isEmpty());
    }

    @Test
    public void formChecksStopTheRequest() throws Exception {
        server.addAccount("player04", "secret4");
        // "short" and "12345" each have 5 characters, below the 6-character minimum of the name
        // and password checks, so each login is stopped before a request is made.
        login("short", "secret4");
        assertEquals("请输入6-15位用户名", ShadowToast.getTextOfLatestToast());
        login("player04", "12345");
        assertEquals("请输入6-30位密码", ShadowToast.getTextOfLatestToast());

        MainDialog main = front(MainDialog.class);
        // The modify form reuses the still-open main dialog. Mismatched new passwords are refused
        // locally, so neither the login path nor the editpwd path receives a request.
        tap(main, "dravirel_main_login_mod");
        type(main, "dravirel_main_motify_account", "player04");
        type(main, "dravirel_main_original_password", "secret4");
        type(main, "dravirel_main_new_password", "newpass1");
        type(main, "dravirel_main_new_repassword", "newpass2");
        tap(main, "dravirel_main_modify_entry");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(posted("sdklogin/?method=login").isEmpty());
        assertTrue(posted("sdklogin/?method=editpwd").isEmpty());
    }
}
