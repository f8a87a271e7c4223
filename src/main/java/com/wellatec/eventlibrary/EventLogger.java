/*
 * Routes the event library's log lines to a printer the app supplies, and drops them while none is
 * set.
 */
package com.wellatec.eventlibrary;

/**
 * 事件库日志打印类, 由使用者通过LogPrinter回调打印
 */
public class EventLogger {

    /**
     * Static, so one printer serves every caller; setting null turns logging off again.
     */
    private static LogPrinter printer;

    public static void setLogPrint(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    /** debug级别日志打印, 没有设置回调时不打印 */
    public static void d(String message) {
        if (printer != null) {
            printer.printD(message);
        }
    }

    /** error级别日志打印, 没有设置回调时不打印 */
    public static void e(String message) {
        if (printer != null) {
            printer.printE(message);
        }
    }

    /** 日志回调接口 */
    public interface LogPrinter {
        void printD(String message);

        void printE(String message);
    }
}
