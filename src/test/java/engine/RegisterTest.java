/*
 * Covers the register view of the main dialog and quick registration. One-key registration fills
 * the form with a generated name and password, creates the account on the server, and reports the
 * new uid both to the sdk/reg statistics and to the engine. The agreement link opens a web page
 * activity on the server's agreement page. A bound outside account shows its new credentials, and
 * invalid forms are stopped with a toast before any reg request is sent. openRegister is the
 * shared entry point that reaches the register view through the engine's login request.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dravirel.paysdk.sy.H5WebViewActivity;
import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.dialog.MainDialog;
import com.dravirel.paysdk.sy.dialog.QuickRegisterSuccessDialog;
import com.dravirel.paysdk.sy.listener.LoginListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    /**
     * Sends the engine's login request, takes the main dialog it brings to the front and taps the
     * one-key button, which the tests expect to open a prefilled register form.
     */
    private MainDialog openRegister() throws Exception {
        call("SDKPlatform.LoginRequest");
        MainDialog main = front(MainDialog.class);
        tap(main, "dravirel_main_onekey");
        return main;
    }

    @Test
    public void oneKeyRegisterMakesTheAccountAndLogsIn() throws Exception {
        MainDialog main = openRegister();
        String name = text(main, "dravirel_main_regist_username");
        String pwd = text(main, "dravirel_main_regist_password");
        // The generated name is expected to be one lower-case letter and ten digits, such as
        // k0123456789. The password must be six digits, repeated in the confirm field.
        assertTrue(name, name.matches("[a-z][0-9]{10}"));
        assertTrue(pwd, pwd.matches("[0-9]{6}"));
        assertEquals(pwd, text(main, "dravirel_main_regist_repassword"));
        // Refresh must produce a different name, and the values read afterwards are the ones
        // actually submitted.
        tap(main, "dravirel_main_reg_refresh");
        assertNotEquals(name, text(main, "dravirel_main_regist_username"));
        name = text(main, "dravirel_main_regist_username");
        pwd = text(main, "dravirel_main_regist_password");

        // The agreement box must be ticked, otherwise the form is refused, as the last row of
        // formChecksStopTheRegistration shows.
        this.<CheckBox>view(main, "dravirel_main_regist_agreement").setChecked(true);
        tap(main, "dravirel_main_regist_entry");

        // The server must store the generated password. The uid it assigned must appear as accname
        // in the sdk/reg post and inside the engine's first callback JSON, and an alert titled
        // 温馨提示 is expected afterwards.
        assertEquals(pwd, server.account(name).get("pwd"));
        String uid = server.account(name).get("uid");
        assertEquals(uid, posted("sdk/reg").get(0).get("accname"));
        assertTrue(engineGot().get(0).contains("\"uid\":\"" + uid + "\""));
        assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void agreementLinkOpensTheServersPage() throws Exception {
        MainDialog main = openRegister();
        tap(main, "dravirel_main_regist_protect");
        // Tapping the agreement link must start the web view activity, with the server's protect
        // page passed as its url extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url() + "protect/index.html", intent.getStringExtra("url"));

        // The started intent is replayed into a real activity so its own behaviour can be checked.
        // The web view is expected to load the url with a '?' appended and keep the progress bar
        // visible until the page finishes.
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", page.getTitle().toString());
        WebView web = page.findViewById(com.dravirel.sy_wzqst.nine.R.id.pj_webview);
        assertEquals(server.url() + "protect/index.html?", shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(com.dravirel.sy_wzqst.nine.R.id.pb_load);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // onPageFinished is called by hand because Robolectric's web view does not load pages
        // itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void quickRegistrationShowsTheNewAccount() {
        // settle lets the bind request and the dialog it opens finish before the dialog is looked
        // up. The password shown must equal the one the server generated for the new account.
        SYSDK.bindLogin("quick0001", new LoginListener());
        EngineHost.settle();
        QuickRegisterSuccessDialog shown = front(QuickRegisterSuccessDialog.class);
        assertNotNull(shown);
        assertEquals("quick0001", text(shown, "dravirel_quick_regist_username"));
        assertEquals(server.account("quick0001").get("pwd"), text(shown, "dravirel_quick_regist_password"));
    }

    @Test
    public void formChecksStopTheRegistration() throws Exception {
        MainDialog main = openRegister();
        // Each row holds a name, a password, a confirmation and the expected toast, and each row
        // breaks only one rule. The checks are expected in this order: name length, name
        // characters, password length, matching passwords, then the agreement, which stays
        // unticked throughout.
        String[][] cases = {
            {"abc", "123456", "123456", "请输入6-15位用户名"},
            {"abc_def1", "123456", "123456", "账号只能由数字或字母组成"},
            {"player06", "123", "123", "请输入6-30位密码"},
            {"player06", "123456", "654321", "两次输入的密码不一致"},
            {"player06", "123456", "123456", "必须接受用户协议"},
        };
        for (String[] c : cases) {
            type(main, "dravirel_main_regist_username", c[0]);
            type(main, "dravirel_main_regist_password", c[1]);
            type(main, "dravirel_main_regist_repassword", c[2]);
            tap(main, "dravirel_main_regist_entry");
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the rows may reach the server's reg method.
        assertTrue(posted("sdklogin/?method=reg").isEmpty());
    }
}
