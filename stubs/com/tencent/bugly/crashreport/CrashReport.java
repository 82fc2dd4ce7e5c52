// Stand-in for Tencent Bugly's crash reporter. The served SDK (com.tencent.bugly:crashreport) was
// tried under Robolectric: it starts, then its threads try to upload to Tencent's servers, which
// a run here must not reach (no network but loopback). This one keeps the reporter's local part:
// an uncaught exception is written to crash/<time>.txt in the app's files and then handed on to
// the handler that was there before.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        final File dir = new File(context.getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            dir.mkdirs();
            try (PrintWriter out = new PrintWriter(new File(dir, System.currentTimeMillis() + ".txt"))) {
                out.println("app " + appId + ", thread " + thread.getName());
                e.printStackTrace(out);
            } catch (FileNotFoundException ignored) {
                // The report is lost; the crash still goes on to the previous handler.
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
