// Stand-in for the crash collector's record queue (its other parts are not here): holds records until they are written.
package com.iflytek.sunflower;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static final List<com.iflytek.sunflower.a.c> QUEUE = new ArrayList<com.iflytek.sunflower.a.c>();

    /** Queues a record (null is ignored). */
    public static void a(com.iflytek.sunflower.a.c record) {
        if (record == null) {
            return;
        }
        synchronized (QUEUE) {
            QUEUE.add(record);
        }
    }

    /** Takes all queued records, oldest first, leaving the queue empty. */
    public static List<com.iflytek.sunflower.a.c> b() {
        synchronized (QUEUE) {
            List<com.iflytek.sunflower.a.c> taken = new ArrayList<com.iflytek.sunflower.a.c>(QUEUE);
            QUEUE.clear();
            return taken;
        }
    }
}
