/*
 * Creates each listed directory that does not exist yet; a directory that cannot be made is logged
 * and the loop goes on to the rest.
 */
package com.wellatec.pudding.files;

import com.wellatec.pudding.constants.AppPaths;

import darks.log.raiing.RaiingLog;

import java.io.File;

/**
 * Makes the app's folders on external storage at start, so that later writes find them.
 */
public class AppFileInitializer {

    public static void initFile() {
        String[] dirs = {
                AppPaths.ROOT_DIR,
                AppPaths.DATABASE_DIR,
                AppPaths.EVENT_LOG_DIR,
                AppPaths.LOG_ROOT_DIR,
                AppPaths.HEAD_PHOTO_DIR,
                AppPaths.FIRMWARE_DIR_PATH,
                AppPaths.PRIMARY_DATA_DIR,
                AppPaths.SECONDARY_DATA_DIR,
                AppPaths.UPLOADED_DATA_DIR,
        };
        for (String dir : dirs) {
            File file = new File(dir);
            // mkdirs also makes any missing parents, so the order of the list does not matter; a
            // failure is only logged, so startup is never stopped here.
            if (!file.exists() && !file.mkdirs()) {
                RaiingLog.e("创建目录失败: " + dir);
            }
        }
    }
}
