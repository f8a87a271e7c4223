/*
 * Defines the fields shared by every recorded event and turns stored rows or cloud JSON into the
 * matching concrete subclass. Both createEventObject overloads pick the subclass through
 * createEventByType from the numeric type and copy the common fields themselves. They then hand
 * the type-specific payload to the subclass: the remarks string for the row form, or the whole
 * JSON object for the cloud form. In the other direction, getJsonObjectForCloud writes the common
 * keys and calls supplementJSONObjectForCloud so each subclass appends its own keys, while
 * getRemarkString serializes only the subclass payload. Each subclass's readers therefore have to
 * accept the keys its writers produce.
 */
package com.wellatec.eventlibrary.event;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.wellatec.eventlibrary.EventLogger;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 事件基类，继承序列化接口
 * 因为针对不同类型的事件，有不同的remarks备注信息格式，所以需要子类对remarks备注信息进行分别处理
 * 1.数据打包
 * 本地EventBase对象信息打包为String信息，解包时需要经过子类进行分别处理
 */
public abstract class EventBase implements Serializable {
    private final static String LOG_TAG = "EventBase";

    /**
     * Required by both factories: the row form returns null when it is null or empty, and the JSON
     * form needs the key to hold a String.
     */
    private String eventUuid;       // 事件唯一标识
    private int type;             // 事件类型
    private int source;        // 事件来源方式
    /**
     * Set only by the first constructor or setSize; neither factory reads it and the cloud JSON
     * does not carry it.
     */
    private int size;               // 事件的数量
    private long operateTime;        // 事件实际操作时间（秒）
    private long operateTimeZone;   // 事件实际操作时间时区
    private long time;              // 事件作用时间（秒）
    private long timeZone;          // 事件作用时间时区
    /**
     * The default of 1 only survives in objects built by the empty constructor; both factories
     * overwrite it, the JSON one from the "status" key.
     */
    private int state = 1;        // 事件状态，默认为1

    /**
     * The row factory receives it as an int, while the JSON factory reads "update_time" with
     * getLong.
     */
    private long updateDate;        // 事件更新时间

    /**
     * needUpload and isNew are filled only by the row factory, so events built from JSON keep 0 in
     * both.
     */
    private int needUpload;     // 是否需要上传
    private int isNew;          // 是否本地新创建的条目，默认为0

    public EventBase()
    {

    }

    public EventBase(int type, int source, int size, long operateTime, long operateTimeZone,
                        long time, long timeZone, int state)
    {
        // Delegates with a null uuid, so an event built this way has no identity until
        // setEvent_uuid is called; size is assigned after delegation because the other constructor
        // has no size parameter.
        this(null, type, source, operateTime, operateTimeZone, time, timeZone, state);
        this.size = size;
    }

    public EventBase(String event_uuid, int type, int source, long operateTime, long operateTimeZone,
                        long time, long timeZone, int state)
    {
        // The empty constructor sets nothing, so the state default of 1 is replaced by the
        // argument, while size, updateDate, needUpload and isNew stay 0.
        this();

        this.eventUuid = event_uuid;
        this.type = type;
        this.source = source;
        this.operateTime = operateTime;
        this.operateTimeZone = operateTimeZone;
        this.time = time;
        this.timeZone = timeZone;
        this.state = state;
    }

    /**
     * 通过文件数据库的相关条目字段构造事件对象
     * @param event_uuid
     * @param type
     * @param source
     * @param operate_time
     * @param operate_time_zone
     * @param time
     * @param time_zone
     * @param remarks
     * @param update_time
     * @param need_upload
     * @param is_new
     * @param state
     */
    public static EventBase createEventObject(String event_uuid, int type, int source, long operate_time,
                                              long operate_time_zone, long time, long time_zone,
                                              String remarks, int update_time, int need_upload,
                                              int is_new, int state)
    {
        // 0. 事件的唯一标识必须要有
        if (TextUtils.isEmpty(event_uuid))
        {
            // Rejecting here happens before any subclass object is created.
            return null;
        }

        // 1. 构造事件实体对象
        EventBase event = EventBase.createEventByType(type);
        // An unknown type makes createEventByType return null, which falls through to the final
        // return null; fields are assigned directly rather than through the setters.
        if (event != null)
        {
            event.type = type;
            event.eventUuid = event_uuid;
            event.source = source;
            event.operateTime = operate_time;
            event.operateTimeZone = operate_time_zone;
            event.time = time;
            event.timeZone = time_zone;
            event.updateDate = update_time;
            event.needUpload = need_upload;
            event.isNew = is_new;
            event.state = state;

            // 1.1. 根据remarks备注信息来更新事件对象数据
            if (!TextUtils.isEmpty(remarks))
            {
                // Parsing runs only for a non-empty remarks string, so an empty one returns the
                // event with subclass fields at their defaults. A non-empty string the subclass
                // rejects discards the whole event, e.g. an EventSetCycleLength row whose remarks
                // lack "days".
                if (event.updateEventObjectByRemarksString(remarks))
                {
                    // 1.1.1. 如果解析结果为true，表示事件的解析正常
                }
                else
                {
                    // 1.1.2. 否则，即使createEventByType成功了，remarks信息解析出错也返回null
                    Log.e(LOG_TAG, "createEventObject: \u4e8b\u4ef6\u7684remarksString\u7ed3\u6784\u975e\u6cd5");
                    return null;
                }
            }
        }

        return event;
    }

    /**
     * 根据事件的类型，创建对应的子类对象
     * @param type
     * @return
     */
    private static EventBase createEventByType(int type)
    {
        EventBase event = null;

        // Each numeric type maps to exactly one subclass, and a subclass without a case here can
        // never be produced by either factory.
        switch (type)
        {
            case 65537:
                event = new EventSetOrDelMensStartDate();
                break;
            case 65538:
                event = new EventSetOrDelMensEndDate();
                break;
            case 65539:
                event = new EventSetMensLength();
                break;
            case 65540:
                event = new EventSetCycleLength();
                break;
            case 65541:
                event = new EventSetMensInfo();
                break;
            case 65542:
                event = new EventSetCervicalMucus();
                break;
            case 65543:
                event = new OvulationTestEvent();
                break;
            case 131073:
                event = new EventSetCustom();
                break;
            case 131075:
                event = new SleepEvent();
                break;
            case 131076:
                event = new SportsLengthEvent();
                break;
            case 131077:
                event = new SmokingEvent();
                break;
            case 131078:
                event = new EventSetDrinkingNumber();
                break;
            case 131079:
                event = new WeightEvent();
                break;
            case 196609:
                event = new StressEvent();
                break;
            case 196610:
                event = new EventSetEmotion();
                break;
            case 196611:
                event = new SymptomEvent();
                break;
            case 262145:
                event = new EventSetMedicine();
                break;
            case 262146:
                event = new EventPCooling();
                break;
            case 327681:
                event = new EventSetOrDelPregStartDate();
                break;
            case 327682:
                event = new EventSetOrDelPregEndDate();
                break;
            case 327683:
                event = new SexEvent();
                break;
            case 327684:
                event = new PregnancyTestEvent();
                break;
            case 393217:
                event = new EventSetDisease();
                break;
            default:
                // The type is logged and null is returned, which both factories treat as a failed
                // parse.
                EventLogger.e("\u4e0d\u8ba4\u8bc6\u7684\u4e8b\u4ef6\u7c7b\u578b " + type);
                break;
        }

        return event;
    }

    /**
     * 根据json数据对象创建对象，缺少任一必需字段时返回null
     *
     * @param json_obj
     * @return
     */
    public static EventBase createEventObject(JSONObject json_obj) {
        // The check covers key presence for every required field but value type only for
        // event_uuid; the key "status" feeds the state field.
        if (json_obj.containsKey("type")
                && json_obj.containsKey("event_uuid")
                && json_obj.get("event_uuid") instanceof String
                && json_obj.containsKey("source")
                && json_obj.containsKey("operate_time")
                && json_obj.containsKey("operate_time_zone")
                && json_obj.containsKey("time")
                && json_obj.containsKey("time_zone")
                && json_obj.containsKey("status")
                && json_obj.containsKey("update_time")) {
            // 0. 事件类型
            int type = json_obj.getInteger("type");

            // 1. 构造事件实体对象
            EventBase event = EventBase.createEventByType(type);
            // needUpload and isNew are not read from JSON here, and the time fields are read with
            // getInteger and then widened to long.
            if (event != null) {
                event.type = type;
                event.eventUuid = json_obj.getString("event_uuid");
                event.source = json_obj.getInteger("source");
                event.operateTime = json_obj.getInteger("operate_time");
                event.operateTimeZone = json_obj.getInteger("operate_time_zone");
                event.time = json_obj.getInteger("time");
                event.timeZone = json_obj.getInteger("time_zone");
                event.state = json_obj.getInteger("status");
                // The event is returned only if the subclass accepts the JSON; otherwise control
                // reaches the shared failure log below.
                event.updateDate = json_obj.getLong("update_time");

                // 1.1. 根据JSON数据来更新事件对象数据
                if (event.updateEventObjectByJSONObject(json_obj)) {
                    // 1.1.1. 如果解析结果为true，表示事件的解析正常
                    return event;
                }
            }
        }

        // Reached for a missing key, an unknown type or a subclass rejecting the JSON, and each
        // case gives null.
        Log.e(LOG_TAG, "createEventObject: \u4e8b\u4ef6\u7684JSON\u7ed3\u6784\u975e\u6cd5");
        return null;
    }

    public String getEvent_uuid() {
        return eventUuid;
    }

    public void setEvent_uuid(String event_uuid) {
        this.eventUuid = event_uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getOperate_time() {
        return operateTime;
    }

    public void setOperate_time(long operate_time) {
        this.operateTime = operate_time;
    }

    public long getOperate_time_zone() {
        return operateTimeZone;
    }

    public void setOperate_time_zone(long operate_time_zone) {
        this.operateTimeZone = operate_time_zone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime_zone() {
        return timeZone;
    }

    public void setTime_zone(long time_zone) {
        this.timeZone = time_zone;
    }

    public long getUpdate_date() {
        return updateDate;
    }

    public void setUpdate_date(long update_date) {
        this.updateDate = update_date;
    }

    public int getNeed_upload() {
        return needUpload;
    }

    public void setNeed_upload(int need_upload) {
        this.needUpload = need_upload;
    }

    public int getIs_new() {
        return isNew;
    }

    public void setIs_new(int is_new) {
        this.isNew = is_new;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 得到数据库格式中的remarks字段信息
     *
     * @return
     */
    public abstract String getRemarkString();

    /**
     * 根据remark备注信息数据，更新事件数据
     *
     * @param remarks
     * @return
     */
    public abstract boolean updateEventObjectByRemarksString(String remarks);

    /**
     * 得到存入云端数据库的Json对象
     *
     * @return
     */
    public JSONObject getJsonObjectForCloud() {
        // Only seven common keys are written, leaving out state, updateDate, needUpload, isNew and
        // size, so this output alone lacks the "status" and "update_time" keys that
        // createEventObject(JSONObject) requires.
        JSONObject json_obj = new JSONObject();

        // 01. 生成事件通用部分的数据字段列表
        json_obj.put("event_uuid", eventUuid);      // 唯一标识
        json_obj.put("type", type);        // 事件类型
        json_obj.put("source", source);   // 事件来源渠道
        json_obj.put("operate_time", operateTime);   // 事件的实际操作时间（秒）
        json_obj.put("operate_time_zone", operateTimeZone);   // 事件的实际操作时间时区
        json_obj.put("time", time);                   // 事件作用时间（秒）
        json_obj.put("time_zone", timeZone);               // 事件作用时间时区

        // 02. 补充每个子类的数据到对象（具体见抽象类的各个子类实现）
        supplementJSONObjectForCloud(json_obj);

        // Subclass keys go into this same object, so a subclass key sharing a common key's name
        // would overwrite it.
        return json_obj;
    }

    /**
     * 丰富存入云端数据库的Json对象
     *
     * @param json_obj
     */
    public abstract void supplementJSONObjectForCloud(JSONObject json_obj);

    /**
     * 根据json数据对象更新事件对象
     *
     * @param json_obj
     * @return
     */
    public abstract boolean updateEventObjectByJSONObject(JSONObject json_obj);


    /**
     * 将事件作用时间（秒）对齐到当天的12:01:01
     */
    private long formatTime(long ts) {
        // Uses the device's default time zone rather than the event's timeZone field, so the same
        // ts can align to different days on different devices; e.g. ts 0 read in UTC+8 is 08:00
        // local, set to 12:01:01 local, giving 14461.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts * 1000L);

        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 1);
        // The millisecond field is not reset, but ts * 1000 always has zero milliseconds, so the
        // division is exact.
        long timestamp = c.getTimeInMillis() / 1000L;

        Log.d(LOG_TAG, "formatTime: \u4e4b\u524d\u7684\u4e8b\u4ef6\u4f5c\u7528\u65f6\u95f4,eventTime: " + ts + " \u5bf9\u9f50\u540e\u7684\u65f6\u95f4: " + timestamp);

        return timestamp;
    }

    @Override
    public String toString() {
        // Lists every base field, including those the cloud JSON omits; subclass toString methods
        // prepend their own fields to this text.
        return "id=16842960, event_uuid='" + eventUuid + '\'' + ", type="
                + type + ", source=" + source + ", size=" + size + ", operate_time=" +
                operateTime + ", operate_time_zone=" + operateTimeZone + ", time=" + time + ", time_zone=" + timeZone +
                ", state=" + state + ", update_date=" + updateDate + ", need_upload=" + needUpload + ", is_new=" + isNew + '}';
    }
}
