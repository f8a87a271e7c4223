package com.wellatec.appupdate;

import android.util.Log;

import java.util.Locale;

/**
 * 日志打印类
 */

public class AppUpdateLog {
    /** 默认日志打印tag */
    public static String tag = "appUpdate";
    /** 是否启用日志打印 */
    public static boolean enabled = true;
    /** 打印接口 */
    private static LogPrinter printer;

    public static void setPrintLog(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    /** 设置日志打印tag */
    public static void setTag(String tag) {
        d("Changing log tag to %s", tag);
        AppUpdateLog.tag = tag;
        AppUpdateLog.enabled = Log.isLoggable(AppUpdateLog.tag, Log.VERBOSE);
    }

    /** 最低级别日志打印 */
    public static void v(String message, Object... args) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            String logMsg = buildMessage(message, args);
            printer.print(Constants.logTagPrefix + logMsg);
        }
    }

    /** debug级别日志打印 */
    public static void d(String message, Object... args) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            String logMsg = buildMessage(message, args);
            printer.print(Constants.logTagPrefix + logMsg);
        }
    }

    /** debug级别日志打印 */
    public static void debug(String message) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            String logMsg = buildMessage(message, new Object[]{null});
            printer.print(Constants.logTagPrefix + logMsg);
        }
    }

    /** error级别，打印日志 */
    public static void e(String message, Object... args) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            String logMsg = buildMessage(message, args);
            printer.print(Constants.logTagPrefix + logMsg);
        }
    }

    /** error级别，打印异常信息 */
    public static void e(Object log) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            printer.print(log);
        }
    }

    /** error级别，带throwable打印 */
    public static void e(Throwable tr, String message, Object... args) {
        //判断是否设置打印接口
        if (printer == null) {
            throw new NullPointerException("appupdate-->>log回调接口为空");
        }
        // Only format the message if we'll be displaying the message.
        if (enabled) {
            String logMsg = buildMessage(message, args);
            printer.print(Constants.logTagPrefix + logMsg + "\n" + Log.getStackTraceString(tr));
        }
    }

    /** 格式化信息 */
    private static String buildMessage(String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        for (int i = 2; i < trace.length; i++) {
            String clazz = trace[i].getClassName();
            if (!clazz.equals(AppUpdateLog.class.getName())) {
                String callingClass = trace[i].getClassName();
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

                caller = callingClass + "." + trace[i].getMethodName();
                break;
            }
        }
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
    }

    /** 日志回调接口 */
    public interface LogPrinter {
        void print(Object log);
    }
}
