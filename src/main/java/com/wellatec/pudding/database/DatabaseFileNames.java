/*
 * Holds the fixed file names of the app's SQLite databases as shared constants.
 */
package com.wellatec.pudding.database;

public class DatabaseFileNames {
    public static final String temperatureDbFile = "TemperatureDB.db";
    public static final String remindDbFile = "RemindDB.db";
    public static final String localInfoDbFile = "LocalInfoDB.db";
}
