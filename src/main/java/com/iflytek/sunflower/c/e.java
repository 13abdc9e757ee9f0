/*
 * Installs a process-wide uncaught-exception handler that records a crash and then passes it to
 * whichever handler was the default before. The static a(Context) builds the single instance once.
 * The constructor saves the current default in a_4, installs itself and keeps the application
 * context in b. On a crash, uncaughtException formats the stack trace, adds a record when the
 * static flag is set, and finally forwards to a_4 when one existed.
 */
package com.iflytek.sunflower.c;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class e implements Thread.UncaughtExceptionHandler {
	private static e c;
	private Context b;
	private Thread.UncaughtExceptionHandler a_4;

	private e(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.a_4 = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			this.b = context.getApplicationContext();
		}
	}

	/**
	 * Returns null for a null throwable or when writing the trace fails.
	 */
	private String a(Throwable throwable) {
		String trace = null;
		if (throwable != null) {
			try {
				StringWriter stringWriter = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringWriter);
				throwable.printStackTrace(printWriter);
				printWriter.close();
				trace = stringWriter.toString();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return trace;
	}

	public static void a(Context context) {
		if (c == null) {
			c = new e(context);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Record the crash, then hand it on to the previously installed handler
		if (com.iflytek.sunflower.config.a.k) {
			String trace = a(throwable);
			com.iflytek.sunflower.a.c record = new com.iflytek.sunflower.a.c();
			record.a = com.iflytek.sunflower.config.a.f;
			record.b = g.a(trace);
			record.d = System.currentTimeMillis();
			record.e = "crash";
			record.c = a.a(this.b).b("app.ver.name");
			com.iflytek.sunflower.e.a(record);
		}
		new com.iflytek.sunflower.task.g(b).a();
		if (a_4 != null) {
			a_4.uncaughtException(thread, throwable);
		}
	}
}
