package com.wellatec.notice_library;

import android.util.Log;

import java.util.Locale;

/**
 * 日志控件
 * 用户可以通过实现日志接口控件
 */
public class Logger2 {
    public static String tag = "notice_library";
    /**
     * 用于记录该指针是否被指定对应module的日志标志前缀
     */
    public static final String LOG_PREFIX = "notice_library-->>";

    private static LogPrinter printer;
    public static boolean loggable = true;

    /**
     * Set this before any logging call, including setTag. Every logging method throws
     * NullPointerException while no printer is set.
     */
    public static void setmPrintLog(LogPrinter printer) {
        Logger2.printer = printer;
    }

    public static void setTag(String tag) {
        // This line is logged under the previous tag. loggable is then recomputed from
        // Log.isLoggable for the new tag at VERBOSE level.
        Logger2.d("Changing log tag to %s", tag);
        Logger2.tag = tag;
        loggable = Log.isLoggable(Logger2.tag, Log.VERBOSE);
    }


    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting arguments
     */
    public static void v(String message, Object... args) {
        if (printer == null)
            throw new NullPointerException(LOG_PREFIX + "log回调接口为空");
        if (loggable) {
            printer.print(LOG_PREFIX + buildMessage(message, args));
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting arguments
     */
    public static void d(String message, Object... args) {
        if (printer == null)
            throw new NullPointerException(LOG_PREFIX + "log回调接口为空");
        if (loggable) {
            printer.print(LOG_PREFIX + buildMessage(message, args));
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting arguments
     */
    public static void e(String message, Object... args) {
        if (printer == null)
            throw new NullPointerException(LOG_PREFIX + "log回调接口为空");
        if (loggable) {
            printer.print(LOG_PREFIX + buildMessage(message, args));
        }
    }

    //这是一个便利方法，当在打印一个错误的类和消息太麻烦的时候。.不支持格式化非异常信息
    public static void e(Object e) {
        if (printer == null)
            throw new NullPointerException(LOG_PREFIX + "log回调接口为空");
        if (loggable) {
            // Prints the object as it is, without LOG_PREFIX or caller information.
            printer.print(e);
        }
    }

    /**
     * 这些日志接口使用起来不方便,如果需要打印错误日志,请使用e(Object e)
     *
     * @param throwable
     * @param message
     * @param args
     */
    public static void e(Throwable throwable, String message, Object... args) {
        if (printer == null)
            throw new NullPointerException(LOG_PREFIX + "log回调接口为空");

        if (loggable) {
            printer.print(LOG_PREFIX + buildMessage(message, args) + "\n" + Log.getStackTraceString(throwable));
        }


    }


    /**
     * 该接口提供了上层对log事件的回调
     */
    public interface LogPrinter {
        /**
         * 日志接口
         *
         * @param o
         */
        void print(Object o);
    }


    private static String buildMessage(String format, Object... args) {
        // Without arguments the message is taken as it is, so a literal % in it stays.
        String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        // Walk up the stack looking for the first caller outside of Logger2.
        // It will be at least two frames up, so start there.
        for (int i = 2; i < trace.length; i++) {
            if (trace[i].getClassName().equals(Logger2.class.getName())) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            // Drops the package and the outer class: "com.wellatec.notice_library.NoticeHandler$1"
            // becomes "1".
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

            caller = callingClass + "." + trace[i].getMethodName();
            break;
        }
        // The result looks like "[1] NoticeHandler.handleNoticeMessage: message", where the number
        // is the current thread id.
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
    }
}
