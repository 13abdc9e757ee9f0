// Stand-in for the crash collector's upload task (its other parts are not here): writes queued crash records to a local file.
package com.iflytek.sunflower.task;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Appends the queued crash records to {@code sunflower_crash.log} in the app's files dir, one
 * line each: fields a, b, c, d, e joined with tabs (text fields put on one line as
 * {@link com.iflytek.sunflower.c.g#a(String)} does, null as "").
 */
public class g {
    private static final String FILE_NAME = "sunflower_crash.log";
    private static final Object LOCK = new Object();

    private final Context context;

    public g(Context context) {
        this.context = context;
    }

    /** Writes and clears the queue. */
    public void a() {
        synchronized (LOCK) {
            List<com.iflytek.sunflower.a.c> records = com.iflytek.sunflower.e.b();
            if (records.isEmpty()) {
                return;
            }
            try {
                File dir = context == null ? null : context.getFilesDir();
                if (dir == null) {
                    throw new IOException("no files dir");
                }
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                StringBuilder sb = new StringBuilder();
                for (com.iflytek.sunflower.a.c r : records) {
                    sb.append(com.iflytek.sunflower.c.g.a(r.a)).append('\t')
                            .append(com.iflytek.sunflower.c.g.a(r.b)).append('\t')
                            .append(com.iflytek.sunflower.c.g.a(r.c)).append('\t')
                            .append(r.d).append('\t')
                            .append(com.iflytek.sunflower.c.g.a(r.e)).append('\n');
                }
                Writer out = new OutputStreamWriter(
                        new FileOutputStream(new File(dir, FILE_NAME), true), "UTF-8");
                try {
                    out.write(sb.toString());
                } finally {
                    out.close();
                }
            } catch (IOException ex) {
                Log.w("sunflower", "crash records not written: " + ex);
            }
        }
    }
}
