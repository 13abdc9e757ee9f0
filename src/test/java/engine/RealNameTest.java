/*
 * Drives the real-name dialog against the in-memory server and checks three outcomes. A valid name
 * and ID number are stored both on the server account and in the default shared preferences.
 * Malformed input is refused with a toast before any bindrealname request is posted. The dialog's
 * listener hears failure, cancel and success in the order they happen. Each test first creates its
 * account on the server so that login or binding can succeed.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.dialog.IDCardDialog;
import com.dravirel.paysdk.sy.listener.IDCardListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppTest {

    @Test
    public void realNameBindsOnTheServerAndIsSaved() throws Exception {
        server.addAccount("player07", "secret7");
        login("player07", "secret7");
        // A freshly added account has no ID number yet, and the test expects the real-name dialog
        // to be in front straight after login.
        IDCardDialog card = front(IDCardDialog.class);
        type(card, "dravirel_main_idcard_realname", "张三");
        type(card, "dravirel_main_idcard", "11010519491231002X");
        tap(card, "dravirel_main_modify_entry");

        // The server's copy of the account and the default shared preferences must both hold
        // exactly what was typed.
        assertEquals("张三", server.account("player07").get("realname"));
        assertEquals("11010519491231002X", server.account("player07").get("idcard"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("张三", prefs.getString("realname", null));
        assertEquals("11010519491231002X", prefs.getString("idcard", null));

        // Each copy button is expected to put its own displayed text on the primary clip, and the
        // ID-number button must also show a toast saying the number was copied.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(card, "dravirel_main_idcardrealname_btn");
        assertEquals(text(card, "dravirel_main_idcardrealname_btn"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(card, "dravirel_main_idcard_btn");
        assertEquals("已复制身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals(text(card, "dravirel_main_idcard_btn"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void badNameOrIdNumberStopsTheBinding() throws Exception {
        server.addAccount("player08", "secret8");
        login("player08", "secret8");
        IDCardDialog card = front(IDCardDialog.class);
        // Each row holds a name, an ID number and the toast expected for it: a name in Latin
        // letters with a space, a one-character name, a number two characters short, and the
        // accepted number with its last character changed. The same dialog is reused, so every row
        // overwrites both fields.
        String[][] cases = {
            {"zhang san", "11010519491231002X", "姓名格式错误"},
            {"张", "11010519491231002X", "姓名格式错误"},
            {"张三", "1101051949123100", "请按规定提供中国身份证号码"},
            {"张三", "11010519491231002Y", "请按规定提供中国身份证号码"},
        };
        for (String[] c : cases) {
            type(card, "dravirel_main_idcard_realname", c[0]);
            type(card, "dravirel_main_idcard", c[1]);
            tap(card, "dravirel_main_modify_entry");
            // The message carries both inputs, so a failing row shows which case broke.
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // No row may reach the server, so nothing may have been posted to the bindrealname method.
        assertTrue(posted("sdklogin/?method=bindrealname").isEmpty());
    }

    @Test
    public void theListenerHearsHowTheBindingEnds() throws Exception {
        server.addAccount("player10", "secret10");
        List<String> heard = new ArrayList<>();
        // The listener only records which callback ran, in order, so the final assertion checks
        // both the calls and their sequence. A success without a user is recorded as a different
        // string and would not match.
        IDCardListener listener = new IDCardListener() {
            @Override
            public void onSuccess(UserBean user) {
                heard.add(user == null ? "success, no user" : "success");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        // The server checks this password against the account before binding, so the wrong one
        // must end in onFailure. Closing the same dialog afterwards must count as onCancel.
        IDCardDialog refused = bind(listener, "wrongpw");
        assertTrue(waitFor(() -> heard.contains("failure")));
        tap(refused, "dravirel_main_title_close");
        bind(listener, "secret10");
        // The callbacks arrive asynchronously, so the test waits for three entries. The expected
        // list fixes failure, then cancel, then a success that carries a user.
        assertTrue(waitFor(() -> heard.size() == 3));
        assertEquals(List.of("failure", "cancel", "success"), heard);
    }

    /**
     * Shows a new dialog for player10 with the given password and submits a valid name and number,
     * returning the dialog so the caller can go on tapping it.
     */
    private IDCardDialog bind(IDCardListener listener, String pwd) {
        UserBean user = new UserBean();
        user.setUserName("player10");
        user.setPwd(pwd);
        IDCardDialog card = new IDCardDialog(activity, listener);
        card.show(user);
        type(card, "dravirel_main_idcard_realname", "张三");
        type(card, "dravirel_main_idcard", "11010519491231002X");
        tap(card, "dravirel_main_modify_entry");
        return card;
    }
}
