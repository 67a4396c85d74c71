// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxCrashTool): writes uncaught exceptions to a file in crashDir.
package com.vondear.rxtools;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class RxCrashTool {
    public static void init(final String crashDir) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                File dir = new File(crashDir);
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")))) {
                        e.printStackTrace(w);
                    } catch (Exception ignored) {
                    }
                }
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }
}
