/*
 * Writes Android log lines prefixed with the caller's class, method and line number, gated by two
 * flags. The d, w, i and e methods print only when isDebug is set, which the static initializer
 * does at class load if the file data/local/tmp/i.debug exists. dev prints under its own tag while
 * debuggable is true, which holds unless setDebuggable turns it off. getAutoJumpLogInfo builds the
 * prefix from the current stack.
 */
package com.solmero.gamehelper.common;

import android.util.Log;

import java.io.File;

public class LogUtil {
    /**
     * Tag used by dev; the public tag is the default for the other methods.
     */
    private static final String TAG = "iLogger";

    public static final String tag  = "TLogger";

    private static boolean isDebug = false;

    private static boolean debuggable = true;

    /**
     * 日志的级别
     */
    enum Level {
        INFO, VERBOSE, WARN, DEBUG, ASSERT, ERROR;
    }

    static {

        // Checked once at class load; creating the file later has no effect until the process
        // restarts.
        File file = new File("data/local/tmp/i.debug");
        if (file.exists() && file.isFile()) {
            isDebug = true;
        }

        debuggable = true;

    }

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void w(String msg) {
        w(tag, msg);
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void e(String msg) {
        e(tag, msg);
    }


    public static void d(String tag, String msg) {
        if (isDebug) {
            String[] logInfo = getAutoJumpLogInfo(Level.DEBUG);
            Log.d(tag, logInfo[0] + ":" + logInfo[1] + logInfo[2] + "-> " + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            String[] logInfo = getAutoJumpLogInfo(Level.WARN);
            Log.w(tag, logInfo[0] + ":" + logInfo[1] + logInfo[2] + "-> " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            String[] logInfo = getAutoJumpLogInfo(Level.INFO);
            Log.i(tag, logInfo[0] + ":" + logInfo[1] + logInfo[2] + "-> " + msg);
        }
    }

    /**
     * The log line carries only the message text; the stack trace goes to standard error through
     * printStackTrace.
     */
    public static void e(String tag, Throwable throwable) {
        if (isDebug) {
            String[] logInfo = getAutoJumpLogInfo(Level.ERROR);
            Log.e(tag, logInfo[0] + ":" + logInfo[1] + logInfo[2] + "-> " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            String[] logInfo = getAutoJumpLogInfo(Level.ERROR);
            Log.e(tag, logInfo[0] + ":" + logInfo[1] + logInfo[2] + "-> " + msg);
        }
    }


    public static void e(Throwable throwable) {
        e(tag, throwable);
    }


    public static void setDebuggable(boolean debuggable) {
        LogUtil.debuggable = debuggable;
    }


    public static void dev(String msg) {
        if (debuggable) {
            Log.d(TAG, msg);
        }
    }

    public static void dev(Exception exception) {
        if (debuggable) {
            // valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(exception.getMessage()));
        }
    }


    private static String[] getAutoJumpLogInfo(Level level) {
        String[] logInfo = {"", "", ""};


        StackTraceElement[] traces = Thread.currentThread().getStackTrace();


        if (traces.length < 5) {
            Log.e("MyLogger", "Stack is too shallow!!!");
            return logInfo;
        }
        // Index 5 is a fixed depth, so the frame reported depends on how many LogUtil calls sit
        // above it; the one-argument overloads add one frame compared with calling the
        // two-argument ones directly.
        logInfo[0] = traces[5].getClassName().substring(traces[5].getClassName().lastIndexOf(".") + 1);
        logInfo[1] = traces[5].getMethodName() + "()";
        if (level == Level.ERROR) {
            logInfo[2] = " at [" + traces[5].getClassName() + ".java@" + traces[5].getLineNumber() + "]";
        } else {
            logInfo[2] = "@" + traces[5].getLineNumber();
        }

        return logInfo;
    }


}
