/*
 * Moves database files onto external storage under AppPaths.DATABASE_DIR, optionally inside a
 * per-module subdirectory, for callers that open databases through this context. getDatabasePath
 * checks that external storage is mounted, creates the directory and an empty file when they are
 * absent, and returns that file or null. Both openOrCreateDatabase overloads resolve the name
 * through getDatabasePath and open the resulting file directly with SQLiteDatabase.
 */
package com.wellatec.pudding.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.wellatec.pudding.constants.AppPaths;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.IOException;

/**********************************************************
 * 功    能 ：文件操做
 **********************************************************/
public class SdCardDatabaseContext extends ContextWrapper {

    // 模块名称(子目录)
    private String subDir;

    /**
     * Without a subdirectory, database files go straight into AppPaths.DATABASE_DIR.
     */
    public SdCardDatabaseContext(Context context) {
        super(context);
    }

    /**
     * subDir is placed under AppPaths.DATABASE_DIR; a null or empty value behaves like the
     * one-argument constructor.
     */
    public SdCardDatabaseContext(Context context, String subDir) {
        super(context);
        this.subDir = subDir;
    }

    /**
     * 获得数据库路径，如果不存在，则创建对象对象
     */
    @Override
    public File getDatabasePath(String name) {
        // 判断是否存在sd卡
        boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        // Without mounted external storage no path is produced and the caller receives null.
        if (!sdExist) {// 如果不存在,
            String dFilePath = "SD卡办理：SD卡不存在，请加载SD卡";
            RaiingLog.e(dFilePath);
            return null;
        } else {
            String dFilePath;
            File fileDir;
            // 未指定模块名时直接放在根目录下
            if (TextUtils.isEmpty(subDir)) {
                // The path is built by plain concatenation, so AppPaths.DATABASE_DIR must end with
                // a separator; e.g. subDir "temp" and name "RemindDB.db" give DATABASE_DIR +
                // "temp" + File.separator + "RemindDB.db".
                dFilePath = AppPaths.DATABASE_DIR + name;
                fileDir = new File(AppPaths.DATABASE_DIR);
            } else {
                dFilePath = AppPaths.DATABASE_DIR + subDir + File.separator + name;
                fileDir = new File(AppPaths.DATABASE_DIR + subDir + File.separator);
            }
            // The directory has to exist before createNewFile runs, since creating a file in a
            // missing directory throws IOException.
            if (!fileDir.exists()) {
                // 创建目录
                fileDir.mkdirs();
            }
            // 数据库文件是否创建成功
            boolean isFileCreateSuccess = false;
            // 判断文件是否存在，不存在则创建该文件
            File dbFile = new File(dFilePath);
            // An existing file counts as success, whereas a createNewFile call that returns false
            // or throws leaves the flag false, so null is returned.
            if (!dbFile.exists()) {
                try {
                    isFileCreateSuccess = dbFile.createNewFile();// 创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                isFileCreateSuccess = true;
            // 返回数据库文件对象
            if (isFileCreateSuccess)
                return dbFile;
            else
                return null;
        }
    }

    /**
     * 重载这个方法，是用来打开SD卡上的数据库的。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {

        // Opens the file chosen by getDatabasePath instead of a file in the app's internal
        // database folder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

    }

    /**
     * 带错误处理器的版本，同样打开SD卡上的数据库。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // Resolves the path the same way as the three-argument overload.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

    }
}
