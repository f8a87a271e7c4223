/*
 * Declares the local storage operations used for events, body temperature, locally saved info and
 * alarms. It pairs methods for changes made on the device with methods that store data received
 * from a server. Every write method returns a boolean, while the query methods return lists,
 * either of unsent records capped by a limit or of records within a time range.
 */
package com.wellatec.pudding.database2;

import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.LocalInfoEntity;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database.UserParser.CommonEventRecord;
import com.wellatec.pudding.database.entity.TemperatureEntity2;

import java.util.List;
import java.util.Map;

public interface LocalDataStore {

    // 本地Event
    boolean createCustomEventFromAction(int eventTime, String content);

    boolean createColdEventAction(int eventTime);

    boolean createDiseaseEventAction(int type, List<String> diseases, List<String> details, Map<String, String> customNames, String content);

    boolean createSymptomEventAction(int type, String selectLevel[], List<String> symptoms, Map<String, String> content);

    /**
     * medicines is varargs, so callers may pass none.
     */
    boolean createMedicineEventAction(int type, String... medicines);


    /**
     * Update methods locate an existing event by its uuid string, whereas the alarm methods use
     * the integer eventId.
     */
    boolean updateCustomEventFromAction(String uuid, int eventTime, String content);

    boolean updateColdEventAction(String uuid, int eventTime);

    boolean updateDiseaseEventAction(String uuid, int type, List<String> diseases, List<String> details, Map<String, String> customNames, String content);

    boolean updateSymptomEventAction(String uuid, int type, String selectLevel[], List<String> symptoms, Map<String, String> content);

    boolean updateMedicineEventAction(String uuid, int type, String... medicines);


    boolean deleteCommonEventAction(String uuid);

    // 服务器Event
    boolean createCustomEventFromServer(int eventTime, String content);

    boolean createMedicineEventFromServer(int eventTime, String... medicines);

    /**
     * A single type value applies to every record in the list.
     */
    boolean saveEventDataFromServer(int type, List<CommonEventRecord> records);


    // 体温
    boolean saveTemperatureAction(TemperatureEntity2 entity);

    boolean saveBatchTemperatureAction(List<TemperatureEntity2> entities);

    boolean saveTemperatureFromServer(TemperatureEntity2 entity);

    boolean saveBatchTemperatureFromServer(List<TemperatureEntity2> entities);

    
    // Local Saved Info
    boolean saveLocalInfo(LocalInfoEntity entity);

    /**
     * The time here is a long, while the event and temperature times elsewhere in this interface
     * are int.
     */
    boolean clearIsOutgoingForLocalInfoBefore(long time);

    List<LocalInfoEntity> queryOutgoingLocalInfos();

    /**
     * The method takes a range of ids rather than a single id.
     */
    boolean deleteLocalInfo(long startId, long endId);

    boolean updateLocalEventWhenUploaded(int eventId);


    // 提醒
    List<AlarmEventEntity> queryAllAlarmEvent();

    boolean createAlarmEventAction(int eventTime, String content, int eventType);

    boolean deleteAlarmEvent(int eventId);

    boolean updateAlarmEvent(int eventId, int enabled, String content, int eventType);

    // 查询
    List<TemperatureEntity2> queryAllUnUploadTemperature(int limit);

    List<TemperatureEntity> queryAllTemperatureByTimeRange(int startTime, int endTime);

    List<CommonEventRecord> queryAllUnUploadCommonEventToUpload(int limit);

    List<CommonEventEntity> queryAllCommonEventByRange(int startTime, int endTime);
}
