/*
 * Sends role data through SubmitExtendData and checks what reaches the server. Types 102 and 104
 * each post to sdk/roledataupload with the role fields renamed, type 103 posts to sdk/login, and a
 * request without a type posts nothing.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class SubmitExtendDataTest extends AppTest {
    /**
     * Shared role fields for every call, where %s takes the role level so each call can report a
     * different one.
     */
    private static final String ROLE = "\"user_id\":\"u100\",\"role_id\":\"r1\",\"role_name\":\"Hero\","
            + "\"real_server\":\"s3\",\"server_name\":\"Three\",\"role_level\":\"%s\",\"reg_time\":\"2016/07/02 12:00:00\"";

    @Test
    public void roleDataAndLoginAreReported() throws Exception {
        call("SDKPlatform.SubmitExtendData {\"type\":102," + String.format(ROLE, "1") + "}");
        call("SDKPlatform.SubmitExtendData {\"type\":104," + String.format(ROLE, "2") + "}");
        assertEquals(2, posted("sdk/roledataupload").size());
        // The second post comes from type 104. Here user_id arrives as accname, real_server as
        // server_id and role_level as role_lv.
        Map<String, String> levelUp = posted("sdk/roledataupload").get(1);
        assertEquals("u100", levelUp.get("accname"));
        assertEquals("r1", levelUp.get("role_id"));
        assertEquals("Hero", levelUp.get("role_name"));
        assertEquals("s3", levelUp.get("server_id"));
        assertEquals("Three", levelUp.get("server_name"));
        assertEquals("2", levelUp.get("role_lv"));
        assertEquals("2016/07/02 12:00:00", levelUp.get("reg_time"));

        call("SDKPlatform.SubmitExtendData {\"type\":103,\"user_id\":\"u100\"}");
        assertEquals("u100", posted("sdk/login").get(0).get("accname"));
    }

    @Test
    public void requestWithoutTypePostsNothing() throws Exception {
        // Counts every request the server got, not only role uploads, so no other call may be
        // triggered either.
        int before = server.requests().size();
        call("SDKPlatform.SubmitExtendData {" + String.format(ROLE, "1") + "}");
        assertEquals(before, server.requests().size());
        assertTrue(posted("sdk/roledataupload").isEmpty());
    }
}
