package com.wellatec.notice_library;

/**
 * The name the app gives the notice module's logger: setmPrintLog and LogPrinter are Logger2's,
 * so the printer the app sets here is the one the notice classes print through.
 */
public class NoticeLog extends Logger2 {
}
