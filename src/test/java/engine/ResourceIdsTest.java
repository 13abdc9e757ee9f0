/*
 * Checks that the ids compiled into both R classes match the ids the running app resolves by name,
 * so code using the constants finds the same resources.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourceIdsTest extends AppTest {

    @Test
    public void shippedResourcesHaveTheCommittedIds() throws Exception {
        Resources res = activity.getResources();
        int shipped = 0;
        for (Class<?> r : new Class<?>[] {com.dravirel.sy_wzqst.nine.R.class, com.dravirel.paysdk.sy.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // styleable holds attribute arrays and indices rather than resource ids, so it
                // cannot be looked up by name.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field f : type.getFields()) {
                    int id = res.getIdentifier(f.getName(), type.getSimpleName(), activity.getPackageName());
                    // getIdentifier gives 0 for a name the app does not ship; such names are
                    // skipped rather than failed.
                    if (id != 0) {
                        assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
                        shipped++;
                    }
                }
            }
        }
        // At least 150 ids must have been compared, so a lookup that finds nothing fails the test.
        assertTrue("shipped " + shipped, shipped >= 2 * 75);
    }
}
