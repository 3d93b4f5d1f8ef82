/*
 * Static logging facade over android.util.Log. Each level-specific overload funnels into printLog
 * with its Log priority, and the tag defaults to the class's simple name. printLog first applies
 * the on/off switch. It then either buffers messages into tempLog for file storage through Utils,
 * or forwards them to Log when the priority reaches LOG_LEVEL. Settings live in static fields set
 * by init, so calls made before init use the defaults: switch on and level ERROR.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;

/**
 *
 * 输出日志工具
 *
 */
public class LogUtil {
    /*此处修改日志开关 */
    private static boolean isShowLog = true;
    /**
     * Buffered text waiting to be saved. It is flushed to Utils.saveStrToLocalLog only once it
     * exceeds 1000 characters, so up to that much can sit here unsaved.
     */
    public static String tempLog = "";

    /**
     * Minimum priority passed to Log. With the default ERROR, only e() calls reach logcat.
     */
    private static int LOG_LEVEL = Log.ERROR;
    private final static String TAG = LogUtil.class.getSimpleName();

    public static void init(boolean isDebug, Context context) {
        // Keeps the current LOG_LEVEL and changes only the switch, then sets the file path used by
        // the buffered path.
        init(isDebug, LOG_LEVEL);
        Utils.logFilePath = context.getFilesDir() + "/log.txt";
    }

    public static void init(boolean isDebug, int level) {
        isShowLog = isDebug;
        LOG_LEVEL = level;
    }

    public static int e(Object msg) {
        return e(TAG, msg);
    }

    public static int e(String tag, Object msg) {
        return e(tag, msg, null);
    }

    public static int e(String tag, Object msg, Throwable tr) {
        return printLog(Log.ERROR, tag, msg, tr);
    }

    public static int d(Object msg) {
        return d(TAG, msg);
    }

    public static int d(String tag, Object msg) {
        return d(tag, msg, null);
    }

    public static int d(String tag, Object msg, Throwable tr) {
        return printLog(Log.DEBUG, tag, msg, tr);
    }

    /**
     * info
     */
    public static int i(Object msg) {
        return i(TAG, msg);
    }

    public static int i(String tag, Object msg) {
        return i(tag, msg, null);
    }

    public static int i(String tag, Object msg, Throwable tr) {
        return printLog(Log.INFO, tag, msg, tr);
    }

    /**
     * verbose
     */
    public static int v(Object msg) {
        return v(TAG, msg);
    }

    public static int v(String tag, Object msg) {
        return v(tag, msg, null);
    }

    public static int v(String tag, Object msg, Throwable tr) {
        return printLog(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * warn
     */
    public static int w(Object msg) {
        return w(TAG, msg);
    }

    public static int w(String tag, Object msg) {
        return w(tag, msg, null);
    }

    public static int w(String tag, Object msg, Throwable tr) {
        return printLog(Log.WARN, tag, msg, tr);
    }

    /**
     * Listed tags and every Log.ERROR call bypass the isShowLog switch.
     */
    private static int printLog(int priority, String tag, Object msg, Throwable tr) {

        boolean isSysLog = true;
        // tag must be non-null because equals is called on it directly.
        if (tag.equals("ScreenBroadcastReceiver") ||
                tag.equals("NotificationMonitor") ||
                tag.equals("Focus") ||
                tag.equals("Utils") || tag.equals("AppActivity") ||
                tag.equals("NotificationUtil") ||
                tag.equals("TrainTimerService") ||
                tag.equals("PhoneUsageStats")
        ) {
            isSysLog = false;
        }
        if (priority == Log.ERROR) {
            isSysLog = false;
        }
        // Example: after init(false, Log.DEBUG), d("Utils", x) still goes on, while d("Other", x)
        // returns 0 here.
        if (!isShowLog && isSysLog) {
            return 0;
        }
        if (msg == null) {
            msg = "";
        }
        String strMessage = msg.toString();
        // In buffered mode LOG_LEVEL is not checked, and every message that passes the switch is
        // appended as its own line. The method then returns 0 instead of Log's return value.
        if (Utils.checkNeedOtherLogMethod()) {
            tempLog = tempLog + strMessage + "\n";
            if (tempLog.length() > 1000) {
                Utils.saveStrToLocalLog(tempLog);
                tempLog = "";
            }
            return 0;
        }
        // Priorities below LOG_LEVEL fall through to return 0. For example, with LOG_LEVEL set to
        // Log.INFO, i() prints but d() and v() are dropped, since DEBUG and VERBOSE are smaller
        // values.
        switch (priority) {
            case Log.VERBOSE:
                if (LOG_LEVEL <= Log.VERBOSE) {
                    return Log.v(tag, strMessage);
                }
                break;
            case Log.DEBUG:
                if (LOG_LEVEL <= Log.DEBUG) {
                    return Log.d(tag, strMessage);
                }
                break;
            case Log.INFO:
                if (LOG_LEVEL <= Log.INFO) {
                    return Log.i(tag, strMessage);
                }
                break;
            case Log.WARN:
                if (LOG_LEVEL <= Log.WARN) {
                    return Log.w(tag, strMessage);
                }
                break;
            case Log.ERROR:
                if (LOG_LEVEL <= Log.ERROR) {
                    return Log.e(tag, strMessage);
                }
                break;
        }
        return 0;
    }


}
