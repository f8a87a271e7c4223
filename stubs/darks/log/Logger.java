/*
 * Stand-in for the darks-log library (outside code that no registry serves): the log
 * configuration that the app reads back. Only the members that the app calls.
 */
package darks.log;

import java.io.File;

public class Logger {

    /** The Android output's settings: the log folder and whether the files are meant to be encrypted. */
    public static class Android {
        private static volatile File logDir;
        private static volatile boolean encrypt;

        public static boolean isEncrypt() {
            return encrypt;
        }

        public static File getLogDir() {
            return logDir;
        }

        public static void setConfig(File dir, boolean encryptFlag) {
            logDir = dir;
            encrypt = encryptFlag;
        }
    }
}
