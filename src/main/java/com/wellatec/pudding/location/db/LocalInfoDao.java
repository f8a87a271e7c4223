/*
 * Stores and reads location records in the local_info SQLite table, and every method works on a
 * database opened by its caller. Saved rows carry an is_outgoing flag of 1 or 0.
 * queryOutgoingLocalInfos returns the rows still flagged 1 in id order, and
 * clearIsOutgoingForLocalInfoBefore then resets the flag for every id up to a bound, so passing
 * the largest id from that query marks the whole batch handled. deleteLocalInfo removes rows
 * within an inclusive time window.
 */
package com.wellatec.pudding.location.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.data.LocalInfoEntity;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

public class LocalInfoDao {

	private static final String TAG = "LocalInfoDB";

	/**
	 * Returns false without writing when either argument is null, or when the insert fails.
	 * Because time is unique with replace on conflict, saving a record whose time already exists
	 * deletes the old row and inserts a new one with a fresh id, and this still returns true.
	 */
	public boolean saveLocalInfo(SQLiteDatabase db, LocalInfoEntity localInfoDataPoint) {

		if (null == localInfoDataPoint || null == db) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put("account_uuid", localInfoDataPoint.accountUUID);
		values.put("user_uuid", localInfoDataPoint.userUUID);
		values.put("time", localInfoDataPoint.time);
		values.put("time_zone", localInfoDataPoint.timezone);
		values.put("latitude", localInfoDataPoint.latitude);
		values.put("longitude", localInfoDataPoint.longitude);
		values.put("country_code", localInfoDataPoint.countryCode);
		values.put("administrative_area",
				localInfoDataPoint.administrativeArea);
		values.put("locality", localInfoDataPoint.locality);
		values.put("sub_locality", localInfoDataPoint.subLocality);
		values.put("thoroughfare", localInfoDataPoint.thoroughfare);
		values.put("sub_thoroughfare",
				localInfoDataPoint.subThoroughfare);
		values.put("name", localInfoDataPoint.name);
		values.put("postal_code", localInfoDataPoint.postalCode);
		values.put("full_address", localInfoDataPoint.fullAddress);

		if (localInfoDataPoint.isOutgoing) {
			values.put("is_outgoing", 1);
		} else {
			values.put("is_outgoing", 0);
		}

		// insert reports failure as -1 rather than by throwing, so only that value is checked.
		long newRowId = db.insert("local_info", null, values);

		if (newRowId != -1) {
			return true;
		} else {
			RaiingLog.e(TAG + "======>保存位置数据失败");
			return false;
		}

	}

	/**
	 * 查找需要上传到服务器的地理位置信息
	 */
	public ArrayList<LocalInfoEntity> queryOutgoingLocalInfos(SQLiteDatabase db) {

		// A null database yields null, not an empty list, so callers must check for both.
		if (null == db) {
			return null;
		}

		ArrayList<LocalInfoEntity> localInfos = new ArrayList<>();

		Cursor cursor = null;

		String isOutgoingSelectionColumn = "is_outgoing == ?";
		String[] isOutgoingSelectionArgs = {
				"1",
		};

		try {

			// Ascending id puts the largest id last, and that id is the bound to hand to
			// clearIsOutgoingForLocalInfoBefore.
			cursor = db.query("local_info", null,
					isOutgoingSelectionColumn, isOutgoingSelectionArgs, null,
					null, "id ASC");

			while (cursor.moveToNext()) {
				LocalInfoEntity entity = readEntity(cursor);
				localInfos.add(entity);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return localInfos;
	}

	/**
	 * 删除标志
	 * lastIncomingId 定位数据表中的id，小于等于此id的is_outgoing需要修改为0
	 */
	public boolean clearIsOutgoingForLocalInfoBefore(SQLiteDatabase db,
			long lastIncomingId) {

		ContentValues values = new ContentValues();
		values.put("is_outgoing", 0);

		// Only rows still flagged 1 change. With ids 3, 5 and 9 pending and lastIncomingId 5, rows
		// 3 and 5 are cleared and 9 stays pending, so rows saved after the query keep their flag.
		String selection = "id <= ?  AND is_outgoing== 1";

		String[] selectionArgs = { lastIncomingId + "" };

		int count = db.update("local_info", values, selection,
				selectionArgs);

		// When nothing was pending, zero rows change as well, so false here does not mean the
		// update failed.
		if (count == 0) {
			RaiingLog.d(TAG + "===>更新位置数据库表，受到影响的行为" + count);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 删除某个时间范围内的位置数据
	 * 校验起始时间和结束时间，startTime <= endTime
	 */
	public boolean deleteLocalInfo(SQLiteDatabase db, long startTime,
			long endTime) {

		// Both ends are inclusive: startTime 100 and endTime 200 delete times 100 through 200, and
		// equal values delete one timestamp. A reversed range returns false before any database
		// call.
		if (endTime < startTime) {
			RaiingLog.e("deleteLocalInfo,开始时间比结束时间大，startTime：" + startTime
					+ "，endTime：" + endTime);
			return false;
		}

		String whereClause = "time >= ?  AND time<= ?";
		String[] whereArgs = { startTime + "", endTime + "" };

		int deleteCount = db.delete("local_info", whereClause,
				whereArgs);

		if (deleteCount < 0) {

			RaiingLog.e("deleteLocalInfo删除失败=" + deleteCount);
			return false;
		}

		return true;
	}

	/**
	 * Reads the row at the cursor's current position by column name, so the query must return
	 * every column, as the null projection above does.
	 */
	private LocalInfoEntity readEntity(Cursor cursor) {
		LocalInfoEntity localInfoDataPoint = new LocalInfoEntity();
		long id = cursor.getLong(cursor.getColumnIndex("id"));
		String accountUUID = cursor.getString(cursor
				.getColumnIndex("account_uuid"));
		String userUUID = cursor.getString(cursor
				.getColumnIndex("user_uuid"));
		long time = cursor.getLong(cursor.getColumnIndex("time"));
		int timezone = cursor
				.getInt(cursor.getColumnIndex("time_zone"));

		double latitude = cursor.getDouble(cursor
				.getColumnIndex("latitude"));
		double longitude = cursor.getDouble(cursor
				.getColumnIndex("longitude"));
		String countryCode = cursor.getString(cursor
				.getColumnIndex("country_code"));
		String administrativeArea = cursor.getString(cursor
				.getColumnIndex("administrative_area"));
		String locality = cursor.getString(cursor
				.getColumnIndex("locality"));
		String subLocality = cursor.getString(cursor
				.getColumnIndex("sub_locality"));
		String thoroughfare = cursor.getString(cursor
				.getColumnIndex("thoroughfare"));
		String subThoroughfare = cursor.getString(cursor
				.getColumnIndex("sub_thoroughfare"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String postalCode = cursor.getString(cursor
				.getColumnIndex("postal_code"));

		String fullAddress = cursor.getString(cursor
				.getColumnIndex("full_address"));

		localInfoDataPoint.localInfoID = id;
		localInfoDataPoint.accountUUID = accountUUID;
		localInfoDataPoint.userUUID = userUUID;
		localInfoDataPoint.time = time;
		localInfoDataPoint.timezone = timezone;
		localInfoDataPoint.latitude = latitude;
		localInfoDataPoint.longitude = longitude;
		localInfoDataPoint.countryCode = countryCode;
		localInfoDataPoint.administrativeArea = administrativeArea;
		localInfoDataPoint.locality = locality;
		localInfoDataPoint.subLocality = subLocality;
		localInfoDataPoint.thoroughfare = thoroughfare;
		localInfoDataPoint.subThoroughfare = subThoroughfare;
		localInfoDataPoint.name = name;
		localInfoDataPoint.postalCode = postalCode;
		localInfoDataPoint.fullAddress = fullAddress;

		// Set without reading the column, which holds because the only caller selects rows where
		// is_outgoing is 1.
		localInfoDataPoint.isOutgoing = true;

		return localInfoDataPoint;
	}

}
