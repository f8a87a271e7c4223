/*
 * Stand-in for the darks-log library's RaiingLog (outside code that no registry serves): logs
 * through android.util.Log and, once RaiingLoggerConfig.initConfig has set a folder, appends each
 * line to that folder's file of the day, "raiing_log_yyyyMMdd.txt" (23 characters, the length of
 * name that the log upload collects).
 */
package darks.log.raiing;

import android.util.Log;

import darks.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RaiingLog {
    private static final String TAG = "RaiingLog";

    public static void d(Object msg) {
        String text = String.valueOf(msg);
        Log.d(TAG, text);
        write("D", text);
    }

    public static void i(Object msg) {
        String text = String.valueOf(msg);
        Log.i(TAG, text);
        write("I", text);
    }

    public static void e(Object msg) {
        String text = String.valueOf(msg);
        Log.e(TAG, text);
        write("E", text);
    }

    /** The name of the day file that a line logged at the given time goes to. */
    public static String fileName(Date date) {
        return "raiing_log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + ".txt";
    }

    private static synchronized void write(String level, String text) {
        File dir = Logger.Android.getLogDir();
        if (dir == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName(now)), true),
                StandardCharsets.UTF_8)) {
            out.write(time + " " + level + "/" + TAG + ": " + text + "\n");
        } catch (IOException ignored) {
            // Logging must never break its caller.
        }
    }
}
