/*
 * Checks that launching logs OnlineApplication's onCreate, uses SDKDelegate as the platform and
 * posts sdk/init exactly once with the configured app key.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravirel.bfqst.SDKDelegate;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launchInitializesTheSdkThroughTheDelegate() {
        assertTrue(logged("OnlineApplication", "OnlineApplication onCreate"));
        assertTrue(activity.getPlatform() instanceof SDKDelegate);
        assertEquals(1, posted("sdk/init").size());
        assertEquals("YOUR_APP_KEY", posted("sdk/init").get(0).get("appkey"));
    }
}
