/*
 * Keeps system AlarmManager timers in step with the stored reminders of every user under the
 * logged-in account. initAlarm walks each user's alarm table. It cancels timers for reminders
 * whose day span has ended and schedules a repeating broadcast for the rest. Each timer's
 * PendingIntent uses a request code that AlarmPreferences.getAlarmID gives for "userUuid_eventId",
 * so scheduling and both forms of disableAlarm address the same timer. clearAlarm cancels every
 * timer for the account and then clears AlarmPreferences.
 */
package com.wellatec.pudding.ui.alarmremind.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.AlarmPreferences;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AlarmManagerHelper {

	private static final String TAG = "RemindAlarmManager-->>";
	public static final String EXTRA_REQUEST_CODE = "request_code";
	public static final String EXTRA_CONTENT = "content";

	/**
	 * 初始化定时器
	 */
	public void initAlarm() {

		// 获取账户UUID
		String uuid = AccountPreferences.getAccountUUID();
		// Without an account UUID there are no users to look up, so nothing is scheduled.
		if (TextUtils.isEmpty(uuid)) { // 未登录
			RaiingLog.d(TAG + "clearAlarm-->>初始化用户闹钟，accountUUID为空-->>");
			return;
		}

		// 获取用户信息
		List<UserInfoEntity> users = UserInfoDao.getInstance().queryUserInfos(uuid);

		if (users == null) { // 找不到用户数据就取消
			RaiingLog.d("initAlarm-->>用户信息-->>查询数据库用户数据为空-->>" + AccountPreferences.getAccountEmail());
			return;
		}

		// 多用户处理
		for (int i = 0; i < users.size(); i++) {

			UserInfoEntity userInfoEntity = users.get(i);
			String userTableName = userInfoEntity.getUuid();
			List<AlarmEventEntity> alarmEventEntities = AlarmDataManager.getDataDBManager(userTableName).queryAllAlarmEvent();

			if (alarmEventEntities == null) {
				RaiingLog.d(TAG + "initAlarm-->>初始化用户闹钟，查询返回用户提醒事件为空, 用户的UUID为: " + userTableName);
				continue;
			}

			// Read once per user, so all of that user's events are judged against the same
			// instant.
			int currTimeInSeconds = DateUtils.getCurrentTimeInSecond();
			AlarmEventEntity eventEntity; // 重建定时
			for (int j = 0; j < alarmEventEntities.size(); j++) {

				eventEntity = alarmEventEntities.get(j);
				// Example: time 1000 with times 3 gives an end of 1000 + 3 * 86400 = 260200; from
				// 260201 on, the event counts as expired. All values are int seconds.
				int endTimeInSeconds = eventEntity.getTime() + eventEntity.getTimes() * 24 * 3600; // 到期时间，即结束时间

				if (currTimeInSeconds > endTimeInSeconds) { // 过期删除
					// An expired reminder only loses its timer; its row stays in the table.
					disableAlarm(WellatecApplication.appContext,userInfoEntity.getUuid(),eventEntity.getEventID());
				} else {
					// Scheduling an event that already has a timer reuses the same request code
					// and action, so FLAG_UPDATE_CURRENT updates that PendingIntent and
					// setRepeating replaces the old alarm.
					scheduleAlarm(WellatecApplication.appContext,userInfoEntity.getUuid(),eventEntity);
				}

			}
		}

	}

	/**
	 * 启动定时器
	 *
	 * @param eventEntity
	 *            提醒事件实体类
	 */
	private void scheduleAlarm(Context context,String uuid,AlarmEventEntity eventEntity) {

		// 生成requestCode
		int requestCode = AlarmPreferences.getAlarmID(uuid + "_" + eventEntity.getEventID());
		int time = eventEntity.getTime();
		int timeTotal = eventEntity.getTimes();
		String infoJson = eventEntity.getInfo();

		// 获取定时器
		String content = AppUtils.getLabelByInfo(infoJson);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 定义一个待执行动作
		Intent intent = new Intent();
		intent.setAction(RemindAlarmBroadcastReceiver.ACTION_ALARM); // 添加提醒动作
		// 额外数据
		Bundle bundle = new Bundle();
		// The receiver reads this code to cancel the timer and uses it as the notification id.
		bundle.putInt(EXTRA_REQUEST_CODE, requestCode); // 用于取消
		bundle.putString(EXTRA_CONTENT, content); // 内容是服药信息 ，格式为：用药物品名 + 数量
														// + 单位，赖氨酸*1片
		intent.putExtras(bundle);
		// 创建广播
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 添加循环定时器
		int timeInSecond = (int) (System.currentTimeMillis() / 1000);// 当前时间，单位秒

		if (time < timeInSecond) { // 预防初始化的第一次提醒时间小于当前时间，因为交互会造成一直提醒
			// A start time already in the past keeps its offset from getTimeAt0000(time) and is
			// moved onto getTimeAt0000(now). Example: with offset 30600 and now = B + 36000, where
			// B is getTimeAt0000(now), the result is B + 30600. That is still before now, so 86400
			// is added.
			time = DateUtils.getTimeAt0000(timeInSecond) + (time - DateUtils.getTimeAt0000(time));
			if (time < timeInSecond) { // 小于当前时间，那么延长一天吧,缺陷，剩余最后一天且当前会在第一个时间之后，如8:30服用现在10：00，那么就延长一天，没影响，不管
				time += 24 * 3600;
			}
			RaiingLog.d(TAG + "小于当前时间，没过期，加一天下一天响");
		}

		// 每分钟重复一次
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time * 1000L, 60000L, pendingIntent);

	}

	/**
	 * 取消定时器 , 根据用户Uuid 和 EventId 来生成requestCode
	 *
	 * @param eventId
	 *            提醒事件ID
	 */
	public void disableAlarm(Context context, String userId, int eventId) {

		int requestCode = AlarmPreferences.getAlarmID(userId + "_" + eventId); // 根据用户Uuid和事件ID获取alarmID

		// 获取定时器
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setAction(RemindAlarmBroadcastReceiver.ACTION_ALARM);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);

	}

	/**
	 * 取消定时器 , 根据已有的requestCode来取消
	 */
	public void disableAlarm(Context context, int requestCode) {

		// 获取定时器
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setAction(RemindAlarmBroadcastReceiver.ACTION_ALARM);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);

	}

	/**
	 * 删除事件，成功后发送刷新通知
	 */
	private void deleteEvent(AlarmEventEntity eventEntity) {

		// 删除提醒
		String uuid = AccountPreferences.getAccountCurrentUUID(); // 表名
		LocalDataStore dataStore = AlarmDataManager.getDataDBManager(uuid);

		boolean success = dataStore.deleteAlarmEvent(eventEntity.getEventID());
		if (success) {
			// 发送更新通知
			EventBus.getDefault().post(EventCodes.ALARM_REFRESH);
		}

	}


	/**
	 * 删除所有定时器，顺便清空所有保存的AlarmID的数据
	 */
	public void clearAlarm() {

		// 获取账户UUID
		String uuid = AccountPreferences.getAccountUUID();
		if (TextUtils.isEmpty(uuid)) { // 未登录
			RaiingLog.d("账户的UUID为空,直接返回");
			return;
		}

		// 获取用户信息
		List<UserInfoEntity> users = UserInfoDao.getInstance().queryUserInfos(uuid);

		if (users == null) { // 找不到用户数据就取消
			RaiingLog.d(TAG + "clearAlarm-->>用户信息-->>查询数据库用户数据为空-->>" + AccountPreferences.getAccountEmail());
		} else {
			// 多用户处理
			for (int i = 0; i < users.size(); i++) {

				UserInfoEntity userInfoEntity = users.get(i);
				String userTableName = userInfoEntity.getUuid();

				LocalDataStore dataStore = AlarmDataManager.getDataDBManager(userTableName);

				List<AlarmEventEntity> alarmEventEntities = dataStore.queryAllAlarmEvent();

				if (alarmEventEntities == null) {
					RaiingLog.d(TAG + "clearAlarm-->>清除用户闹钟，查询返回用户提醒事件为空,用户的UUID为: " + userTableName);
					continue;
				}

				AlarmEventEntity eventEntity; // 取消定时
				for (int j = 0; j < alarmEventEntities.size(); j++) {
					eventEntity = alarmEventEntities.get(j);
					disableAlarm(WellatecApplication.appContext,userTableName,eventEntity.getEventID());
				}

			}
		}

		// Runs even when no users were found. It comes after the cancellations because each
		// disableAlarm looks its request code up through AlarmPreferences.getAlarmID.
		AlarmPreferences.clear();
	}

}
