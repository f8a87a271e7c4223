package com.wellatec.eventlibrary.eventmanager;

import com.wellatec.eventlibrary.event.EventBase;

import java.util.ArrayList;
import java.util.Map;

/**
 * 事件管理接口
 */
public interface EventManagerApi {
    /**
     * 创建或更新一个条事件到数据库中，之后会启动同步
     * @param eventBase 需要插入到数据库中的事件
     */
    void createOrUpdateEventOffLine(EventBase eventBase);

    /**
     * Deletes every event of this type on the day containing time, then starts sync.
     */
    void deleteEventOffLine(long time, int type);

    /**
     * 查询时间戳在同一天中的事件集合
     * @param time 时间戳
     * @return 时间戳在同一天中的事件集合
     */
    ArrayList<EventBase> queryUserEventListByTime(long time);

    /**
     * 查询时间戳在同一天中,指定类型的事件集合
     * @param time 时间戳
     * @param type 事件类型
     * @return 时间戳在同一天中,指定类型的事件集合
     */
    ArrayList<EventBase> queryUserEventListByTime(long time, int type);

    /**
     * 查询自定义健康记录事件文本，如果没有会返回null
     * @param time 时间戳
     * @return 自定义健康记录事件文本, 如果没有则会返回null
     */
    String queryCustomContent(long time);

    /**
     * 查询自定义健康记录事件图片，如果没有会返回null
     * @param time 时间戳
     * @return 自定义健康记录事件图片, 如果没有则会返回null
     */
    Map<String, String> queryCustomPictures(long time);

    /**
     * 查询某天的不适症状，如果没有会返回0
     * @param time 时间戳
     * @return 不适症状, 如果没有则会返回0
     */
    long querySymptom(long time);

    /**
     * Returns the events of this type on the day containing time. This is the same range as
     * queryUserEventListByTime(time, type).
     */
    ArrayList<EventBase> queryEventFromEventType(long time,int type);
}
