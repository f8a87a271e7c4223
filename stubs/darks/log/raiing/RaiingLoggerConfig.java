/*
 * Stand-in for the darks-log library's configuration (outside code that no registry serves):
 * sets the folder that RaiingLog writes its day files into.
 */
package darks.log.raiing;

import android.content.Context;

import darks.log.Logger;

import java.io.File;

public class RaiingLoggerConfig {

    /**
     * Points the log output at logPath (made when missing); encrypt is kept and read back
     * through Logger.Android.isEncrypt(). The files are written as plain text.
     */
    public static void initConfig(String logPath, Context context, boolean encrypt) {
        File dir = logPath == null ? null : new File(logPath);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Logger.Android.setConfig(dir, encrypt);
    }
}
