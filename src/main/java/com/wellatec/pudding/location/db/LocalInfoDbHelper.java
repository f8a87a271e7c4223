/*
 * Opens the LocalInfoDB.db SQLite file at schema version 1 and, when the file is first created,
 * builds the local_info table that LocalInfoDao reads and writes.
 */
package com.wellatec.pudding.location.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地理位置数据库操作帮助类
 * 
 */

public class LocalInfoDbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	/**
	 * time is unique with replace on conflict, so a second insert at the same timestamp removes
	 * the old row and takes a new id instead of failing. is_outgoing has no default, so every
	 * insert must supply it.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ "local_info" + "(" +
			// 定义主键
			"id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			// 账号的uuid
			"account_uuid" + " TEXT," +
			// 用户的uuid
			"user_uuid" + " TEXT," +
			// 对应的时间戳
			"time" + " INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE,"
			// 时区
			+ "time_zone" + " INTEGER DEFAULT 50400," +
			// 纬度
			"latitude" + " DOUBLE DEFAULT 0," +
			// 经度
			"longitude" + " DOUBLE DEFAULT 0," +
			// 国家代码
			"country_code" + " TEXT," +
			// 省
			"administrative_area" + " TEXT," +
			// 市
			"locality" + " TEXT," +
			// 区
			"sub_locality" + " TEXT," +
			// 街道名称
			"thoroughfare" + " TEXT," +
			// 具体位置
			"sub_thoroughfare" + " TEXT," +
			// 展示地名
			"name" + " TEXT," +
			// 邮政编码
			"postal_code" + " TEXT," +
			// 保存一个全部的地址字符串
			"full_address" + " TEXT," +
			// 是否需要发送给服务器
			"is_outgoing" + " INTEGER NOT NULL" + ");";

	public LocalInfoDbHelper(Context context) {
		super(context, "LocalInfoDB.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
