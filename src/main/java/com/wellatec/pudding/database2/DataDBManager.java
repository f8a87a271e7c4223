/*
 * Stores one user's health data behind the LocalDataStore interface. Temperatures, reminders and
 * location records go through DAOs on SQLite databases opened from a user-scoped context. Cooling,
 * medicine, custom, symptom and disease events are built as EventBase subclasses and handed to a
 * per-user EventDbManager. Temperature, reminder and location writes check their arguments, open a
 * writable database, run the DAO call in a transaction and close the database before returning, so
 * no handle is kept between calls. Event writes share fillEventBase for uuid, time zone and
 * operate time. queryAllCommonEventByRange turns stored events back into CommonEventEntity
 * objects, using asset lookup tables to build their JSON info.
 */
package com.wellatec.pudding.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.appupdate.LocaleUtils;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.db.DbManagerFactory;
import com.wellatec.eventlibrary.db.EventDbManager;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.event.EventPCooling;
import com.wellatec.eventlibrary.event.EventSetCustom;
import com.wellatec.eventlibrary.event.EventSetDisease;
import com.wellatec.eventlibrary.event.EventSetMedicine;
import com.wellatec.eventlibrary.event.SymptomEvent;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.DiseaseBean;
import com.wellatec.pudding.data.LocalInfoEntity;
import com.wellatec.pudding.data.SymptomBean;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database.SdCardDatabaseContext;
import com.wellatec.pudding.database.UserParser;
import com.wellatec.pudding.location.db.LocalInfoDao;
import com.wellatec.pudding.location.db.LocalInfoDbHelper;
import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.reminder.db.ReminderDao;
import com.wellatec.pudding.reminder.db.ReminderDbHelper;
import com.wellatec.pudding.temperature.db2.TemperatureDao;
import com.wellatec.pudding.temperature.db2.TemperatureDbHelper;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.sync.SyncTimePrefs;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDBManager implements LocalDataStore{

    private static final String TAG = "DataDBManager";
    private String userName;
    private String userUuid;

    private static final int VERSION = 1;
    private static final String ZERO = "0";
    private DataDbHelper dbHelper;
    private TemperatureDbHelper temperatureDbHelper;
    private ReminderDbHelper alarmDbHelper;

    private TemperatureDao temperatureDao;

    private ReminderDao alarmDao;
    /**
     * Stays null, with localInfoDao, unless the owner check in the constructor passes; every
     * location method tests both for null and returns null or false before it touches a database.
     */
    private LocalInfoDbHelper localInfoDbHelper;
    private LocalInfoDao localInfoDao;
    /**
     * Obtained per user uuid from DbManagerFactory; the event create, update, delete and query
     * methods here that reach storage all go through it rather than through a local SQLite helper.
     */
    private EventDbManager eventDataManager;

    public DataDBManager(Context context,String userUuid,String sourceOwnerID) {
        this.userUuid=userUuid;
        // Two contexts are built: one scoped by userUuid, which backs the temperature, reminder
        // and location helpers, and one built without it, which holds the file named userUuid +
        // ".db".
        SdCardDatabaseContext sdCardDatabaseContext=new SdCardDatabaseContext(context,this.userUuid);
        SdCardDatabaseContext rootDatabaseContext=new SdCardDatabaseContext(context);
        dbHelper=new DataDbHelper(rootDatabaseContext,this.userUuid+".db");
        temperatureDbHelper=new TemperatureDbHelper(sdCardDatabaseContext);

        alarmDbHelper=new ReminderDbHelper(sdCardDatabaseContext);

        temperatureDao=new TemperatureDao();
        alarmDao=new ReminderDao();
        // 只有数据所属用户本人才有位置数据库
        if (!TextUtils.isEmpty(sourceOwnerID)&&sourceOwnerID.equals(userUuid)){
            localInfoDbHelper = new LocalInfoDbHelper(sdCardDatabaseContext);
            localInfoDao = new LocalInfoDao();
        }
        eventDataManager = DbManagerFactory.getDataDBManager(this.userUuid);

    }

    /**
     * 填充event的基本信息
     *
     * @param eventBase
     * @param eventTime
     * @param event_uuid
     */
    private static void fillEventBase(EventBase eventBase, int eventTime, String event_uuid) {
        // A null or empty event_uuid means a new event, so a fresh id comes from AppUtils.getUUID;
        // the update methods pass their existing uuid so the event keeps its identity.
        String uuidValue;
        if (TextUtils.isEmpty(event_uuid)) {
            uuidValue = AppUtils.getUUID();
        } else uuidValue = event_uuid;
        eventBase.setTime((long) eventTime);
        // The zone offset is worked out once from eventTime and stored both as time_zone and as
        // operate_time_zone, while operate_time is the current clock in seconds (milliseconds
        // divided by 1000).
        int eventTimeZone = (int) DateUtils.getTimeZone((long) eventTime);
        eventBase.setEvent_uuid(uuidValue);
        eventBase.setTime_zone((long) eventTimeZone);
        eventBase.setOperate_time(System.currentTimeMillis() / 1000);
        eventBase.setOperate_time_zone((long) eventTimeZone);
        // Every event built through this helper is marked with source 1; nothing else in this
        // class sets a different source.
        eventBase.setSource(1);
    }

    @Override
    public synchronized boolean saveTemperatureAction(TemperatureEntity2 temperatureEntity){
        // Only negative values are refused, with a log and false, before any database is opened; a
        // time or temperature of zero is accepted.
        if (temperatureEntity.getTime()<0){
            RaiingLog.d("\u53c2\u6570\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        if (temperatureEntity.getTemperature()<0){
            RaiingLog.d("\u53c2\u6570\u7684\u6e29\u5ea6\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // A database is opened for each call and closed in the finally block, so no handle
        // outlives the lock held by this synchronized method.
        SQLiteDatabase database=temperatureDbHelper.getWritableDatabase();
        database.beginTransaction();
        // Local saves stamp the row with the temperature sync time from SyncTimePrefs and pass
        // needUpload 1, whereas the two server paths pass the entity's own sync time and 0.
        try{
            //查询上次同步的时间
            int lastTime=getTemperatureSyncTime(userUuid);
            //保存一个温度
            if(!saveTemperature(database,temperatureEntity.getTime(), temperatureEntity.getTemperature(),lastTime,1,temperatureEntity.getTimeZone(), temperatureEntity.getWearScore(),
                    temperatureEntity.getSn(),temperatureEntity.getAlgVer(),temperatureEntity.getHardwareVer(),
                    temperatureEntity.getFirmwareVer())){
                // Returning here skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls the insert back and the caller sees false.
                return false;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            // Closing right after endTransaction inside finally releases the handle even when the
            // DAO call throws.
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean saveBatchTemperatureAction(List<TemperatureEntity2> temperatureEntities){
        // A null list is refused, but an empty list opens and commits an empty transaction and
        // returns true.
        if (temperatureEntities==null){
            RaiingLog.e("\u4f20\u5165\u7684\u53c2\u6570\u4e3anull");
            return false;
        }
        SQLiteDatabase database=temperatureDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            //查询上次同步的时间
            int lastTime=getTemperatureSyncTime(userUuid);
            // All entities share one transaction and one sync time read before the loop.
            for (int i=0;i<temperatureEntities.size();i++){
                TemperatureEntity2 temperatureEntity=temperatureEntities.get(i);
                if(!saveTemperature(database,temperatureEntity.getTime(), temperatureEntity.getTemperature(),lastTime,1,temperatureEntity.getTimeZone(),temperatureEntity.getWearScore(),
                        temperatureEntity.getSn(),temperatureEntity.getAlgVer(),temperatureEntity.getHardwareVer(),temperatureEntity.getFirmwareVer())){
                    // If entity k fails, returning here abandons the transaction, so entities 0 to
                    // k-1 are rolled back too and nothing from the batch is kept.
                    return false;
                }

            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean saveTemperatureFromServer(TemperatureEntity2 temperatureEntity){
        // Unlike saveTemperatureAction, this path also refuses a null entity before reading its
        // fields.
        if (temperatureEntity==null){
            RaiingLog.d("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (temperatureEntity.getTime()<0){
            RaiingLog.d("\u53c2\u6570\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        if (temperatureEntity.getTemperature()<0){
            RaiingLog.d("\u53c2\u6570\u7684\u6e29\u5ea6\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        SQLiteDatabase database=temperatureDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            // The sync time is taken from the entity rather than from SyncTimePrefs, and 0 is
            // passed as needUpload, where the local paths pass 1.
            int lastTime=temperatureEntity.getSyncTime();
            //保存一个温度
            if(!saveTemperature(database,temperatureEntity.getTime(), temperatureEntity.getTemperature(),lastTime,0,temperatureEntity.getTimeZone(), temperatureEntity.getWearScore(),
                    temperatureEntity.getSn(),temperatureEntity.getAlgVer(),temperatureEntity.getHardwareVer(),
                    temperatureEntity.getFirmwareVer())){
                return false;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean saveBatchTemperatureFromServer(List<TemperatureEntity2> temperatureEntities){
        if (temperatureEntities==null){
            RaiingLog.e("\u4f20\u5165\u7684\u53c2\u6570\u4e3anull");
            return false;
        }
        SQLiteDatabase database=temperatureDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            for (int i=0;i<temperatureEntities.size();i++){
                TemperatureEntity2 temperatureEntity=temperatureEntities.get(i);
				// Each entity supplies its own sync time, read inside the loop, whereas the local
				// batch reads one time for all entities.
				int lastTime=temperatureEntity.getSyncTime();
                if(!saveTemperature(database,temperatureEntity.getTime(), temperatureEntity.getTemperature(),lastTime,0,temperatureEntity.getTimeZone(),temperatureEntity.getWearScore(),
                        temperatureEntity.getSn(),temperatureEntity.getAlgVer(),temperatureEntity.getHardwareVer(),temperatureEntity.getFirmwareVer())){
                    // As in the local batch, one failing entity rolls back every row written
                    // earlier in this transaction.
                    return false;
                }

            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    /**
     * Wraps the DAO insert so that all four public save paths log the same failure; the caller
     * owns the transaction, and this helper neither begins nor commits it.
     */
    private boolean saveTemperature(SQLiteDatabase database, int time, int temperature,
                                    int lastTime, int needUpload, int timeZone,
                                    int wearScore, String sn, String algVer,
                                    String hardwareVer, String firmwareVer){
        //保存温度数据
        if (!temperatureDao.saveTemperature(database,time, temperature,lastTime,needUpload,timeZone,wearScore,sn,algVer,hardwareVer,firmwareVer)){
            RaiingLog.e("DataDBManager======>\u4fdd\u5b58\u6e29\u5ea6\u6570\u636e\u5931\u8d25");
            return false;
        }
        return true;
    }

    @Override
    public synchronized List<TemperatureEntity> queryAllTemperatureByTimeRange(int startTime, int endTime){
        // Equal start and end pass. A start after the end or a negative start returns null, the
        // same value returned when the DAO finds nothing, so callers cannot tell the two cases
        // apart.
        if ((startTime>endTime)||(startTime<0)){
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u4e0d\u5408\u89c4\u5219,\u76f4\u63a5\u8fd4\u56de.\u5f00\u59cb\u65f6\u95f4: "+startTime+" ,\u7ed3\u675f\u65f6\u95f4: "+endTime);
            return null;
        }
        SQLiteDatabase database=null;
        try {
            // The finally block closes the handle on every path, including the early null return
            // below.
            database=temperatureDbHelper.getWritableDatabase();
            ArrayList<TemperatureEntity2> temperatureEntities=temperatureDao.queryTemperatureByTime(database,startTime,endTime);
            if (temperatureEntities==null){
                RaiingLog.e("\u6ca1\u6709\u67e5\u627e\u5230\u6e29\u5ea6\u6570\u636e");
                return null;
            }else {
                // Only time and temperature survive the conversion; the wear score, serial number
                // and version fields of TemperatureEntity2 are left out.
                return toTemperatureEntities(temperatureEntities);
            }
        }finally {
            if (database!=null){
                database.close();
            }
        }
    }

    @Override
    public synchronized List<TemperatureEntity2> queryAllUnUploadTemperature(int lastUploadTime){
        if (lastUploadTime<0){
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return null;
        }
        SQLiteDatabase database=null;
        try {
            database=temperatureDbHelper.getWritableDatabase();
            // Selects rows by the upload flag value 1, the same value the local save paths pass as
            // needUpload, and returns the DAO's list unconverted, so callers get full
            // TemperatureEntity2 records.
            ArrayList<TemperatureEntity2> temperatureEntities=temperatureDao.queryTemperatureByIsUpload(database,1);
            if (temperatureEntities==null){
                RaiingLog.e("\u6ca1\u6709\u67e5\u627e\u5230\u6e29\u5ea6\u6570\u636e");
                return null;
            }else {
                return temperatureEntities;
            }
        }finally {
            if (database!=null){
                database.close();
            }
        }

    }

    /**
     * Builds a new list in input order; an empty input gives an empty list. A null input would
     * fail in the loop, which is why the caller checks for null first.
     */
    private List<TemperatureEntity> toTemperatureEntities(List<TemperatureEntity2> temperatureEntities) {
        List<TemperatureEntity> temperatureEntities1=new ArrayList<TemperatureEntity>();
        for (TemperatureEntity2 temperatureEntity2:temperatureEntities){
            temperatureEntities1.add(new TemperatureEntity(temperatureEntity2.getTime(),temperatureEntity2.getTemperature()));
        }
        return temperatureEntities1;
    }

    @Override
    public synchronized boolean createColdEventAction(int eventTime){
        // Negative times are refused before any event is built; zero is allowed.
        if (eventTime < 0) {
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // The last sync cycle time from the event store becomes update_date. The create methods
        // set need_upload and is_new to 1, while the update methods set only need_upload.
        int lastTime = eventDataManager.queryLastSyncCycleTime();

        EventPCooling eventPCooling = new EventPCooling();
        // Type 262146 is the code that queryAllCommonEventByRange maps back to the name
        // ColdCompression, so the two must change together.
        eventPCooling.setType(262146);
        fillEventBase(eventPCooling, eventTime, null);
        eventPCooling.setNeed_upload(1);
        eventPCooling.setIs_new(1);
        eventPCooling.setUpdate_date(lastTime);
        // The boolean from insertOrUpdateUserEvent is returned directly; no transaction or
        // database handle is managed in the event methods.
        return eventDataManager.insertOrUpdateUserEvent(eventPCooling);
    }

    @Override
    public boolean createDiseaseEventAction(int eventTime, List<String> disease, List<String> customDisease, Map<String, String> clinic_images, String remake) {
        if (eventTime < 0) {
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // At least one list must have entries, and either may be null: disease null with
        // customDisease holding one name passes, while two empty lists fail.
        if ((disease == null || disease.size() == 0) && (customDisease == null || customDisease.size() == 0)) {
            RaiingLog.d("\u81ea\u5b9a\u4e49\u548c\u9884\u5b9a\u4e49\u6807\u7b7e\u4e0d\u80fd\u5168\u4e3a\u7a7a");
            return false;
        }
        int lastTime = eventDataManager.queryLastSyncCycleTime();

        EventSetDisease eventDisease = new EventSetDisease();
        // Type 393217 is the code matched by the DiseaseCompression branch when events are read
        // back.
        eventDisease.setType(393217);
        fillEventBase(eventDisease, eventTime, null);
        eventDisease.setClinic_disease(disease);
        eventDisease.setCustom_disease(customDisease);
        // The image map and the remark may be null; the read path turns a null remark into an
        // empty string and skips a null image map.
        eventDisease.setClinic_images(clinic_images);
        eventDisease.setClinic_remark(remake);
        eventDisease.setNeed_upload(1);
        eventDisease.setIs_new(1);
        eventDisease.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventDisease);
    }

    @Override
    public boolean createSymptomEventAction(int eventTime, String[] symptoms, List<String> customSymptom, Map<String, String> symptom_images) {
        if (eventTime < 0) {
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // Both symptoms and customSymptom must be non-null here, because length and isEmpty are
        // read directly; at least one of them must have entries.
        if (symptoms.length == 0 && customSymptom.isEmpty()) {
            RaiingLog.d("\u81ea\u5b9a\u4e49\u548c\u9884\u5b9a\u4e49\u6807\u7b7e\u4e0d\u80fd\u5168\u4e3a\u7a7a");
            return false;
        }
        int lastTime = eventDataManager.queryLastSyncCycleTime();
        SymptomEvent symptomEvent = new SymptomEvent();
        fillEventBase(symptomEvent, eventTime, null);
        // fillEventBase does not touch the type, so setting it afterwards gives the same result;
        // 196611 is the code the symptom branch of queryAllCommonEventByRange matches.
        symptomEvent.setType(196611);
        long symptomTypeH = 0;
        // Each string is parsed as a decimal long and OR-ed into one mask, so "1" and "2" give 3
        // and a repeated value adds nothing; a non-numeric string throws NumberFormatException out
        // of this method before anything is stored.
        for (int i = 0; i < symptoms.length; i++) {
            String symptom = symptoms[i];
            symptomTypeH |= Long.parseLong(symptom);
        }
        symptomEvent.setSymptomTypeH(symptomTypeH);
        symptomEvent.setCustom_symptoms(customSymptom);
        symptomEvent.setSymptom_images(symptom_images);
        symptomEvent.setNeed_upload(1);
        symptomEvent.setIs_new(1);
        symptomEvent.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(symptomEvent);
    }


    /**
     * 创建用药事件
     * @param eventTime 事件时间戳
     * @param medicines 药品名称,只能有一个
     * @return
     */
    @Override
    public synchronized boolean createMedicineEventAction(int eventTime, String... medicines){
        // Zero is accepted as a time; only negative values are refused.
        if (eventTime<0){
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // Exactly one name is accepted. A null or empty array, or more than one name, is rejected.
        if (medicines==null||medicines.length==0){
            RaiingLog.d("\u4f20\u5165\u7684\u836f\u54c1\u540d\u53c2\u6570\u4e3anull");
            return false;
        }else if (medicines.length > 1) {
            RaiingLog.d("createMedicineEventAction--> \u836f\u54c1\u540d\u53ea\u80fd\u6709\u4e00\u500b");
            return false;
        }
        int lastTime = eventDataManager.queryLastSyncCycleTime();

        EventSetMedicine eventMedicine = new EventSetMedicine();
        fillEventBase(eventMedicine, eventTime, null);
        String medicine = medicines[0];
        // Names are compared exactly and case-sensitively. "Ibuprofen" and "Acetaminophen" get
        // fixed numbers and an empty other_medicine, while any other text, such as "ibuprofen", is
        // stored as number 0 with the text in other_medicine; getMedicineName reverses this
        // mapping.
        if (medicine.equals("Ibuprofen")) {
            eventMedicine.setMedicine_num(17236225);
            eventMedicine.setOther_medicine("");
        }else if (medicine.equals("Acetaminophen")){
            eventMedicine.setMedicine_num(17236226);
            eventMedicine.setOther_medicine("");
        }else{
            eventMedicine.setMedicine_num(0);
            eventMedicine.setOther_medicine(medicine);
        }
        // Type 262145 is the code matched by the pudding_medicine branch of
        // queryAllCommonEventByRange.
        eventMedicine.setType(262145);
        eventMedicine.setNeed_upload(1);
        eventMedicine.setIs_new(1);
        eventMedicine.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventMedicine);
    }

    @Override
    public synchronized boolean createMedicineEventFromServer(int eventTime, String... medicines){

        return true;
    }

    @Override
    public synchronized boolean createCustomEventFromAction(int eventTime, String customInfo){
        if (eventTime<0){
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        // Only null is refused; an empty customInfo is accepted here, whereas
        // updateCustomEventFromAction refuses empty text.
        if (customInfo==null){
            RaiingLog.d("\u4f20\u5165\u81ea\u5b9a\u4e49\u4fe1\u606f\u53c2\u6570\u4e3anull");
            return false;
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();

        EventSetCustom eventSetCustom = new EventSetCustom();
        fillEventBase(eventSetCustom, eventTime, null);
        // Type 131073 is the code the pudding_custom_event branch reads back, taking the text from
        // getEventDetails.
        eventSetCustom.setType(131073);
        eventSetCustom.setEventDetails(customInfo);
        eventSetCustom.setNeed_upload(1);
        eventSetCustom.setIs_new(1);
        eventSetCustom.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventSetCustom);
    }

    @Override
    public synchronized boolean createCustomEventFromServer(int eventTime, String customInfo){
        return true;
    }

    @Override
    public synchronized boolean saveEventDataFromServer(int syncEndTime, List<UserParser.CommonEventRecord> eventList){
        return true;
    }

    @Override
    public synchronized boolean updateLocalEventWhenUploaded(int syncEndTime){
        return true;
    }

    @Override
    public synchronized List<CommonEventEntity> queryAllCommonEventByRange(int startTime, int endTime){
        // Equal bounds pass, and null is returned both for a bad range and when the event store
        // returns null.
        if ((startTime>endTime)||(startTime<0)){
            RaiingLog.d("\u7ed9\u5b9a\u7684\u65f6\u95f4\u53c2\u6570\u8303\u56f4\u975e\u6cd5");
            return null;
        }
        // Events with state 2 are skipped in the loop below, in addition to whatever filtering
        // queryUserEventListByTimeUnDelete applies.
        List<EventBase> queryEvents=eventDataManager.queryUserEventListByTimeUnDelete(startTime,endTime);
        Log.d(TAG,"queryAllCommonEventByRange: \u6570\u636e\u5e93\u7684\u4e8b\u4ef6\u7c7b"+queryEvents);

        if (queryEvents==null){
            RaiingLog.d("\u7ed9\u5b9a\u7684\u65f6\u95f4\u53c2\u6570\u8303\u56f4\u6ca1\u6709\u67e5\u8be2\u5230\u6570\u636e");
            return null;
        }
        List<CommonEventEntity> commonEventEntities=new ArrayList<>();
        for (int i=0;i<queryEvents.size();i++){

            EventBase eventBase=queryEvents.get(i);
            // A state 2 event produces no entity at all, so the result can be shorter than
            // queryEvents.
            if (eventBase.getState() == 2) {
                continue;
            }
            int eventType=eventBase.getType();
            CommonEventEntity commonEventEntity=new CommonEventEntity();
            // The stored long time is narrowed to int, and the uuid is carried over so the caller
            // can pass it back to the update and delete methods.
            commonEventEntity.setTime((int) eventBase.getTime());
            String eventUuid=eventBase.getEvent_uuid();
            commonEventEntity.setUuid(eventUuid);
            // Each case casts eventBase to the class its create method stores under that type
            // code. An unknown type is logged and still yields an entity with time and uuid but no
            // name or info.
            switch (eventType){
                case 262145:
                    //布丁默认事件
                    commonEventEntity.setName("pudding_medicine");
                    // Info is a JSON object whose "medicines" array holds the single name from
                    // getMedicineName, for example {"medicines":["Ibuprofen"]} for number
                    // 17236225.
                    JSONObject medicineDetailJson=new JSONObject();
                    JSONArray med_mins=new JSONArray();
                    EventSetMedicine eventMedicine =(EventSetMedicine) eventBase;
                    med_mins.put(getMedicineName(eventMedicine));
                    try {
                        medicineDetailJson.put("medicines",med_mins);
                    } catch (JSONException e) {
                        // On a JSONException the stack trace is printed and whatever was built so
                        // far is still stored as info; the entity is added either way.
                        e.printStackTrace();
                    }
                    commonEventEntity.setInfo(medicineDetailJson.toString());
                    break;
                case 262146:
                    // Cooling events carry only a name, time and uuid, and no info.
                    commonEventEntity.setName("ColdCompression");
                    break;
                case 131073:
                    //自定义事件
                    commonEventEntity.setName("pudding_custom_event");
                    JSONObject customEventJson=new JSONObject();
                    try {
                        // Custom info has the form {"detail": text}, with the text taken from
                        // getEventDetails.
                        customEventJson.put("detail",((EventSetCustom) eventBase).getEventDetails());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commonEventEntity.setInfo(customEventJson.toString());
                    break;
                case 196611:
                    //症状事件
                    commonEventEntity.setName("SymptomCompression");
                    JSONObject symptomEventJson=new JSONObject();
                    //预定义症状标签
                    JSONArray symptom_tags=new JSONArray();
                    //自定义症状标签
                    JSONArray custom_symptom_tags=new JSONArray();
                    //症状照片
                    JSONArray symptom_images=new JSONArray();
                    SymptomEvent symptomEvent =(SymptomEvent)eventBase;
                    // The stored mask is turned back into display names by parseSymptomTypes; set
                    // bits it does not test produce no tag.
                    long symptom=symptomEvent.getSymptomTypeH();
                    List<String> symptomNames = parseSymptomTypes(symptom);
                    if (symptomNames!=null){
                        for (String symptomName:symptomNames){
                            // Empty names are skipped, so a code whose asset entry has empty text
                            // adds no tag.
                            if (symptomName.equals(""))continue;
                            symptom_tags.put(symptomName);
                        }
                    }
                    List<String> custom_symptoms = symptomEvent.getCustom_symptoms();
                    if (custom_symptoms!=null){
                        for (String custom_symptom:custom_symptoms){
                            if (custom_symptom.equals(""))continue;
                            custom_symptom_tags.put(custom_symptom);
                        }
                    }
                    Map<String, String> clinic_images = symptomEvent.getSymptom_images();
                    try {
                        if (clinic_images!=null){
                            // Each map entry becomes {"id": key, "image_url": value}, in the map's
                            // iteration order.
                            Set<String> ids = clinic_images.keySet();
                            for (String id : ids) {
                                String image_url = clinic_images.get(id);
                                JSONObject clinic_image = new JSONObject();
                                clinic_image.put("id", id);
                                clinic_image.put("image_url", image_url);
                                Log.d(TAG, "clickSave\uff0c convert2json: " + clinic_image.toString());
                                symptom_images.put(clinic_image);
                            }
                        }
                        // The three arrays are written under symptom_type_h, custom_symptom and
                        // symptom_images even when empty, so readers of the info string always
                        // find all three keys.
                        symptomEventJson.put("symptom_type_h",symptom_tags);
                        symptomEventJson.put("custom_symptom",custom_symptom_tags);
                        symptomEventJson.put("symptom_images",symptom_images);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commonEventEntity.setInfo(symptomEventJson.toString());
                    break;
                case 393217:
                    commonEventEntity.setName("DiseaseCompression");
                    JSONObject diseaseEventJson=new JSONObject();
                    //预定义疾病标签
                    JSONArray disease_tags=new JSONArray();
                    //自定义疾病标签
                    JSONArray custom_disease_tags=new JSONArray();
                    //疾病照片
                    JSONArray disease_images=new JSONArray();
                    EventSetDisease eventSetDisease =(EventSetDisease)eventBase;
                    // Disease codes are turned into display names through the Diseases.json table;
                    // codes with no usable name are left out by getDiseaseNames.
                    List<String> diseaseNames = getDiseaseNames(eventSetDisease.getClinic_disease());
                    if (diseaseNames!=null){
                        for (String diseaseName:diseaseNames){
                            if (diseaseName.equals(""))continue;
                            disease_tags.put(diseaseName);
                        }
                    }
                    List<String> custom_disease = eventSetDisease.getCustom_disease();
                    if (custom_disease!=null){
                        for (String customDisease:custom_disease){
                            if (customDisease.equals(""))continue;
                            custom_disease_tags.put(customDisease);
                        }
                    }
                    Map<String, String> customClinic_images = eventSetDisease.getClinic_images();
                    String clinic_remark = eventSetDisease.getClinic_remark();
                    // A null remark becomes an empty string, so clinic_remark is always present in
                    // the JSON.
                    if (clinic_remark == null) {
                        clinic_remark = "";
                    }
                    try {
                        if (customClinic_images!=null){
                            Set<String> ids = customClinic_images.keySet();
                            for (String id : ids) {
                                String image_url = customClinic_images.get(id);
                                JSONObject clinic_image = new JSONObject();
                                clinic_image.put("id", id);
                                clinic_image.put("image_url", image_url);
                                Log.d(TAG, "clickSave\uff0c convert2json: " + clinic_image.toString());
                                disease_images.put(clinic_image);
                            }
                        }
                        // The four keys clinic_disease, custom_disease, clinic_images and
                        // clinic_remark are written together after the image loop, so a
                        // JSONException in that loop leaves all four out.
                        diseaseEventJson.put("clinic_disease",disease_tags);
                        diseaseEventJson.put("custom_disease",custom_disease_tags);
                        diseaseEventJson.put("clinic_images",disease_images);
                        diseaseEventJson.put("clinic_remark",clinic_remark);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String diseaseJson = diseaseEventJson.toString();
                    commonEventEntity.setInfo(diseaseJson);
                    Log.e(TAG, "\u8981\u663e\u793a\u7684\u5b57\u7b26\u4e32-->disease" + diseaseJson);
                    break;
                default:
                    RaiingLog.e("feverDataAnalysis \u5e03\u4e01\u6ca1\u6709\u8fd9\u79cd\u4e8b\u4ef6\u7c7b\u578b");
                    break;
            }
            Log.d(TAG,"CommonEventEntity-->"+commonEventEntities);
            commonEventEntities.add(commonEventEntity);
        }
        return commonEventEntities;
    }

    /**
     * 解析症状的类型
     * @param symptomTypeH
     * @return
     */
    private List<String> parseSymptomTypes(long symptomTypeH) {
        // Tests a fixed set of single-bit masks one by one and appends the name for each set bit,
        // so the output follows the order of these checks rather than bit order: a mask of 3
        // yields the name for 1 first and the name for 2 later. Bits outside the tested masks are
        // ignored, and a mask of 0 gives an empty list.
        List<String> symptoms=new ArrayList<>();
        long matched = symptomTypeH & 0x40000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 1L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x200000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x200000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x40L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x10000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x20000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x800L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x8000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x100000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x80000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x10000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x40000000000000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 2L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        matched = symptomTypeH & 0x80000L;
        if (matched!=0){
            symptoms.add(getSymptomName(matched));
        }
        return symptoms;

    }

    /**
     * Reads and parses Symptom.json from assets on every call, so a mask with n tested bits set
     * parses the file n times. The first entry's content list is scanned for an exact code match;
     * if several match the last one wins, and null is returned when none does. The app language
     * "cn" selects the zh text, and any other language the en text.
     */
    private String getSymptomName(long symptomCode) {
        String symptomName=null;
        String readAssetsFile = AppUtils.readAssetsFile("Symptom.json");
        List<SymptomBean> symptomBeans = JSON.parseArray(readAssetsFile, SymptomBean.class);
        List<SymptomBean.ContentBean> symptomInfo = symptomBeans.get(0).content;
        for (SymptomBean.ContentBean symptom:symptomInfo){
            if (symptomCode==symptom.code){
                String language = LocaleUtils.getLanguage(WellatecApplication.appContext);
                if ("cn".equals(language)) {
                    symptomName = symptom.zh;
                }else {
                    symptomName = symptom.en;
                }
            }
        }
        return symptomName;
    }


    /**
     * Empty codes are skipped before lookup, and names that come back null or empty are dropped,
     * so the result may be shorter than the input; a null input gives an empty list.
     */
    private List<String> getDiseaseNames(List<String> clinic_disease) {
        List<String> diseaseNames=new ArrayList<>();
        if (clinic_disease!=null){
            for (String diseaseCode:clinic_disease){
                if (diseaseCode.equals(""))continue;
                String diseaseName = getDiseaseName(diseaseCode);
                if (!TextUtils.isEmpty(diseaseName)){
                    diseaseNames.add(diseaseName);
                }
            }
        }
        return diseaseNames;
    }

    /**
     * Works like getSymptomName but against Diseases.json, comparing codes as strings with equals;
     * null is returned when no entry matches.
     */
    private String getDiseaseName(String clinic_disease) {
        String diseaseName=null;
        String readAssetsFile = AppUtils.readAssetsFile("Diseases.json");
        List<DiseaseBean> symptomBeans = JSON.parseArray(readAssetsFile, DiseaseBean.class);
        List<DiseaseBean.ContentBean> symptomInfo = symptomBeans.get(0).content;
        for (DiseaseBean.ContentBean disease:symptomInfo){
            if (clinic_disease.equals(disease.code)){
                String language = LocaleUtils.getLanguage(WellatecApplication.appContext);
                if ("cn".equals(language)) {
                    diseaseName = disease.zh;
                }else {
                    diseaseName = disease.en;
                }
            }
        }
        return diseaseName;
    }

    /**
     * 获取用药事件的名称
     * @param eventMedicine
     * @return
     */
    private String getMedicineName(EventSetMedicine eventMedicine) {
        // A null event or an unknown number returns an empty string, and the unknown number is
        // also logged; number 0 returns the stored custom name.
        String medicineName = "";
        if (eventMedicine == null) return medicineName;
        int medicine_num = eventMedicine.getMedicine_num();
        switch (medicine_num) {
            case 0: // 自定义药品
                medicineName = eventMedicine.getOther_medicine();
                break;
            case 17236225: // 布洛芬
                medicineName = "Ibuprofen";
                break;
            case 17236226: // 对乙酰氨基酚
                medicineName = "Acetaminophen";
                break;
            default:
                EventLogger.e("\u6682\u65f6\u6ca1\u6709\u8fd9\u79cd\u836f\u54c1\u7f16\u53f7");
                break;
        }
        return medicineName;


    }

    @Override
    public synchronized boolean createAlarmEventAction(int time, String alarmInfoJson, int countRingTimes){
        // The time and the ring count must be non-negative and the info string non-null; the finer
        // check on the info string happens in getAlarmType.
        if (time<0){
            RaiingLog.d("\u4f20\u5165\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return false;
        }
        if (alarmInfoJson==null){
            RaiingLog.d("\u4f20\u5165\u81ea\u5b9a\u4e49\u4fe1\u606f\u53c2\u6570\u4e3anull");
            return false;
        }
        if (countRingTimes<0){
            RaiingLog.d("\u4f20\u5165\u95f9\u949f\u91cd\u590d\u6b21\u6570\u5c0f\u4e8e0");
            return false;
        }
        SQLiteDatabase database=alarmDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            // createTime is the current clock in seconds and is separate from the alarm's own
            // time.
            long createTime=System.currentTimeMillis()/1000;
            // getAlarmType runs inside the try, so an empty info string throws ParamException
            // after the transaction has begun; the finally block still ends and closes it, and the
            // caller gets the exception instead of false.
            int type=getAlarmType(alarmInfoJson);
            // Every alarm written by createAlarmEventAction and updateAlarmEvent gets
            // is_need_delete 1.
            int is_need_delete=1;

            if(!alarmDao.createAlarmEvent(database,createTime,type,time, is_need_delete,countRingTimes,
                    alarmInfoJson)){
                return false;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    /**
     * 请根据不同的事件类型传入不用的参数
     *
     * @param infoJson
     * @return
     */
    private int getAlarmType(String infoJson) {

        // Null or empty text throws. The fixed strings map to types "medicine" 7, "cooling" 8 and
        // "vaccine" 9, and any other non-empty text maps to 10.
        if (TextUtils.isEmpty(infoJson)) {
            throw new ParamException("getAlarmTypeByInfoinfoJson\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        }
        int type = -1;
        if (infoJson.equals("medicine")) {
            type = 7;
        } else if (infoJson.equals("cooling")) {
            type = 8;
        } else if (infoJson.equals("vaccine")) {
            type = 9;
        } else if (!infoJson.isEmpty()) {
            type = 10;
        }
        RaiingLog.d("getAlarmTypeByInfo\u4e8b\u4ef6\u89e3\u6790info\u51fa\u9519type:" + type);
        return type;
    }

    @Override
    public synchronized List<AlarmEventEntity> queryAllAlarmEvent(){
        // Reading and pruning share one transaction: expired alarms are deleted while the rest are
        // collected, and the deletions are committed only if every one succeeds.
        SQLiteDatabase database=alarmDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{

            List<AlarmEventEntity> alarmEventEntities=new ArrayList<AlarmEventEntity>();
            List<AlarmEventEntity> queryEvents=alarmDao.queryAllAlarmEvent(database);
            // A null from the DAO is returned as null; the transaction ends without being marked
            // successful, and nothing has been written yet that would need undoing.
            if (queryEvents==null){
                RaiingLog.d("\u67e5\u8be2\u51fa\u6765\u7684\u4e8b\u4ef6\u4e3a\u7a7a\uff0c\u76f4\u63a5\u8fd4\u56de");
                return null;
            }
            Log.d(TAG,"queryAllAlarmEvent: \u6240\u6709\u7684\u63d0\u9192\u4e8b\u4ef6:\u3000"+queryEvents);
            for (int i=0;i<queryEvents.size();i++){
                AlarmEventEntity alarmEventEntity=queryEvents.get(i);
                // An alarm stays live until time + times days: with time 1000 and times 2 the
                // limit is 1000 + 2 * 86400 = 173800, and the alarm is deleted only when now is
                // strictly greater than that.
                int lastFeverTime=alarmEventEntity.getTime()+alarmEventEntity.getTimes()*86400;

                int nowTime=(int)(System.currentTimeMillis()/1000);
                if (nowTime>lastFeverTime){
                    boolean deleteSuccess = alarmDao.deleteRemindEvent(database, alarmEventEntity.getEventID());
                    if (!deleteSuccess){
                        RaiingLog.e("\u5220\u9664\u63d0\u9192\u4e8b\u4ef6\u5931\u8d25");
                        // Returning null here skips setTransactionSuccessful, so deletions already
                        // made in this pass are rolled back along with the failed one.
                        return null;
                    }
                }else {
                    alarmEventEntities.add(alarmEventEntity);
                }
            }
            database.setTransactionSuccessful();
            Log.d(TAG,"queryAllAlarmEvent: \u8fc7\u6ee4\u540e\u7684\u63d0\u9192\u4e8b\u4ef6: "+alarmEventEntities);
            return alarmEventEntities;
        }finally {
            database.endTransaction();
            database.close();
        }
    }

    @Override
    public synchronized boolean deleteAlarmEvent(int eventID){
        // IDs of zero and up are accepted; the DAO result decides whether the transaction commits.
        if (eventID<0){
            RaiingLog.d("\u4f20\u5165\u4e8b\u4ef6\u7684ID\u4e0d\u80fd\u5c0f\u4e8e0");
            return false;
        }
        SQLiteDatabase database=alarmDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            if (!alarmDao.deleteRemindEvent(database,eventID)){
                return false;
            }
            database.setTransactionSuccessful();

        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean deleteCommonEventAction(String customEventUuid){
        // Deletion by uuid is left to the event store; a failure is logged and its false is
        // returned unchanged.
        if (TextUtils.isEmpty(customEventUuid)){
            RaiingLog.d("\u4f20\u5165\u4e8b\u4ef6\u7684UUID\u4e3a\u7a7a");
            return false;
        }
        boolean deleteUserEvent = eventDataManager.deleteUserEvent(customEventUuid);
        if (!deleteUserEvent){
            RaiingLog.e("deleteCommonEventAction\u5220\u9664\u5931\u8d25"+customEventUuid);
        }
        return deleteUserEvent;
    }

    @Override
    public synchronized boolean updateAlarmEvent(int eventID, int eventTime, String alarmInfoJson, int countRingTimes){
        if (eventID<0){
            RaiingLog.d("\u4f20\u5165\u7684\u53c2\u6570\u4e8b\u4ef6ID\u5c0f\u4e8e0");
            return false;
        }
        if (eventTime<0){
            RaiingLog.d("\u4f20\u5165\u53c2\u6570\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e0");
            return false;
        }
        if (countRingTimes<0){
            RaiingLog.d("\u4f20\u5165\u53c2\u6570\u6b21\u6570\u4e0d\u80fd\u5c0f\u4e8e0");
            return false;
        }
        if (alarmInfoJson==null){
            RaiingLog.d("\u4f20\u5165\u53c2\u6570\u4e8b\u4ef6\u7684\u4fe1\u606f\u4e3anull");
            return false;
        }
        // The check runs on the raw string, so any info containing the substring "tag" anywhere,
        // for example "vintage", is refused before a database is opened.
        if (alarmInfoJson.contains("tag")){
            RaiingLog.d("DataDBManager  \u66f4\u65b0\u7684\u63d0\u9192info\u4e2d\u5305\u542btag\u5b57\u6bb5\u76f4\u63a5\u8fd4\u56de");
            return false;
        }
        SQLiteDatabase database=alarmDbHelper.getWritableDatabase();
        database.beginTransaction();
        try{
            // The row gets a fresh createTime and a type recomputed from the info string, the same
            // way createAlarmEventAction sets them.
            long createTime=System.currentTimeMillis()/1000;
            int type=getAlarmType(alarmInfoJson);
            int is_need_delete=1;
            RaiingLog.d("\u89e3\u6790info-->>\u4e8b\u4ef6\u89e3\u6790\u81ea\u5b9a\u4e49\u6807\u7b7e-->info:"+alarmInfoJson);
            if (!alarmDao.updateAlarmEvent(database,eventID,createTime,type,eventTime, is_need_delete,countRingTimes,
                    alarmInfoJson)){
                return false;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean updateColdEventAction(String customEventUuid, int eventTime){

        if (eventTime<0){
            RaiingLog.d("DataDBManager\u53c2\u6570\u7684\u65f6\u95f4\u5c0f\u4e8e0: "+eventTime);
            return false;
        }
        if (TextUtils.isEmpty(customEventUuid)){
            RaiingLog.d("DataDBManager\u53c2\u6570\u4e8b\u4ef6UUID\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();

        EventPCooling eventPCooling = new EventPCooling();
        // The caller's uuid is passed to fillEventBase, so no new uuid is generated; time, zones
        // and operate_time are rewritten, and is_new is not set on this path.
        fillEventBase(eventPCooling, eventTime, customEventUuid);
        eventPCooling.setType(262146);
        eventPCooling.setNeed_upload(1);
        eventPCooling.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventPCooling);
    }

    @Override
    public boolean updateDiseaseEventAction(String customEventUuid, int eventTime, List<String> disease, List<String> customDisease, Map<String, String> clinic_images, String remake) {
        if (eventTime<0){
            RaiingLog.d("DataDBManager\u53c2\u6570\u7684\u65f6\u95f4\u5c0f\u4e8e0: "+eventTime);
            return false;
        }
        if (TextUtils.isEmpty(customEventUuid)){
            RaiingLog.d("DataDBManager\u53c2\u6570\u4e8b\u4ef6UUID\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if ((disease == null || disease.size() == 0) && (customDisease == null || customDisease.size() == 0)) {
            RaiingLog.d("\u81ea\u5b9a\u4e49\u548c\u9884\u5b9a\u4e49\u6807\u7b7e\u4e0d\u80fd\u5168\u4e3a\u7a7a");
            return false;
        }
        // clinic_images may be null, as creation allows; its key set is read only when present.
        if (clinic_images != null) {
            Set<String> imageIds = clinic_images.keySet();
            String[] eventClinicImages = imageIds.toArray(new String[clinic_images.size()]);
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();
        EventSetDisease eventDisease = new EventSetDisease();
        // Apart from the reused uuid and the unset is_new, the event is built as in
        // createDiseaseEventAction, with the same type code and fields.
        fillEventBase(eventDisease, eventTime, customEventUuid);

        eventDisease.setType(393217);
        eventDisease.setClinic_disease(disease);
        eventDisease.setCustom_disease(customDisease);
        eventDisease.setClinic_images(clinic_images);
        eventDisease.setClinic_remark(remake);
        eventDisease.setNeed_upload(1);
        eventDisease.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventDisease);
    }

    @Override
    public boolean updateSymptomEventAction(String customEventUuid, int time, String[] symptoms, List<String> customSymptom, Map<String, String> symptom_images) {
        if (time < 0) {
            RaiingLog.d("DataDBManager\u53c2\u6570\u7684\u65f6\u95f4\u5c0f\u4e8e0: " + time);
            return false;
        }
        if (TextUtils.isEmpty(customEventUuid)) {
            RaiingLog.d("DataDBManager\u53c2\u6570\u4e8b\u4ef6UUID\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (symptoms.length == 0 && customSymptom.isEmpty()) {
            RaiingLog.d("\u81ea\u5b9a\u4e49\u548c\u9884\u5b9a\u4e49\u6807\u7b7e\u4e0d\u80fd\u5168\u4e3a\u7a7a");
            return false;
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();
        SymptomEvent symptomEvent = new SymptomEvent();
        fillEventBase(symptomEvent, time, customEventUuid);

        // The mask is built as in createSymptomEventAction, so the same decimal-string rule and
        // NumberFormatException on bad input apply.
        long symptomTypeH = 0;
        for (int i = 0; i < symptoms.length; i++) {
            String symptom = symptoms[i];
            symptomTypeH |= Long.parseLong(symptom);
        }
        symptomEvent.setSymptomTypeH(symptomTypeH);
        symptomEvent.setCustom_symptoms(customSymptom);
        symptomEvent.setSymptom_images(symptom_images);
        symptomEvent.setType(196611);
        symptomEvent.setNeed_upload(1);
        symptomEvent.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(symptomEvent);
    }

    @Override
    public synchronized boolean updateMedicineEventAction(String customEventUuid, int eventTime, String... medicines){
        if (eventTime<0){
            RaiingLog.d("DataDBManager\u53c2\u6570\u7684\u65f6\u95f4\u5c0f\u4e8e0: "+eventTime);
            return false;
        }
        if (TextUtils.isEmpty(customEventUuid)){
            RaiingLog.d("DataDBManager\u53c2\u6570\u4e8b\u4ef6UUID\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        // Only medicines[0] is read; unlike createMedicineEventAction, extra names are not
        // refused.
        if (medicines==null||medicines.length==0){
            RaiingLog.d("updateMedicineEventAction--> medicines is null or empty");
            return false;
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();

        EventSetMedicine eventMedicine = new EventSetMedicine();
        fillEventBase(eventMedicine, eventTime, customEventUuid);
        String medicine = medicines[0];
        if (medicine.equals("Ibuprofen")) {
            eventMedicine.setMedicine_num(17236225);
            eventMedicine.setOther_medicine("");
        }else if (medicine.equals("Acetaminophen")){
            eventMedicine.setMedicine_num(17236226);
            eventMedicine.setOther_medicine("");
        }else{
            eventMedicine.setMedicine_num(0);
            eventMedicine.setOther_medicine(medicine);
        }
        eventMedicine.setType(262145);
        eventMedicine.setNeed_upload(1);
        eventMedicine.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventMedicine);
    }

    @Override
    public synchronized boolean updateCustomEventFromAction(String customEventUuid, int eventTime, String customInfo){
        if (eventTime<0){
            RaiingLog.d("DataDBManager\u53c2\u6570\u7684\u65f6\u95f4\u5c0f\u4e8e0: "+eventTime);
            return false;
        }
        if (TextUtils.isEmpty(customEventUuid)){
            RaiingLog.d("DataDBManager\u53c2\u6570\u4e8b\u4ef6UUID\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        // Empty text is refused here, whereas createCustomEventFromAction refuses only null.
        if (TextUtils.isEmpty(customInfo)) {
            RaiingLog.d("DataDBManager\u53c2\u6570\u81ea\u5b9a\u4e49\u4e8b\u4ef6\u4fe1\u606f\u4e3a\u7a7a");
            return false;
        }
        int lastTime=eventDataManager.queryLastSyncCycleTime();

        EventSetCustom eventSetCustom = new EventSetCustom();
        fillEventBase(eventSetCustom, eventTime, customEventUuid);
        eventSetCustom.setType(131073);
        eventSetCustom.setEventDetails(customInfo);
        eventSetCustom.setNeed_upload(1);
        eventSetCustom.setUpdate_date(lastTime);
        return eventDataManager.insertOrUpdateUserEvent(eventSetCustom);
    }

    @Override
    public synchronized List<UserParser.CommonEventRecord> queryAllUnUploadCommonEventToUpload(int lastUploadTime){
        if (lastUploadTime<0){
            RaiingLog.d("\u53c2\u6570\u7684\u65f6\u95f4\u53c2\u6570\u5c0f\u4e8e0");
            return null;
        }
        List<UserParser.CommonEventRecord> commonEventRecords=new ArrayList<>();
        return null;
    }

    private int getEventSyncTime(String userID) {
        if (TextUtils.isEmpty(userID)) {
            RaiingLog.d("\u4f20\u5165\u7684\u7528\u6237\u7684UUID\u4e3a\u7a7a");
        }
        return SyncTimePrefs.getEventSyncTime(userID);
    }

    /**
     * An empty id is only logged; the SyncTimePrefs lookup still runs and its value is returned.
     */
    private int getTemperatureSyncTime(String userID){
        if (TextUtils.isEmpty(userID)) {
            RaiingLog.d("\u4f20\u5165\u7684\u7528\u6237\u7684UUID\u4e3a\u7a7a");
        }
        return SyncTimePrefs.getTemperatureSyncTime(userUuid);
    }

    @Override
    public synchronized List<LocalInfoEntity> queryOutgoingLocalInfos() {
        // Returns null, not an empty list, both when this instance has no location store and when
        // the DAO returns null.
        if (localInfoDbHelper == null || localInfoDao == null) {
            Log.d(TAG, "queryOutgoingLocalInfos: \u6ca1\u6709\u4f4d\u7f6e\u6570\u636e\u5e93\uff0c\u8be5\u7528\u6237\u5e94\u8be5\u4e0d\u662f\u5b9e\u4f53\u7528\u6237");
            return null;
        }
        SQLiteDatabase database = null;
        try {
            database = localInfoDbHelper.getWritableDatabase();

            // Which rows count as outgoing is decided by the DAO; its list is returned unchanged.
            ArrayList<LocalInfoEntity> localInfoEntities = localInfoDao.queryOutgoingLocalInfos(database);
            if (localInfoEntities == null) {
                Log.d(TAG, "\u6ca1\u6709\u67e5\u627e\u5230\u4f4d\u7f6e\u6570\u636e");
                return null;
            } else {
                return localInfoEntities;
            }
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public synchronized boolean saveLocalInfo(LocalInfoEntity entity) {
        if (localInfoDbHelper == null || localInfoDao == null) {
            Log.d(TAG, "saveLocalInfo: \u6ca1\u6709\u4f4d\u7f6e\u6570\u636e\u5e93\uff0c\u8be5\u7528\u6237\u5e94\u8be5\u4e0d\u662f\u5b9e\u4f53\u7528\u6237");
            return false;
        }
        // The location store check comes first, so a non-owner instance returns false even for a
        // null entity.
        if (entity == null) {
            RaiingLog.d("saveLocalInfo\uff0c\u53c2\u6570\u4e3a\u7a7a");
            return false;
        }
        SQLiteDatabase database = localInfoDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            if (!localInfoDao.saveLocalInfo(database, entity)) {
                RaiingLog.e("saveLocalInfo\uff0c\u4fdd\u5b58\u5730\u7406\u4f4d\u7f6e\u5931\u8d25");
                return false;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean clearIsOutgoingForLocalInfoBefore(long endLocalInfoID) {
        if (localInfoDbHelper == null || localInfoDao == null) {
            Log.d(TAG, "clearIsOutgoingForLocalInfoBefore: \u6ca1\u6709\u4f4d\u7f6e\u6570\u636e\u5e93\uff0c\u8be5\u7528\u6237\u5e94\u8be5\u4e0d\u662f\u5b9e\u4f53\u7528\u6237");
            return false;
        }
        // Zero is a valid bound; only negative ids are refused, and the DAO call runs in its own
        // transaction that commits only when the call succeeds.
        if (endLocalInfoID < 0L) {
            RaiingLog.d("clearIsOutgoingForLocalInfoBefore\uff0cendLocalInfoID\u5c0f\u4e8e0");
            return false;
        }
        SQLiteDatabase database = localInfoDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            if (!localInfoDao.clearIsOutgoingForLocalInfoBefore(database, endLocalInfoID)) {
                RaiingLog.e("clearIsOutgoingForLocalInfoBefore\uff0c\u6e05\u9664\u6807\u8bb0\u4f4d\u5931\u8d25");
                return false;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    @Override
    public synchronized boolean deleteLocalInfo(long startID, long endID) {
        if (localInfoDbHelper == null || localInfoDao == null) {
            Log.d(TAG, "deleteLocalInfo: \u6ca1\u6709\u4f4d\u7f6e\u6570\u636e\u5e93\uff0c\u8be5\u7528\u6237\u5e94\u8be5\u4e0d\u662f\u5b9e\u4f53\u7528\u6237");
            return false;
        }
        // startID equal to endID is accepted; only a reversed range is refused, and whether the
        // bounds are inclusive is left to the DAO.
        if (endID < startID) {
            RaiingLog.d("deleteLocalInfo\uff0c\u5f00\u59cb\u65f6\u95f4\u6bd4\u7ed3\u675f\u65f6\u95f4\u5927");
            return false;
        }
        SQLiteDatabase database = localInfoDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            if (!localInfoDao.deleteLocalInfo(database, startID, endID)) {
                RaiingLog.e("deleteLocalInfo\uff0c\u5220\u9664\u5730\u7406\u4f4d\u7f6e");
                return false;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return true;
    }

    private boolean saveEventData(SQLiteDatabase database,int eventTime, String[] symptoms, int lastTime) throws JSONException {
        return true;
    }
}
